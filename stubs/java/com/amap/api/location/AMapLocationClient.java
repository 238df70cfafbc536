// Stand-in for the AMap location SDK's AMapLocationClient (location device not available here).
// startLocation takes no fix: it reports, on the main thread, an AMapLocation with error code 12
// and no coordinates to the listener, unless the client was stopped or destroyed first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private static final int ERROR_NO_FIX = 12;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option;
	private AMapLocationListener listener;
	private final Runnable reportNoFix = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(new AMapLocation(ERROR_NO_FIX));
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.removeCallbacks(reportNoFix);
		handler.post(reportNoFix);
	}

	public void stopLocation() {
		handler.removeCallbacks(reportNoFix);
	}

	public void onDestroy() {
		handler.removeCallbacks(reportNoFix);
		listener = null;
	}
}
