// Stand-in for the NetEase NIM SDK class RecentContact (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/** Snapshot of one conversation: the other party, its last message and the unread count. */
public class RecentContact {
	private final String contactId;
	private final IMMessage lastMessage;
	private final String fromNick;
	private final int unreadCount;

	public RecentContact(String contactId, IMMessage lastMessage, String fromNick, int unreadCount) {
		this.contactId = contactId;
		this.lastMessage = lastMessage;
		this.fromNick = fromNick;
		this.unreadCount = unreadCount;
	}

	public String getContactId() {
		return contactId;
	}

	/** Sender of the last message. */
	public String getFromAccount() {
		return lastMessage.getFromAccount();
	}

	/** Nickname of the last message's sender, or null when none was set. */
	public String getFromNick() {
		return fromNick;
	}

	public MsgTypeEnum getMsgType() {
		return lastMessage.getMsgType();
	}

	public MsgStatusEnum getMsgStatus() {
		return lastMessage.getStatus();
	}

	public String getContent() {
		return lastMessage.getContent();
	}

	public MsgAttachment getAttachment() {
		return lastMessage.getAttachment();
	}

	public long getTime() {
		return lastMessage.getTime();
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}
