// Stand-in for the NetEase NIM SDK class StatusBarNotificationConfig (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk;

import android.app.Activity;

/** Plain holder; the in-memory SDK posts no status-bar notifications. */
public class StatusBarNotificationConfig {
	public Class<? extends Activity> notificationEntrance;
	public int notificationSmallIconId;
	public String notificationSound;
	public int ledARGB;
	public int ledOnMs;
	public int ledOffMs;
}
