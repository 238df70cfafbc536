// Stand-in for the UMeng analytics SDK's MobclickAgent (analytics service not available here).
// Events and page views are logged with android.util.Log and sent nowhere; sessions are dropped.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public enum EScenarioType {
		E_UM_NORMAL
	}

	public static void setScenarioType(Context context, EScenarioType type) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "page start: " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end: " + page);
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event: " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		Log.d(TAG, "event: " + eventId + " " + attributes);
	}

	public static void onKillProcess(Context context) {
	}
}
