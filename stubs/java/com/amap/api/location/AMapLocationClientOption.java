// Stand-in for the AMap location SDK's AMapLocationClientOption (location device not available
// here). The setters only keep their values; nothing reads them, as no fix is ever taken.
package com.amap.api.location;

/**
 * Keeps the protocol in one static field shared by all instances, while each option object holds
 * its own mode and flags, starting at high-accuracy mode and false or zero.
 */
public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public enum AMapLocationProtocol {
		HTTP
	}

	private static AMapLocationProtocol locationProtocol = AMapLocationProtocol.HTTP;
	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean gpsFirst;
	private long httpTimeOut;
	private long interval;
	private boolean needAddress;
	private boolean onceLocation;
	private boolean onceLocationLatest;
	private boolean sensorEnable;
	private boolean wifiScan;
	private boolean locationCacheEnable;

	public static void setLocationProtocol(AMapLocationProtocol protocol) {
		locationProtocol = protocol;
	}

	public void setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
	}

	public void setGpsFirst(boolean value) {
		gpsFirst = value;
	}

	public void setHttpTimeOut(long millis) {
		httpTimeOut = millis;
	}

	public void setInterval(long millis) {
		interval = millis;
	}

	public void setNeedAddress(boolean value) {
		needAddress = value;
	}

	public void setOnceLocation(boolean value) {
		onceLocation = value;
	}

	public void setOnceLocationLatest(boolean value) {
		onceLocationLatest = value;
	}

	public void setSensorEnable(boolean value) {
		sensorEnable = value;
	}

	public void setWifiScan(boolean value) {
		wifiScan = value;
	}

	public void setLocationCacheEnable(boolean value) {
		locationCacheEnable = value;
	}
}
