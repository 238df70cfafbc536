// Stand-in for the NetEase NIM SDK class NIMClient (in-memory replacement; the real SDK is not available here).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Entry point. All services are backed by one in-memory store shared by the whole process; every
 * callback and observer runs synchronously on the caller's thread.
 */
public final class NIMClient {
	private static final NimServer SERVER = new NimServer();
	private static Context context;
	private static SDKOptions options;
	private static StatusBarNotificationConfig notificationConfig;
	private static NimStrings strings;
	private static boolean notificationEnabled;

	private NIMClient() {
	}

	/** Keeps the options; a non-null, non-empty login info logs in at once. */
	public static synchronized void init(Context context, LoginInfo loginInfo, SDKOptions options) {
		NIMClient.context = context;
		NIMClient.options = options != null ? options : new SDKOptions();
		notificationConfig = NIMClient.options.statusBarNotificationConfig;
		if (loginInfo != null) {
			SERVER.login(loginInfo);
		}
	}

	public static <T> T getService(Class<T> clazz) {
		if (!clazz.isInstance(SERVER)) {
			throw new IllegalArgumentException("no such NIM service: " + clazz.getName());
		}
		return clazz.cast(SERVER);
	}

	public static synchronized void toggleNotification(boolean on) {
		notificationEnabled = on;
	}

	public static synchronized void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
		notificationConfig = config;
	}

	public static synchronized void updateStrings(NimStrings nimStrings) {
		strings = nimStrings;
	}

	/** The context init was given (null before init). */
	static synchronized Context context() {
		return context;
	}

	/** The logged-in account, or null. */
	public static String getCurrentAccount() {
		return SERVER.currentAccount();
	}
}
