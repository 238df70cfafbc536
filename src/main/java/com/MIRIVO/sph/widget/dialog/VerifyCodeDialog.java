/*
 * Shows a bottom-anchored dialog with a ten-digit keypad that fills six code boxes. When all six
 * are filled, it passes the joined digits to the registered IOnClickListener, with the warning
 * text view as the source view. Requests for an SMS or voice code also go to the listener, with
 * the matching button as the source. getCodeState records which request is running (1 SMS, 2
 * voice, -1 idle) and blocks another request until the handler's 60-tick countdown ends or
 * endCountDown is called. setIOnclickListener must be called before showDialog, because init sends
 * the first SMS request only when a listener is set.
 */
package com.MIRIVO.sph.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;

public class VerifyCodeDialog extends Dialog implements OnClickListener{
	
	private Context context;
	private IOnClickListener listener;
	private ImageButton closeBtn;
	private ImageButton delBtn;
	private Button oneBtn,twoBtn,threeBtn,fourBtn,fiveBtn,sixBtn,sevenBtn,
		eightBtn,nineBtn,zeroBtn;
	private TextView warmingTv;
	private TextView msgCodeBtn;
	private TextView voiceCodeBtn;
	private LinearLayout pwdCodeLayout;
	/**
	 * Holds the masked number shown in the warning text, not the raw input.
	 */
	private String phoneNum;
	
	private int[] pwdCodeTvIds = {R.id.dialog_verify_code_pwd0,R.id.dialog_verify_code_pwd1,
			R.id.dialog_verify_code_pwd2,R.id.dialog_verify_code_pwd3,
			R.id.dialog_verify_code_pwd4,R.id.dialog_verify_code_pwd5};
	private TextView[] pwdCodeTvs;
	/**
	 * Position of the next empty box, from 0 up to 6; 6 means every box is filled.
	 */
	private int index=0;//用来每次记录下标
	private int getCodeState = -1;
	private static final int COUNT_DOWN_CONSTANT = 60;
	/**
	 * Seconds left in the running countdown; it returns to 60 whenever a countdown ends or is
	 * cancelled.
	 */
	private int count = COUNT_DOWN_CONSTANT ;
	public VerifyCodeDialog(Context context,String phoneNum) {
		super(context, R.style.dialog);
		this.context = context;
		// A number of seven characters or fewer is replaced by eleven asterisks. Otherwise the
		// characters at positions 3 to 6 are masked, so "13812345678" becomes "138****5678".
		if(Util.isEmpty(phoneNum) || phoneNum.length()<=7){
			phoneNum = "***********";
		}else{
			phoneNum = phoneNum.substring(0,3)+"****"+phoneNum.substring(7, phoneNum.length());
		}
		this.phoneNum = phoneNum;
	}
	
	/**结束60s倒计时*/
	public void endCountDown(){
		// Posts message 1, which restores both labels, resets the state to idle and drops any
		// pending tick.
		handler.sendEmptyMessage(1);
	}
	
