// Stand-in for the Weibo SDK class com.sina.weibo.sdk.auth.AuthInfo (sign-in/share service not
// available here): the app's Weibo registration, which nothing reads since sign-in never happens.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
