// Stand-in for the UMeng feedback SDK's Conversation (feedback service not available here).
// Replies are kept in memory only. sync() sends nothing: it hands the user replies added since
// the last sync to onSendUserReply and, as no developer can answer, an empty list to
// onReceiveDevReply, both before it returns.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<Reply> replies = new ArrayList<Reply>();
	private final List<Reply> unsynced = new ArrayList<Reply>();

	public void addUserReply(String content) {
		Reply reply = new Reply(content, "", "user_reply", System.currentTimeMillis());
		replies.add(reply);
		unsynced.add(reply);
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>(unsynced);
		unsynced.clear();
		if (listener != null) {
			listener.onSendUserReply(sent);
			listener.onReceiveDevReply(new ArrayList<Reply>());
		}
	}
}
