/*
 * Shows a fixed-size trade terms dialog. The constructor inflates the layout and wires the close
 * and detail buttons, and show() sizes the window from the screen width before displaying it.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;

/**
 * 交易条款
 */
public class TradeFirstDialog extends Dialog implements View.OnClickListener{

	private Context context;

	private ImageButton closeBtn;
	private Button detailBtn;

	public TradeFirstDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;

		setContentView(R.layout.dialog_trade_first);

		init();
	}

	private void init() {
		
		closeBtn = (ImageButton) findViewById(R.id.dialog_trade_closeBtn);
		detailBtn = (Button) findViewById(R.id.dialog_trade_detailBtn);
		
		closeBtn.setOnClickListener(this);
		detailBtn.setOnClickListener(this);

	}

	@Override
	public void show() {

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Both sides scale from the screen width so the 540 by 670 shape holds: a width of 1080
		// gives 777 by 964.
		lp.width = Util.getwidth(context) * 540 / 750;
		lp.height = Util.getwidth(context) * 670 / 750;
		window.setAttributes(lp);

		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_trade_closeBtn:
				dismiss();
				break;
			case R.id.dialog_trade_detailBtn:
				// The detail link comes from preferences and is opened only when AdsUtil resolves
				// an intent; the dialog closes either way.
				Intent detailIntent = AdsUtil.go2NextAct(context,PreferenceUtils.getShowRecycleReleaseLinkUrl(context));
				if (detailIntent != null) {
					context.startActivity(detailIntent);
				}
				dismiss();
				break;
			default:
				break;
		}
	}
}
