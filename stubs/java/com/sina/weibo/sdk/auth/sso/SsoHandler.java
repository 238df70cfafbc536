// Stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.sso.SsoHandler (sign-in/share service
// not available here): authorize answers at once through WeiboAuthListener.onWeiboException that
// Weibo is not installed.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("{\"error\":\"Weibo is not installed\"}"));
	}

	/** authorize answers directly, so there is never a pending result: does nothing. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
