/*
 * Bottom-anchored dialog that collects a coupon code: the close button or the keyboard back action
 * dismisses it, and the OK button hands non-empty text to the registered IOnClickListener. Views
 * are looked up and wired in the constructor, so setOnClickListener can be called any time before
 * the user presses OK.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.KeyboardListener;
import com.MIRIVO.sph.util.Util;

public class ExchangeCouponDialog extends Dialog implements
		View.OnClickListener, KeyboardListener {
	private Context context;
	private ImageButton closeBtn;
	private EditText inputEt;
	private Button okBtn;
	private IOnClickListener listener;

	public void setOnClickListener(IOnClickListener listener) {
		this.listener = listener;
	}

	public ExchangeCouponDialog(Context ctx) {
		super(ctx, R.style.dialog);
		this.context = ctx;
		setContentView(R.layout.dialog_exchange_coupon);
		findView();
		init();
	}

	private void findView() {
		closeBtn = (ImageButton) findViewById(R.id.dialog_exchange_coupon_closeBtn);
		okBtn = (Button) findViewById(R.id.dialog_exchange_coupon_okBtn);
		inputEt = (EditText) findViewById(R.id.dialog_exchange_coupon_inputEt);
	}

	private void init() {
		closeBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_exchange_coupon_closeBtn:
			dismiss();
			break;
		case R.id.dialog_exchange_coupon_okBtn:
			// Empty input or a missing listener makes OK do nothing. The dialog also stays open
			// after a valid submit, so closing it is left to the listener.
			if (listener != null && !Util.isEmpty(inputEt.getText().toString())) {
				// The typed code is passed as the second argument, with -1 as the third.
				listener.onClick(v, inputEt.getText().toString(), -1);
			}
			break;
		}
	}

	public void showDialog() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.anim_dialog);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		// Full width at the bottom with the soft keyboard forced visible, so the code can be typed
		// as soon as the dialog appears.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		show();
	}

	@Override
	public void onBack() {
		this.dismiss();
	}
}
