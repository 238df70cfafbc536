// Stand-in for the Weibo SDK class com.sina.weibo.sdk.api.share.WeiboShareSDK (sign-in/share
// service not available here): returns an IWeiboShareAPI whose registerApp answers false, as
// Weibo is not installed.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return false;
			}
		};
	}
}
