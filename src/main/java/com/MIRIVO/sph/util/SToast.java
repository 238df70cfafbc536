/*
 * Shows short toasts through one shared static Toast and remembers the last text or resource id in
 * toastMessage. When the same message is asked for again, the previous toast is cancelled before a
 * new one shows.
 */
package com.MIRIVO.sph.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 封装Toast
 */
public class SToast {
	private static Toast toast;
	private static Object toastMessage = "";

	public static void showToast(String toasttext, Context context) {
		// Null, empty and "success" texts are dropped without showing any toast.
		if (toastMessage == null || toasttext == null || toasttext.equals("") || toasttext.equals("success")) {
			return;
		}
		
		if (toast != null) {
			if (toastMessage.equals(toasttext)) {
				toast.cancel();
			}
		}

		if (context != null) {
			if(!toasttext.equals(toastMessage)){
				toastMessage = toasttext;
			}
			toast = Toast.makeText(context, toasttext, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public static void showToast(int resid, Context context) {
		if (toastMessage == null) {
			return;
		}

		if (toast != null) {
			// The int is boxed to an Integer here, so it matches only a stored id and never a
			// stored text.
			if (toastMessage.equals(resid)) {
				toast.cancel();
			}
		}

		if (context != null) {
			if(!toastMessage.equals(resid)){
				toastMessage = resid;
			}
			toast = Toast.makeText(context, resid, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
