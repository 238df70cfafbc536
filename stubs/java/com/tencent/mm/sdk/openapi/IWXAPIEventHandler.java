// Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPIEventHandler
// (sign-in/share service not available here): what the app's entry activity is told through
// IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
