// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelpay.PayReq (sign-in/share service not
// available here): a plain holder of a WeChat payment order; IWXAPI.sendReq never delivers it.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
