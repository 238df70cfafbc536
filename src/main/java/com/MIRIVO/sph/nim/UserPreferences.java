/*
 * Stores two notification settings in the private nim_user_preferences file: an on/off toggle and
 * a status-bar config saved as one JSON string. setStatusConfig writes each config field under its
 * own key, and getStatusConfig rebuilds a config from those keys. The entrance activity is stored
 * as a class name and loaded back by reflection. Every call goes through getSp, so
 * DemoCache.setContext must have run first.
 */
package com.MIRIVO.sph.nim;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云信消息提醒设置，保存在SharedPreferences中（需先调用DemoCache.setContext）
 */
public class UserPreferences {
	private static final String KEY_NOTIFICATION_TOGGLE = "key_notification_toggle";
	private static final String KEY_STATUS_BAR_CONFIG = "key_status_bar_notification_config";

	/** 是否开启消息提醒，默认开启 */
	public static boolean getNotificationToggle() {
		return getSp().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
	}

	/** 保存过的通知栏配置，没有保存过或无法读出时为null */
	public static StatusBarNotificationConfig getStatusConfig() {
		// Null both when nothing was ever saved and after setStatusConfig(null) removed the key.
		String json = getSp().getString(KEY_STATUS_BAR_CONFIG, null);
		if (json == null) {
			return null;
		}
		try {
			JSONObject jobj = new JSONObject(json);
			StatusBarNotificationConfig config = new StatusBarNotificationConfig();
			// The key is written only for a non-null entrance, so when it is absent the field
			// keeps its default.
			if (jobj.has("notificationEntrance")) {
				// A name that cannot be found, or that is not an Activity subclass, is caught
				// below and the method returns null.
				config.notificationEntrance = Class.forName(jobj.getString("notificationEntrance")).asSubclass(Activity.class);
			}
			// optInt gives 0 for a missing key.
			config.notificationSmallIconId = jobj.optInt("notificationSmallIconId");
			// Putting a null value into a JSONObject removes the key, so a null sound saved
			// earlier reads back as null here.
			config.notificationSound = jobj.has("notificationSound") ? jobj.getString("notificationSound") : null;
			config.ledARGB = jobj.optInt("ledARGB");
			config.ledOnMs = jobj.optInt("ledOnMs");
			config.ledOffMs = jobj.optInt("ledOffMs");
			return config;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// Any of the three caught failures gives the same result as having nothing saved.
		return null;
	}

	public static void setStatusConfig(StatusBarNotificationConfig config) {
		SharedPreferences.Editor editor = getSp().edit();
		if (config == null) {
			editor.remove(KEY_STATUS_BAR_CONFIG);
		} else {
			JSONObject jobj = new JSONObject();
			try {
				if (config.notificationEntrance != null) {
					jobj.put("notificationEntrance", config.notificationEntrance.getName());
				}
				jobj.put("notificationSmallIconId", config.notificationSmallIconId);
				jobj.put("notificationSound", config.notificationSound);
				jobj.put("ledARGB", config.ledARGB);
				jobj.put("ledOnMs", config.ledOnMs);
				jobj.put("ledOffMs", config.ledOffMs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The string is written even after a caught JSONException and holds the keys put so
			// far.
			editor.putString(KEY_STATUS_BAR_CONFIG, jobj.toString());
		}
		editor.commit();
	}

	private static SharedPreferences getSp() {
		return DemoCache.getContext().getSharedPreferences("nim_user_preferences", Context.MODE_PRIVATE);
	}
}
