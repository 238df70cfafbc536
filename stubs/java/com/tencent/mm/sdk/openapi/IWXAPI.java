// Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI (sign-in/share service
// not available here): the instance from WXAPIFactory answers that WeChat is not installed (only
// tests may make it installed: see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);

	/** Hands an answer WeChat sent to the app's entry activity to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
