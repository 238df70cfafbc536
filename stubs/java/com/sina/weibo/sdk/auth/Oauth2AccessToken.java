// Stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.Oauth2AccessToken (sign-in/share service
// not available here): a plain holder of uid, token and expiry time; valid while the token is
// not empty and not expired. The no-argument constructor and setters are for AccessTokenKeeper.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	/** Expiry time in milliseconds since the epoch; 0 when unknown. */
	private long expiresTime;

	/**
	 * Reads "uid", "access_token" and "expires_in" (lifetime in seconds from now); missing values
	 * leave the token empty and so not valid.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (values != null) {
			t.setUid(values.getString("uid", ""));
			t.setToken(values.getString("access_token", ""));
			try {
				long seconds = Long.parseLong(values.getString("expires_in", ""));
				t.setExpiresTime(System.currentTimeMillis() + seconds * 1000);
			} catch (NumberFormatException e) {
				t.setExpiresTime(0);
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
