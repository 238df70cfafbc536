// Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelmsg.SendMessageToWX (sign-in/share
// service not available here): holds a share request, and the answer (Resp) that WeChat, where
// installed, hands back to the app.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		/** Share to a single chat. */
		public static final int WXSceneSession = 0;
		/** Share to Moments. */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}

	public static class Resp extends BaseResp {
		/** The SDK's type of a share's answer (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX). */
		public static final int TYPE = 2;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
