/*
 * Holds process-wide static values for chat: the application context, the current account and a
 * default status-bar notification config. Callers set them and read them back, and UserPreferences
 * reads the context for its preferences file. clear resets only the account.
 */
package com.MIRIVO.sph.nim;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信相关的进程内缓存：应用Context、当前账号、默认的通知栏配置
 */
public class DemoCache {
	/**
	 * Must be set before any UserPreferences call, because getSp dereferences it.
	 */
	private static Context context;
	private static String account;
	private static StatusBarNotificationConfig notificationConfig;

	public static void setContext(Context context) {
		DemoCache.context = context;
	}

	public static Context getContext() {
		return context;
	}

	public static void setAccount(String account) {
		DemoCache.account = account;
	}

	public static String getAccount() {
		return account;
	}

	public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
		DemoCache.notificationConfig = notificationConfig;
	}

	public static StatusBarNotificationConfig getNotificationConfig() {
		return notificationConfig;
	}

	/** 退出登录时清除账号；Context和默认通知配置保留 */
	public static void clear() {
		account = null;
	}
}
