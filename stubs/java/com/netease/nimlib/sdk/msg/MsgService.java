// Stand-in for the NetEase NIM SDK class MsgService (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
	/**
	 * Stores the message (once, also on resend) with status success and tells the observers. Fails
	 * with 1000, status fail and nothing stored when nobody is logged in or the message is not
	 * from the current account.
	 */
	InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

	/** The current account's conversations, newest first; empty when logged out. */
	InvocationFuture<List<RecentContact>> queryRecentContacts();

	/** The newest limit messages exchanged with account, oldest first. */
	InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, int limit);

	/** Marks the conversation with account as read and tells the recent-contact observers. */
	void clearUnreadCount(String account, SessionTypeEnum sessionType);

	/**
	 * Hands a custom notification from its fromAccount (any account: the stand-in serves them all,
	 * as if the sender were online elsewhere) to its sessionId. When that is the account logged in
	 * here, it arrives as the SDK delivers it: a broadcast of "PACKAGE.ACTION.RECEIVE_CUSTOM_NOTIFICATION"
	 * to this app with the notification in the extra "com.netease.nim.EXTRA.BROADCAST_MSG"; another
	 * recipient is not online here, and the notification is dropped. Fails with 404 without a
	 * recipient.
	 */
	InvocationFuture<Void> sendCustomNotification(CustomNotification notification);
}
