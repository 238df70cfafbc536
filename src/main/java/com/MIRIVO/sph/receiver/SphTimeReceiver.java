/*
 * Acts as a self-rescheduling one-second clock. While ExitAppUtils tracks any activity, each
 * time-action broadcast adds 1000 to a stored public timestamp and sets a one-shot alarm that
 * fires the same action a second later. When the list is empty, the stored timestamp is removed
 * and no alarm is set, which ends the chain.
 */
package com.MIRIVO.sph.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.util.PreferenceUtils;

public class SphTimeReceiver extends BroadcastReceiver {

	/**
	 * In milliseconds, this is both the timestamp increment and the alarm delay, so the stored
	 * value grows by 1000 for each alarm cycle.
	 */
	public static final int DELAY_TIME = 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction().equals("com.MIRIVO.sph.action_time")) {
			if (ExitAppUtils.getInstance().getList() != null
					&& ExitAppUtils.getInstance().getList().size() > 0) {
				PreferenceUtils.setPublicTimeStamp(context,
						PreferenceUtils.getPublicTimeStamp(context) + DELAY_TIME);

				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent timeIntent = new Intent("com.MIRIVO.sph.action_time");
				PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
						timeIntent, 0);
				// AlarmManager.set is one-shot, so every delivery must schedule the next one for
				// the clock to continue.
				am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
						+ DELAY_TIME,
						pIntent);
			} else {
				PreferenceUtils.removePublicTimeStamp(context);
			}
		}
	}
}
