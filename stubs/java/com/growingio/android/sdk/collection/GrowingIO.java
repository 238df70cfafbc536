// Stand-in for the GrowingIO analytics SDK's GrowingIO (analytics service not available here).
// Tracing is never started; nothing is collected or sent.
package com.growingio.android.sdk.collection;

import android.content.Context;

public class GrowingIO {
	public static void startTracing(Context context, String projectId) {
	}

	public static void setScheme(String scheme) {
	}
}
