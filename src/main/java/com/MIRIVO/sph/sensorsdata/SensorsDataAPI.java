package com.MIRIVO.sph.sensorsdata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * Analytics of user actions (events, user id, profile). Nothing is sent anywhere: each record is
 * built as the analytics server would get it (type, event, distinct_id, time, properties with
 * the super properties merged in) and written to the log under the tag "SA.SensorsDataAPI".
 */
public class SensorsDataAPI {
	private static final String TAG = "SA.SensorsDataAPI";
	private static final String PREFS = "com.MIRIVO.sph.sensorsdata";
	private static final String KEY_INSTALL_TRACKED = "install_tracked";

	public enum DebugMode {
		/** Records are kept to the log only at debug level. */
		DEBUG_OFF
	}

	private static SensorsDataAPI instance;

	private Context context;
	private final JSONObject superProperties = new JSONObject();
	private String anonymousId = UUID.randomUUID().toString();
	private String loginId;
	private boolean autoTrack;
	private int startedActivities;

	private SensorsDataAPI() {
	}

	/** Sets the instance up; nothing is sent to serverUrl or read from configureUrl. */
	public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl,
			String configureUrl, DebugMode debugMode) {
		return sharedInstance(context);
	}

	public static synchronized SensorsDataAPI sharedInstance(Context context) {
		if (instance == null) {
			instance = new SensorsDataAPI();
		}
		if (instance.context == null && context != null) {
			instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		return instance;
	}

	/** Properties added to every later event (a later value replaces one of the same name). */
	public synchronized void registerSuperProperties(JSONObject properties) {
		if (properties == null) {
			return;
		}
		Iterator<String> keys = properties.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				superProperties.put(key, properties.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records "$AppViewScreen" for each activity that comes to the front ($screen_name, plus $url and
	 * the properties of a ScreenAutoTracker), and "$AppStart" / "$AppEnd" when the app comes to
	 * the front or leaves it.
	 */
	public synchronized void enableAutoTrack() {
		if (autoTrack || !(context instanceof Application)) {
			return;
		}
		autoTrack = true;
		((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				if (startedActivities++ == 0) {
					track("$AppStart", null);
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
				trackViewScreen(activity);
			}

			@Override
			public void onActivityStopped(Activity activity) {
				if (startedActivities > 0 && --startedActivities == 0) {
					track("$AppEnd", null);
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	private void trackViewScreen(Activity activity) {
		JSONObject properties = new JSONObject();
		try {
			properties.put("$screen_name", activity.getClass().getCanonicalName());
			if (activity instanceof ScreenAutoTracker) {
				ScreenAutoTracker tracker = (ScreenAutoTracker) activity;
				String url = tracker.getScreenUrl();
				if (url != null) {
					properties.put("$url", url);
				}
				JSONObject extra = tracker.getTrackProperties();
				if (extra != null) {
					Iterator<String> keys = extra.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						properties.put(key, extra.get(key));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		track("$AppViewScreen", properties);
	}

	/** Records the install (channel properties) once per installation. */
	public synchronized void trackInstallation(String eventName, JSONObject properties) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			if (sp.getBoolean(KEY_INSTALL_TRACKED, false)) {
				return;
			}
			sp.edit().putBoolean(KEY_INSTALL_TRACKED, true).commit();
		}
		record("track_installation", eventName, properties);
	}

	public synchronized void track(String eventName, JSONObject properties) {
		record("track", eventName, properties);
	}

	/** Sets the anonymous id used while nobody is logged in. */
	public synchronized void identify(String distinctId) {
		if (distinctId != null && distinctId.length() > 0) {
			anonymousId = distinctId;
		}
	}

	/** Later records carry loginId as their distinct_id. */
	public synchronized void login(String loginId) {
		if (loginId == null || loginId.length() == 0 || loginId.equals(this.loginId)) {
			return;
		}
		this.loginId = loginId;
		record("track_signup", "$SignUp", null);
	}

	/** Sets properties of the current user's profile. */
	public synchronized void profileSet(JSONObject properties) {
		record("profile_set", null, properties);
	}

	private void record(String type, String eventName, JSONObject properties) {
		JSONObject data = new JSONObject();
		try {
			data.put("type", type);
			if (eventName != null) {
				data.put("event", eventName);
			}
			data.put("distinct_id", loginId != null ? loginId : anonymousId);
			if (loginId != null && "track_signup".equals(type)) {
				data.put("original_id", anonymousId);
			}
			data.put("time", System.currentTimeMillis());
			JSONObject all = new JSONObject();
			if (!type.startsWith("profile")) {
				copy(superProperties, all);
			}
			copy(properties, all);
			data.put("properties", all);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Log.d(TAG, data.toString());
	}

	private static void copy(JSONObject from, JSONObject to) throws JSONException {
		if (from == null) {
			return;
		}
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			to.put(key, from.get(key));
		}
	}
}