	/**开始60s倒计时*/
	private void startCountDown(){
		// Does nothing while idle, so the state must be set first. It greys both buttons, shows
		// the full 60 seconds on the active one and schedules the first tick one second later.
		if(getCodeState>0){
			msgCodeBtn.setTextColor(context.getResources().getColor(R.color.d));
			voiceCodeBtn.setTextColor(context.getResources().getColor(R.color.d));
			if(getCodeState==1){
				msgCodeBtn.setText("获取中"+count+"s");
			}else if(getCodeState==2){
				voiceCodeBtn.setText("重发语音"+count+"s");
			}
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				// Each tick lowers count by one: the first tick shows 59s, and the sixtieth brings
				// it to 0 and ends the countdown.
				count--;
				// At zero no further tick is scheduled, and the state returns to -1 so a new
				// request is accepted.
				if(count<=0){
					count = COUNT_DOWN_CONSTANT;
					if(getCodeState==1){
						msgCodeBtn.setText("重发短信");
					} else if (getCodeState == 2) {
						voiceCodeBtn.setText("重发语音");
					}
					msgCodeBtn.setTextColor(context.getResources().getColor(R.color.l));
					voiceCodeBtn.setTextColor(context.getResources().getColor(R.color.l));
					getCodeState = -1;
				}else{
					if(getCodeState==1){
						msgCodeBtn.setText("获取中"+count+"s");
					} else if (getCodeState == 2) {
						voiceCodeBtn.setText("重发语音"+count+"s");
					}
					msgCodeBtn.setTextColor(context.getResources().getColor(R.color.d));
					voiceCodeBtn.setTextColor(context.getResources().getColor(R.color.d));
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else if (msg.what == 1) {
				// Cancel path used by endCountDown; it resets the same fields as a natural finish.
				count = COUNT_DOWN_CONSTANT;
				if(getCodeState==1){
					msgCodeBtn.setText("重发短信");
				} else if (getCodeState == 2) {
					voiceCodeBtn.setText("重发语音");
				}
				msgCodeBtn.setTextColor(context.getResources().getColor(R.color.l));
				voiceCodeBtn.setTextColor(context.getResources().getColor(R.color.l));
				getCodeState = -1;
				// Without this, a tick already queued would keep counting down after the reset.
				handler.removeMessages(0);
			}
		};
	};
	

	public void setIOnclickListener(IOnClickListener listener){
		this.listener = listener;
	}
	
	public void showDialog(){
		// The content view must be set before the view lookup, and the lookup before init, because
		// init registers listeners on the fields it fills.
		setContentView(R.layout.dialog_verify_code);
		findViewById();
		init();
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		show();
		// Makes the window full width and aligns it to the bottom of the screen.
		WindowManager.LayoutParams lp= getWindow().getAttributes();
		lp.width= LayoutParams.FILL_PARENT;
		lp.gravity= Gravity.BOTTOM;
		getWindow().setWindowAnimations(R.style.anim_dialog);
		getWindow().setAttributes(lp);
	}
	
	private void init(){
		closeBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		oneBtn.setOnClickListener(this);
		twoBtn.setOnClickListener(this);
		threeBtn.setOnClickListener(this);
		fourBtn.setOnClickListener(this);
		fiveBtn.setOnClickListener(this);
		sixBtn.setOnClickListener(this);
		sevenBtn.setOnClickListener(this);
		eightBtn.setOnClickListener(this);
		nineBtn.setOnClickListener(this);
		zeroBtn.setOnClickListener(this);
		msgCodeBtn.setOnClickListener(this);
		voiceCodeBtn.setOnClickListener(this);
		// Opening the dialog sends an SMS request at once, unless an earlier countdown is still
		// running, in which case only a toast is shown.
		if(listener != null){
			if(getCodeState>0){
				SToast.showToast(context.getResources().getString(R.string.login_toast_warming_txt), context);
			}else{
				getCodeState = 1;
				startCountDown();
				listener.onClick(msgCodeBtn, null, 0);
			}
		}
	}
	
	private void findViewById(){
		closeBtn = (ImageButton)this.findViewById(R.id.dialog_verify_code_closeBtn);
		delBtn = (ImageButton)this.findViewById(R.id.dialog_verify_code_delBtn);
		oneBtn = (Button)this.findViewById(R.id.dialog_verify_code_1Btn);
		twoBtn = (Button)this.findViewById(R.id.dialog_verify_code_2Btn);
		threeBtn = (Button)this.findViewById(R.id.dialog_verify_code_3Btn);
		fourBtn = (Button)this.findViewById(R.id.dialog_verify_code_4Btn);
		fiveBtn = (Button)this.findViewById(R.id.dialog_verify_code_5Btn);
		sixBtn = (Button)this.findViewById(R.id.dialog_verify_code_6Btn);
		sevenBtn = (Button)this.findViewById(R.id.dialog_verify_code_7Btn);
		eightBtn = (Button)this.findViewById(R.id.dialog_verify_code_8Btn);
		nineBtn = (Button)this.findViewById(R.id.dialog_verify_code_9Btn);
		zeroBtn = (Button)this.findViewById(R.id.dialog_verify_code_0Btn);
		warmingTv = (TextView)this.findViewById(R.id.dialog_verify_code_warmingTv);
		warmingTv.setText(context.getResources().getString(R.string.dialog_verify_code_warming_txt_prefix)
				+ phoneNum
				+context.getResources().getString(R.string.dialog_verify_code_warming_txt_endfix));
		msgCodeBtn = (TextView)this.findViewById(R.id.dialog_verify_code_msgCodeBtn);
		voiceCodeBtn = (TextView)this.findViewById(R.id.dialog_verify_code_voiceCodeBtn);
		pwdCodeLayout = (LinearLayout)this.findViewById(R.id.dialog_verify_code_pwdCodeLayout);
		LayoutParams pwdCodeLp = (LayoutParams) pwdCodeLayout.getLayoutParams();
		// Box row height is the screen width minus 24dp on each side, divided by six. For example,
		// a 1080px width at 3x density gives (1080 - 144) / 6 = 156px.
		pwdCodeLp.height = (Util.getwidth(context)-Util.dip2px(context, 24.0F)*2)/6;
		pwdCodeLayout.setLayoutParams(pwdCodeLp);
		pwdCodeTvs = new TextView[6];
		for (int i = 0; i < pwdCodeTvs.length; i++) {
			pwdCodeTvs[i] = (TextView)this.findViewById(pwdCodeTvIds[i]);
			pwdCodeTvs[i].setText("");
		}
		// Reopening the dialog starts input again at the first box.
		index = 0;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_verify_code_closeBtn:
			this.dismiss();
			break;
		case R.id.dialog_verify_code_voiceCodeBtn:
			// Quick repeated taps and a missing listener are ignored; while a request is still
			// counting down, a toast is shown instead.
			if (!UtilClick.isFastClick() && listener != null) {
				if(getCodeState>0){
					SToast.showToast(context.getResources().getString(R.string.login_toast_warming_txt), context);
				}else{
					getCodeState = 2;
					startCountDown();
					listener.onClick(voiceCodeBtn, null, 0);
				}
			}
			break;
		case R.id.dialog_verify_code_msgCodeBtn:
			if (!UtilClick.isFastClick() && listener != null) {
				if(getCodeState>0){
					SToast.showToast(context.getResources().getString(R.string.login_toast_warming_txt), context);
				}else{
					getCodeState = 1;
					startCountDown();
					listener.onClick(msgCodeBtn, null, 0);
				}
			}
			break;
		case R.id.dialog_verify_code_1Btn:
			inputPwdCode("1", false);
			break;
		case R.id.dialog_verify_code_2Btn:
			inputPwdCode("2", false);
			break;
		case R.id.dialog_verify_code_3Btn:
			inputPwdCode("3", false);
			break;
		case R.id.dialog_verify_code_4Btn:
			inputPwdCode("4", false);
			break;
		case R.id.dialog_verify_code_5Btn:
			inputPwdCode("5", false);
			break;
		case R.id.dialog_verify_code_6Btn:
			inputPwdCode("6", false);
			break;
		case R.id.dialog_verify_code_7Btn:
			inputPwdCode("7", false);
			break;
		case R.id.dialog_verify_code_8Btn:
			inputPwdCode("8", false);
			break;
		case R.id.dialog_verify_code_9Btn:
			inputPwdCode("9", false);
			break;
		case R.id.dialog_verify_code_0Btn:
			inputPwdCode("0", false);
			break;
		case R.id.dialog_verify_code_delBtn:
			inputPwdCode(null, true);
			break;
		}
	}
	
