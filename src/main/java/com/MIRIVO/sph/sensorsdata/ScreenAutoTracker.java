package com.MIRIVO.sph.sensorsdata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen that names itself for the page view events of SensorsDataAPI's auto tracking.
 */
public interface ScreenAutoTracker {

	/** Name of the screen, sent as $url. */
	String getScreenUrl();

	/** Extra properties of the page view event; may be null. */
	JSONObject getTrackProperties() throws JSONException;
}
