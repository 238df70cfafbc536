/*
 * Wraps a receiver for the countdown-tick action that is registered at run time and passes each
 * tick to a listener the caller sets. registReceiver creates and registers the inner receiver
 * once, and repeated calls do nothing until unregistReceiver drops it. A tick that arrives while
 * no listener is set is ignored.
 */
package com.MIRIVO.sph.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.MIRIVO.sph.listener.IOnCoundownListener;
import com.MIRIVO.sph.util.Util;

public class ExecuteTimeCountDownReceiver {

	private IOnCoundownListener listener;

	/**
	 * Null means not registered. The null check guards against registering twice or unregistering
	 * twice.
	 */
	private CountDownReceiver receiver = null;

	public void setIOnCoundownListener(IOnCoundownListener listener) {
		this.listener = listener;
	}

	public void registReceiver(Context context) {
		try {
			if (receiver == null) {
				receiver = new CountDownReceiver();
				IntentFilter filter = new IntentFilter(
						"com.MIRIVO.sph.receiver.ACTION_TIME_COUNT_DOWN");
				context.registerReceiver(receiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregistReceiver(Context context) {
		try {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-static, so each tick reads the enclosing listener field at that moment; swapping the
	 * listener takes effect without re-registering.
	 */
	class CountDownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& Util.isEqual(intent.getAction(),
							"com.MIRIVO.sph.receiver.ACTION_TIME_COUNT_DOWN") && listener != null) {
				listener.onCountdown();
			}
		}
	}
}
