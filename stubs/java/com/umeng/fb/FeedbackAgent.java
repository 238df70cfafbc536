// Stand-in for the UMeng feedback SDK's FeedbackAgent (feedback service not available here).
// Keeps one conversation in memory for the whole process and the user info it is given.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	private static final Conversation DEFAULT_CONVERSATION = new Conversation();
	private static UserInfo userInfo;

	public FeedbackAgent(Context context) {
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public Conversation getDefaultConversation() {
		return DEFAULT_CONVERSATION;
	}
}
