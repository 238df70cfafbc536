package com.MIRIVO.sph.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

/**
 * Messages of the QQ sign-in path.
 */
public class QQUtil {

	/** Progress dialog of a QQ request in flight, if one is open. */
	private static Dialog mProgressDialog;

	/** Toasts msg on the activity's UI thread (QQ callbacks may come on another thread). */
	public static void toastMessage(final Activity activity, final String msg) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
