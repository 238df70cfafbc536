/*
 * Lets the user bind a payment account by entering the account, their real name and an SMS code
 * sent to the phone number stored in preferences. Three text watchers keep the bind button enabled
 * only while all fields have content. The code button starts a 60-second countdown driven by the
 * handler and requests the code, and the bind button posts the trimmed fields. Every request
 * reports first through onNetResult, which records success and the message, and then through
 * onNetComplete, which acts by request flag and clears that state. After a successful bind, a
 * dialog either returns the account to the caller or stores it and opens the withdraw screen.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 绑定支付宝
 */
public class BindPayAccountAct extends BaseTouchBackActivity implements
		android.view.View.OnClickListener,OnNetResultListenerV170 {

	private ImageButton back;

	private TextView bigTitleTv;
	private TextView smallTitleTv;

	// 绑定按钮
	private Button bindBtn;

	private EditText accountE;
	private EditText realNameE;
	private EditText codeE;
	private Button codeBtn;

	/**
	 * Trimmed field values captured on the bind click; getData sends them and the success dialog
	 * reuses payAccount.
	 */
	private String payAccount = "",payRealName="",codeStr="";

	private SPHDialog dialog;
	/**
	 * Seconds left on the code button; the handler counts it down to zero and then resets it to
	 * 60.
	 */
	private int count = 60;
	/**
	 * Read from the "key_from_withdraw" intent extra; decides whether a successful bind returns a
	 * result or starts WithDrawActivity.
	 */
	private boolean isFromWithdraw=false;
	/**
	 * Passed through unchanged to WithDrawActivity as "canUseMoney".
	 */
	private String canUseMoney;
	
	/**
	 * Request flags given to requestNet and handed back to the callbacks, where onNetComplete
	 * switches on them.
	 */
	private static final int BIND_FLAG = 0x123;
	private static final int GET_CODE = 0x124;
	/**
	 * Set by onNetResult and read by onNetComplete for the same request, then cleared there, so a
	 * request that never reaches onNetResult is treated as failed.
	 */
	private boolean isSucc;
	private String errMsg;
	private NetControllerV171 mNetController;

	/**
	 * Also creates the network controller once, before any click can send a request.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.bind_payaccount);
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.top_bar_v274_backBtn);
		bigTitleTv = (TextView) findViewById(R.id.top_bar_v274_bigTitleTv);
		smallTitleTv = (TextView) findViewById(R.id.top_bar_v274_smallTitleTv);

		bindBtn = (Button) findViewById(R.id.bind_payaccount_bindBtn);

		accountE = (EditText) findViewById(R.id.bind_payaccount_payE);
		realNameE = (EditText) findViewById(R.id.bind_payaccount_nameE);
		codeE = (EditText) findViewById(R.id.bind_payaccount_codeE);

		codeBtn = (Button) findViewById(R.id.bind_payaccount_codeBtn);
	}

	@Override
	protected void init() {
		// A missing "key_from_withdraw" extra defaults to false, and a missing "canUseMoney"
		// leaves null, which is forwarded as is.
		isFromWithdraw=getIntent().getBooleanExtra("key_from_withdraw", false);
		canUseMoney = getIntent().getStringExtra("canUseMoney");
		back.setOnClickListener(this);
		bigTitleTv.setText("支付宝账号设置");
		smallTitleTv.setText("用户ID：" + PreferenceUtils.getUserID(this));

		bindBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		
		// The three watchers share one rule and differ only in which two other fields they check:
		// when those two are non-empty the button turns on with the selector background, otherwise
		// it is disabled and grey.
		accountE.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s!=null && !Util.isEmpty(realNameE.getText().toString())
						&& !Util.isEmpty(codeE.getText().toString())) {
					bindBtn.setEnabled(true);
					bindBtn.setBackgroundResource(R.drawable.buy_btn_selector);
				}else{
					bindBtn.setEnabled(false);
					bindBtn.setBackgroundColor(Color.parseColor("#c5c5c5"));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		realNameE.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s!=null && !Util.isEmpty(accountE.getText().toString())
						&& !Util.isEmpty(codeE.getText().toString())) {
					bindBtn.setEnabled(true);
					bindBtn.setBackgroundResource(R.drawable.buy_btn_selector);
				}else{
					bindBtn.setEnabled(false);
					bindBtn.setBackgroundColor(Color.parseColor("#c5c5c5"));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		codeE.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if (s!=null && !Util.isEmpty(accountE.getText().toString())
						&& !Util.isEmpty(realNameE.getText().toString())) {
					bindBtn.setEnabled(true);
					bindBtn.setBackgroundResource(R.drawable.buy_btn_selector);
				}else{
					bindBtn.setEnabled(false);
					bindBtn.setBackgroundColor(Color.parseColor("#c5c5c5"));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_v274_backBtn:
			back();
			break;
		case R.id.bind_payaccount_codeBtn:
			getCode();
			break;
		case R.id.bind_payaccount_bindBtn:
			// Values are trimmed and re-checked here, so whitespace-only input is rejected with a
			// toast even if the watchers enabled the button.
			payAccount=accountE.getText().toString().trim();
			payRealName=realNameE.getText().toString().trim();
			codeStr=codeE.getText().toString().trim();
			if ("".equals(payAccount) || "".equals(payRealName) || "".equals(codeStr)) {
				SToast.showToast("请填写完整", this);
				return;
			}
			getData();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The countdown starts before the request so the code button is disabled at once, and a
		// failed reply later stops it through endCountDown. The stored phone number and the "type"
		// value "5" are sent as parallel key and value arrays.
		startCountDown();
		String[] keys = mNetController.getStrArr("mobile", "type");
		String[] value = mNetController.getStrArr(PreferenceUtils.getPhone(this), "5");
		mNetController.requestNet(false, "sms/verifyCode", keys,
				value, this,false,false, GET_CODE,null);
	}
	/**
	 * 客户端验证码计时
	 */
	private void startCountDown() {
		codeBtn.setEnabled(false);
		codeBtn.setText(count + "s");
		// Message 0 is one tick; the handler reschedules it every second until count reaches zero.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	/**
	 * 验证码计时结束
	 */
	private void endCountDown() {
		// Message 1 stops the countdown at once and removes any pending tick.
		handler.sendEmptyMessage(1);
	}

	/**
	 * 绑定支付宝
	 */
	private void getData() {
		try {
			// The loading dialog is dismissed in onNetComplete, which runs for either flag.
			ViewUtils.showLoadingDialog(this, false);
			String[] keys = mNetController.getStrArr("account", "realName","verifyCode");
			String[] value = mNetController.getStrArr(payAccount, payRealName,codeStr);
			mNetController.requestNet(true, "user/wallet/account/bind", keys,
					value, this,false,false, BIND_FLAG,null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Example: starting from count 60, the first tick after one second shows "59s". The sixtieth
	 * tick brings count to 0, resets it to 60, shows the retry label and re-enables the button
	 * without scheduling another tick.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				count--;
				if (count <= 0) {
					count = 60;
					codeBtn.setText("重新获取");
					codeBtn.setEnabled(true);
				} else {
					codeBtn.setText(count+"s");
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else if (msg.what == 1) {
				count = 60;
				codeBtn.setText("重新获取");
				codeBtn.setEnabled(true);
				handler.removeMessages(0);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mNetController != null){
			mNetController.cancelTask();
		}
		if (dialog!=null) {
			dialog.dismiss();
		}
		// Sends the stop message so no tick keeps rescheduling after the screen is gone.
		endCountDown();
	}

	@Override
	public void onLoadCache(Object obj) {
		
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		
		// A code of 0 means success; any other code keeps its message for the toast in
		// onNetComplete.
		if(baseBean.getCode()==0){
			isSucc = true;
		}else{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		// On success, a one-button dialog confirms the bind. Its button closes this screen in both
		// branches, after either setting RESULT_OK with "key_pay_account" or saving the account
		// and starting WithDrawActivity.
		case BIND_FLAG:
			if(isSucc){
				MobclickAgent.onEvent(this, "bind_alipay");
				dialog = new SPHDialog(this,new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isFromWithdraw) {
							Intent resultIntent=new Intent();
							resultIntent.putExtra("key_pay_account", payAccount);
							setResult(RESULT_OK, resultIntent);
						}else{
							PreferenceUtils.setAipayaccount(BindPayAccountAct.this,payAccount);
							dialog.hide();
							startActivity(new Intent(BindPayAccountAct.this,
									WithDrawActivity.class).putExtra("canUseMoney", canUseMoney));
						}
						overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
						finish();
					}
				}, null);
				dialog.setMessage("支付宝账号绑定成功");
				dialog.setBtnCount(1);
				dialog.setleftBtnText("知道了");
				dialog.show();
			}else{
				SToast.showToast(errMsg, this);
			}
			break;
		// Only failure needs handling here: the countdown is stopped so the user can ask again,
		// and the server message is shown.
		case GET_CODE:
			if(!isSucc){
				endCountDown();
				SToast.showToast(errMsg, this);
			}
			break;

		default:
			break;
		}
		// Cleared after each request, so the next one starts from failure with no old message.
		isSucc = false;
		errMsg = null;
	}
}
