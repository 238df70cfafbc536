// Stand-in for the NetEase NIM SDK class MsgServiceObserve (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgServiceObserve {
	/** Told of each stored message addressed to the current account (sessionId equals it). */
	void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

	/** Told of the current account's conversations that changed. */
	void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);
}
