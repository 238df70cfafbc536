// Stand-in for the UMeng feedback SDK's FeedbackPush (feedback push service not available here).
// init does nothing: no developer replies are ever pushed.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {
	private static final FeedbackPush INSTANCE = new FeedbackPush();

	public static FeedbackPush getInstance(Context context) {
		return INSTANCE;
	}

	public void init(boolean enabled) {
	}
}
