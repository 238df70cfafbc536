// Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (sign-in/share service
// not available here): returns an IWXAPI that reports WeChat as not installed, registers nothing
// and sends nothing (sendReq returns false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
