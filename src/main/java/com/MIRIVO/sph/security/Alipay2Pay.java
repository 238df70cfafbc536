/*
 * Runs an Alipay payment on a new thread. The bean's pay info is decoded with the package's Base64
 * helper, read as UTF-8, and passed to PayTask with its loading view enabled. The result string is
 * sent to the caller's Handler under the caller's message code, and a missing bean, result or pay
 * info returns without starting a thread.
 */
package com.MIRIVO.sph.security;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.MIRIVO.sph.bean.PayInfoBean;
import com.alipay.sdk.app.PayTask;
import com.tencent.open.utils.Util;

import java.io.UnsupportedEncodingException;

public class Alipay2Pay {
	private static Alipay2Pay INSTANCE = null;

	private Alipay2Pay() {
	}

	public static Alipay2Pay getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new Alipay2Pay();
		}
		return INSTANCE;
	}

	public void pay(final PayInfoBean payBean, final Handler payHandler,
			final int ALIPAY_SDK_PAY_FLAG, final Activity context) {
		if (payBean == null|| payBean.getResult() == null
				|| Util.isEmpty(payBean.getResult().getPayInfo())) {
			return;
		}

		// PayTask.pay blocks until the payment flow finishes, so it runs here rather than on the
		// calling thread.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(context);
				String result = null;
				try {
					result = alipay.pay(new String(Base64.decode(payBean.getResult().getPayInfo()),"utf-8"), true);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = ALIPAY_SDK_PAY_FLAG;
				// If the UTF-8 decode throws, result stays null, yet the handler still receives a
				// message.
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
