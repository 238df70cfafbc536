// Stand-in for the UMeng feedback SDK's Reply (feedback service not available here).
// One message of a feedback conversation, held in memory; type is "user_reply" or "dev_reply".
package com.umeng.fb.model;

public class Reply {
	public String content;
	public String type;
	public long created_at;

	// replyId is not kept: nothing here looks replies up by id.
	public Reply(String content, String replyId, String type, long createdAt) {
		this.content = content;
		this.type = type;
		this.created_at = createdAt;
	}
}
