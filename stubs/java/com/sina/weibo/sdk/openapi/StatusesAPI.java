// Stand-in for the Weibo SDK class com.sina.weibo.sdk.openapi.StatusesAPI (sign-in/share service
// not available here): update and upload post nothing and answer through
// RequestListener.onWeiboException that Weibo is not installed.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		notInstalled(listener);
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon,
			RequestListener listener) {
		notInstalled(listener);
	}

	private static void notInstalled(RequestListener listener) {
		listener.onWeiboException(new WeiboException("{\"error\":\"Weibo is not installed\"}"));
	}
}
