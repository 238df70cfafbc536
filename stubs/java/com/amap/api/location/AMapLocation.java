// Stand-in for the AMap location SDK's AMapLocation (location device not available here).
// A location result; the stand-in client only ever makes failed ones: a non-zero error code
// and no coordinates or address.
package com.amap.api.location;

public class AMapLocation {
	private final int errorCode;

	AMapLocation(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}
}
