/*
 * Sends error messages, with or without a throwable, to Android's log under one fixed tag.
 */
package com.MIRIVO.sph.widget.crop;

public class Log {
	private static final String TAG = "sph-crop";
	
	
	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
	
	public static void e(String msg, Throwable tr) {
		android.util.Log.e(TAG, msg, tr);
	}
}
