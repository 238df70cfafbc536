package com.MIRIVO.sph.util;

import android.content.Context;
import android.content.Intent;

import com.MIRIVO.sph.constant.ActionConstant;

/**
 * App-wide broadcasts sent from several screens.
 */
public class BroadcastUtil {

	/** Asks the order lists and order detail screens to reload. */
	public static void sendRefreshOrderList(Context context) {
		context.sendBroadcast(new Intent(ActionConstant.REFRESH_ORDER_ACTION));
	}
}
