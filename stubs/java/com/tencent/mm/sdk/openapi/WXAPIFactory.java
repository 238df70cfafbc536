// Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (sign-in/share service
// not available here): returns an IWXAPI that reports WeChat as not installed, registers nothing
// and sends nothing (sendReq returns false). Only code among the tests may make it installed;
// then a share (SendMessageToWX.Req) is taken as a user who shares would, kept in sent, and
// answered as WeChat does: it opens the app's PACKAGE.wxapi.WXEntryActivity with the answer,
// which the app reads through handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {

	private static boolean installed = false;

	/** The shares WeChat took, in order (its chats and Moments). */
	public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!installed || !(req instanceof SendMessageToWX.Req)) {
					return false;
				}
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				sent.add(share);
				Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("wx_command_type", SendMessageToWX.Resp.TYPE)
						.putExtra("wx_err_code", 0)
						.putExtra("wx_transaction", share.transaction);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra("wx_command_type", 0) != SendMessageToWX.Resp.TYPE) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra("wx_err_code", 0);
				resp.transaction = intent.getStringExtra("wx_transaction");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
