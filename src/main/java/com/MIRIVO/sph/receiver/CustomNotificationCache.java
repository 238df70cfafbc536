/*
 * Keeps custom notifications in one process-wide list behind a private constructor and
 * getInstance. Adding is synchronized and ignores null, so adds from several threads do not
 * corrupt the list.
 */
package com.MIRIVO.sph.receiver;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom notifications shown by CustomNotificationReceiver, kept in memory for this process.
 */
public class CustomNotificationCache {

	private static final CustomNotificationCache instance = new CustomNotificationCache();

	/**
	 * Entries are only appended; nothing in this class removes them, so the list grows for the
	 * life of the process.
	 */
	private final List<CustomNotification> notifications = new ArrayList<CustomNotification>();

	private CustomNotificationCache() {
	}

	public static CustomNotificationCache getInstance() {
		return instance;
	}

	public synchronized void addCustomNotification(CustomNotification notification) {
		if (notification != null) {
			notifications.add(notification);
		}
	}
}
