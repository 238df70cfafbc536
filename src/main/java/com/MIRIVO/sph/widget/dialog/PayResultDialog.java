/*
 * Shows a non-cancellable result message with an optional title, a fixed red-highlighted notice
 * and a single OK button that closes it. Callers set the title and message through the setters
 * first, because show() is where the stored values are written into the views. A value set after
 * show() only appears on the next show().
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.Util;

public class PayResultDialog extends Dialog implements android.view.View.OnClickListener {

	private String msg;
	/**
	 * Resource id that is used only when the string message is empty; 0 means it was never set.
	 */
	private int msgId;
	private TextView msgT;
	private Button okBtn;
	private TextView warmingTv;
	private String titleText;
	private TextView titleTv;
	
	public PayResultDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_pay_result);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		msgT = (TextView) findViewById(R.id.dialog_pay_result_msg);
		okBtn = (Button) findViewById(R.id.dialog_pay_result_okBtn);
		warmingTv = (TextView) findViewById(R.id.dialog_pay_result_warmingTv);
		titleTv = (TextView) findViewById(R.id.dialog_pay_result_title);
	}
	
	public void setTitle(String text){
		this.titleText = text;
	}
	
	public void setMessage(String text){
		this.msg = text;
	}
	
	public void setMessage(int id){
		this.msgId = id;
	}
	
	@Override
	public void show() {
		// A non-empty string message wins over msgId; if both are unset, the layout's own text
		// stays.
		if (!Util.isEmpty(msg)) {
			msgT.setText(msg);
		}else if(msgId != 0){
			msgT.setText(msgId);
		}
		// The title view is only ever made visible here, so it stays in its layout state unless a
		// non-null title was set.
		if(titleText != null){
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(titleText);
		}
		warmingTv.setText(Html.fromHtml("如遇上支付超限额，建议先将钱<font color='#FF0000'>充值到</font>支付宝或者微信余额。"));
		okBtn.setOnClickListener(this);
		super.show();
	}
	
	@Override
	public void hide() {
		// hide() goes on to dismiss, so hiding ends the dialog the same way the OK button does.
		super.hide();
		dismiss();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_pay_result_okBtn:
			dismiss();			
			break;

		default:
			break;
		}
	}
	
}
