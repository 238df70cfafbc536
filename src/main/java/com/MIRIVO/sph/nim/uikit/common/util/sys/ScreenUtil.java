/*
 * Converts dp to pixels and reads the screen width, both from the display metrics of NimUIKit's
 * context, or from the system metrics while that context is null.
 */
package com.MIRIVO.sph.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.MIRIVO.sph.nim.uikit.NimUIKit;

public class ScreenUtil {

	public static int dip2px(float dipValue) {
		// Adding 0.5 before the cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0,
		// so 5 px.
		return (int) (dipValue * getMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	/** Before NimUIKit.init the system metrics are used. */
	private static DisplayMetrics getMetrics() {
		Context context = NimUIKit.getContext();
		return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
	}
}
