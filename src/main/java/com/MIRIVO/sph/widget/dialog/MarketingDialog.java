/*
 * Dialog with two menu rows and a close button. The action row opens ShopActiveManageAct directly.
 * The coupon row first makes a network request, and the OnNetResultListenerV170 callbacks decide
 * the outcome: onNetResult records success or the error message, and onNetComplete hides the
 * loading indicator, then either opens CouponManageAct or shows a toast.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.MIRIVO.sph.CouponManageAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ShopActiveManageAct;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;

public class MarketingDialog extends Dialog implements
		View.OnClickListener, OnNetResultListenerV170 {
	private TableRow couponLayout;
	private TableRow actionLayout;
	private ImageButton closeBtn;
	private Context context;

	public MarketingDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_marketing);
		couponLayout = (TableRow) findViewById(R.id.dialog_marking_couponLayout);
		actionLayout = (TableRow) findViewById(R.id.dialog_marking_actionLayout);
		closeBtn = (ImageButton) findViewById(R.id.dialog_marking_closeBtn);
		couponLayout.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

		// The size scales a 600x560 design onto a 750-wide base: a 1080-pixel screen gives 1080 *
		// 600 / 750 = 864 wide by 1080 * 560 / 750 = 806 high.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = Util.getwidth(context) * 600 / 750;
		lp.height = Util.getwidth(context) * 560 / 750;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_marking_couponLayout:
			// The loading indicator shown here is dismissed in onNetComplete, whatever the
			// outcome.
			ViewUtils.showLoadingDialog(context,true);
			NetControllerV171 controller = new NetControllerV171();
			controller.requestNet(true, "v3/merchant/auth", null, null, this,
					false, false, 0, null);
			break;
		case R.id.dialog_marking_actionLayout:
			context.startActivity(new Intent(context,
					ShopActiveManageAct.class));
			dismiss();
			break;
		case R.id.dialog_marking_closeBtn:
			dismiss();
			break;
		}
	}

	/**
	 * Shared between onNetResult and onNetComplete for one request; a response code of 0 counts as
	 * success.
	 */
	private boolean isSucc;
	private String errMsg;

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(context);
		if (isSucc) {
			context.startActivity(new Intent(context,
					CouponManageAct.class));
			dismiss();
		} else {
			SToast.showToast(errMsg, context);
		}
		// Reset so that the next request starts from failure with no message.
		isSucc = false;
		errMsg = null;
	}
}
