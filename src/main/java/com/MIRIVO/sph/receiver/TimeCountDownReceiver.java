/*
 * Repeats the countdown tick. Each countdown broadcast, while activities are tracked, starts a
 * thread that waits one second and then rebroadcasts the same action. Ticks therefore recur about
 * once a second until the activity list is empty, and the static flag stops broadcasts that arrive
 * during a wait from starting more threads.
 */
package com.MIRIVO.sph.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.util.Util;

public class TimeCountDownReceiver extends BroadcastReceiver {

	private static boolean isWattingSend = false;

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent != null
				&& Util.isEqual(intent.getAction(),
						"com.MIRIVO.sph.receiver.ACTION_TIME_COUNT_DOWN")) {
			if (ExitAppUtils.getInstance().getList() != null
					&& ExitAppUtils.getInstance().getList().size() > 0
					&& !isWattingSend) {
				isWattingSend = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The flag is cleared before sending so that this thread's own rebroadcast
						// is allowed to start the next wait.
						isWattingSend = false;
						Intent countDownIntent = new Intent(
								"com.MIRIVO.sph.receiver.ACTION_TIME_COUNT_DOWN");
						context.sendBroadcast(countDownIntent);
					}
				}).start();
			}
		}
	}
}
