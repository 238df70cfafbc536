package com.MIRIVO.sph.security;

import android.app.Activity;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.PayInfoBean;
import com.MIRIVO.sph.constant.WechatConstant;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Hands an order that the server prepared (order/topay with the WeChat pay way) to WeChat.
 * result.payInfo holds the WeChat order as JSON, plain or Base64-encoded like Alipay's:
 * {appid, partnerid, prepayid, noncestr, timestamp, package, sign}. The outcome comes back
 * from WeChat to its pay entry screen, not here.
 */
public class Wechat2Pay {
	private static Wechat2Pay INSTANCE = null;

	private IWXAPI wxApi;

	private Wechat2Pay() {
	}

	public static Wechat2Pay getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Wechat2Pay();
		}
		return INSTANCE;
	}

	public void pay(PayInfoBean payBean, Activity context) {
		if (payBean == null || payBean.getResult() == null
				|| Util.isEmpty(payBean.getResult().getPayInfo())) {
			SToast.showToast("支付信息有误，请重试", context);
			return;
		}
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WechatConstant.WX_APP_ID, false);
		}
		if (!wxApi.isWXAppInstalled()) {
			SToast.showToast(R.string.pay_no_wechat_hint, context);
			return;
		}
		wxApi.registerApp(WechatConstant.WX_APP_ID);

		PayReq req;
		try {
			req = toPayReq(payBean.getResult().getPayInfo());
		} catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
			SToast.showToast("支付信息有误，请重试", context);
			return;
		}
		if (!wxApi.sendReq(req)) {
			SToast.showToast("微信支付启动失败，请重试", context);
		}
	}

	private PayReq toPayReq(String payInfo) throws JSONException, UnsupportedEncodingException {
		String json = payInfo.trim();
		if (!json.startsWith("{")) {
			json = new String(Base64.decode(json), "utf-8");
		}
		JSONObject obj = new JSONObject(json);
		PayReq req = new PayReq();
		req.appId = obj.optString("appid", WechatConstant.WX_APP_ID);
		req.partnerId = obj.getString("partnerid");
		req.prepayId = obj.getString("prepayid");
		req.nonceStr = obj.getString("noncestr");
		req.timeStamp = obj.getString("timestamp");
		req.packageValue = obj.optString("package", "Sign=WXPay");
		req.sign = obj.getString("sign");
		return req;
	}
}
