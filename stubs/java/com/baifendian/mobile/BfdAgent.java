// Stand-in for the Baifendian (BFD) analytics/recommendation SDK's BfdAgent (service not
// available here). Events are logged with android.util.Log and sent nowhere; recommend answers
// "no recommendations" (an empty JSONArray) on the main thread.
package com.baifendian.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.Map;

/**
 * Each event method writes one debug line under the tag BfdAgent. The recommend callback gets a
 * null request id along with the empty array, and because it is posted to the main looper, it runs
 * after the caller returns, even when recommend is called on the main thread.
 */
public class BfdAgent {
	private static final String TAG = "BfdAgent";

	public interface Runnable {
		void run(String recommendRequestId, JSONArray result);
	}

	public static void onInit(Context context, String appKey, String channel, String httpMode, boolean enabled) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(Context context, String page) {
		Log.d(TAG, "page start: " + page);
	}

	public static void onPageEnd(Context context, String page) {
		Log.d(TAG, "page end: " + page);
	}

	public static void onAddUser(Context context, String userId) {
		Log.d(TAG, "add user: " + userId);
	}

	public static void onEvent(Context context, String eventId, Map<String, ?> params) {
		Log.d(TAG, "event: " + eventId + " " + params);
	}

	public static void onFeedback(Context context, String recommendRequestId, String itemId, Map<String, String> params) {
		Log.d(TAG, "feedback: " + recommendRequestId + " " + itemId);
	}

	public static void onSearch(Context context, String keywords, boolean hasResult, Map<String, String> params) {
		Log.d(TAG, "search: " + keywords + " " + hasResult);
	}

	public static void onOrder(Context context, String orderId, String[] itemIds, double[] prices, int[] counts,
			double total, Map<String, String> params) {
		Log.d(TAG, "order: " + orderId + " " + Arrays.toString(itemIds) + " " + total);
	}

	public static void onPay(Context context, String userId, String orderId, String[] itemIds, double[] prices,
			int[] counts, double total) {
		Log.d(TAG, "pay: " + orderId + " " + total);
	}

	public static void recommend(Context context, String recommendId, Map<String, String> params, final Runnable callback) {
		new Handler(Looper.getMainLooper()).post(new java.lang.Runnable() {
			@Override
			public void run() {
				callback.run(null, new JSONArray());
			}
		});
	}
}
