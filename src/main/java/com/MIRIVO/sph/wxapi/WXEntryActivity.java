package com.MIRIVO.sph.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.MIRIVO.sph.constant.WechatConstant;
import com.MIRIVO.sph.util.SToast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to a share comes here (WeChat opens PACKAGE.wxapi.WXEntryActivity): a share that
 * went through is told to the screens by the share-success broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, WechatConstant.WX_APP_ID, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() != SendMessageToWX.Resp.TYPE) {
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			sendBroadcast(new Intent("com.MIRIVO.sph.action_share_suc"));
			SToast.showToast("分享成功", this);
		} else {
			SToast.showToast("分享已取消", this);
		}
	}
}
