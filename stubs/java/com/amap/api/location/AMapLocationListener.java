// Stand-in for the AMap location SDK's AMapLocationListener (location device not available here).
// Receives the result of AMapLocationClient.startLocation.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
