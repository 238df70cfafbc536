/*
 * The service is driven in three steps: each start asks the location client for a fix, the fix
 * callback sends the address fields through the network controller, and the end of that request
 * stops the service. The location client and the network controller are made on first use and kept
 * in fields for later starts of the same instance. The server's answer is not read; only the
 * request's completion matters.
 */
package com.MIRIVO.sph.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 上传用户位置。UploadUserReceiver starts it once a day, and with is_upload_addr at most every 15
 * minutes; both runs take one location fix and send the logged-in user's province, city and
 * district to user/location. Without a fix nothing is sent. Stops itself when done.
 */
public class UploadUserService extends Service implements AMapLocationListener, OnNetResultListenerV170 {
	/**
	 * Built once with its option and listener before the first startLocation, and released and
	 * cleared in onDestroy.
	 */
	private AMapLocationClient locationClient;
	private NetControllerV171 mNetController;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf(startId) leaves the service running if a newer start has already arrived.
		if (!PreferenceUtils.isLogin(this)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		if (locationClient == null) {
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			option.setOnceLocation(true);
			option.setNeedAddress(true);
			locationClient = new AMapLocationClient(getApplicationContext());
			locationClient.setLocationOption(option);
			locationClient.setLocationListener(this);
		}
		locationClient.startLocation();
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// A missing fix or any nonzero error code ends the service here, since no request will be
		// sent whose completion could stop it.
		if (loc == null || loc.getErrorCode() != 0) {
			stopSelf();
			return;
		}
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		String[] keys = mNetController.getStrArr("province", "city", "district");
		String[] values = mNetController.getStrArr(loc.getProvince(), loc.getCity(), loc.getDistrict());
		// After this request, stopping the service is left to onNetComplete.
		mNetController.requestNet(true, "user/location", keys, values, this, false, false, 0, null);
	}

	@Override
	public void onNetResult(BaseParamBean res, int flag) {
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		stopSelf();
	}

	@Override
	public void onLoadCache(Object object) {
	}

	@Override
	public void onDestroy() {
		// Each stopSelf path ends here, so the client is released however the run ended.
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
		}
		super.onDestroy();
	}
}
