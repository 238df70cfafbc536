// Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI (sign-in/share service
// not available here): the instance from WXAPIFactory answers that WeChat is not installed.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean sendReq(BaseReq req);
}
