// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendAuth (sign-in/share service
// not available here): holds the sign-in request; IWXAPI.sendReq never delivers it.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
	}
}
