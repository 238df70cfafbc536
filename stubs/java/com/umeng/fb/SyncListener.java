// Stand-in for the UMeng feedback SDK's SyncListener (feedback service not available here).
// Told, on each Conversation.sync, which user replies were taken and which developer replies came.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
	void onSendUserReply(List<Reply> replyList);

	void onReceiveDevReply(List<Reply> replyList);
}
