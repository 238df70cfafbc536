// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp (sign-in/share service
// not available here): the common type of the answers WeChat hands back to the app's entry
// activity through IWXAPI.handleIntent.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();
}