	/**
	 * Adds one digit, or removes the last one when isDel is true, keeping index pointing at the
	 * next empty box.
	 */
	private void inputPwdCode(String code,boolean isDel){
		if(isDel){
			// Deleting with no digits entered keeps index at 0 and just clears the first box
			// again.
			if(index>0){
				index --;
			}else{
				index = 0;
			}
			if(index >=0 && index<pwdCodeTvs.length){
				pwdCodeTvs[index].setText("");
			}
		}else{
			if(index >=0 && index<pwdCodeTvs.length){
				pwdCodeTvs[index].setText(code);
				index ++;
			}
			// Reached when the sixth digit has been entered. The digits are joined in box order,
			// the boxes are cleared and index goes back to 0 before the listener gets the code.
			// Without a listener, index stays at 6 and further digits are ignored until some are
			// deleted.
			if(index>=pwdCodeTvs.length){
				index = pwdCodeTvs.length;
				if(listener != null){
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < pwdCodeTvs.length; i++) {
						sb.append(pwdCodeTvs[i].getText().toString());
						pwdCodeTvs[i].setText("");
					}
					index = 0;
					// warmingTv as the source view tells the listener that this call carries a
					// completed code rather than a send request.
					listener.onClick(warmingTv, sb.toString(), 0);
				}
			}
		}
	}
}
