// Stand-in for the QQ SDK class com.tencent.tauth.Tencent (sign-in/share service not available
// here): login answers at once as a user who agrees, with an openid and a generated access token;
// the openid is generated once and kept in SharedPreferences, as QQ keeps one openid per user and
// app; the instance keeps the openid and access token until logout.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	/** Lifetime of a generated access token, in seconds (90 days). */
	private static final long EXPIRES_IN = 90L * 24 * 3600;
	private static final String PREFS = "qq_standin";
	private static final String KEY_OPEN_ID = "openid";

	private String openId;
	private String accessToken;
	private long expiresAt;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Signs in at once and calls listener.onComplete with openid, access_token and expires_in. */
	public void login(Activity activity, String scope, IUiListener listener) {
		SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String keptOpenId = sp.getString(KEY_OPEN_ID, null);
		if (keptOpenId == null) {
			keptOpenId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sp.edit().putString(KEY_OPEN_ID, keptOpenId).commit();
		}
		String newToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		JSONObject values = new JSONObject();
		try {
			values.put("openid", keptOpenId);
			values.put("access_token", newToken);
			values.put("expires_in", String.valueOf(EXPIRES_IN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		setOpenId(keptOpenId);
		setAccessToken(newToken, String.valueOf(EXPIRES_IN));
		listener.onComplete(values);
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresAt = 0;
	}

	public boolean isSessionValid() {
		return openId != null && openId.length() > 0
				&& accessToken != null && accessToken.length() > 0
				&& System.currentTimeMillis() < expiresAt;
	}

	/** expiresIn is the token's lifetime in seconds from now. */
	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		try {
			expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresAt = 0;
		}
	}

	public void setOpenId(String id) {
		openId = id;
	}

	public QQToken getQQToken() {
		return new QQToken();
	}

	/** Login answers directly, so there is never a pending result to hand over: returns false. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
		return false;
	}

	/** Login answers directly, so there is never a pending result: does nothing. */
	public static void handleResultData(Intent data, IUiListener listener) {
	}
}
