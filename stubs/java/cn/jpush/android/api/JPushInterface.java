// Stand-in for the JPush SDK's JPushInterface (push service not available here).
// Nothing is pushed: init registers locally by generating a registration id once and keeping it
// in SharedPreferences; there are no notifications to clear.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	private static final String PREFS = "jpush_standin";
	private static final String KEY_REG_ID = "registration_id";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		if (sp.getString(KEY_REG_ID, null) == null) {
			sp.edit().putString(KEY_REG_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	// "" until init has registered this install (or when there is no context to read it from).
	public static String getRegistrationID(Context context) {
		return context == null ? "" : prefs(context).getString(KEY_REG_ID, "");
	}

	public static void clearAllNotifications(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
