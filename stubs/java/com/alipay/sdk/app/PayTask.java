// Stand-in for the Alipay SDK's PayTask (payment service not available here).
// No payment is made: pay() answers an Alipay-style result with resultStatus 6001
// (user cancelled), so the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String answer = "resultStatus={6001};memo={user cancelled};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return answer;
	}
}
