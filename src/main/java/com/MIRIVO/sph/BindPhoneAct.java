/*
 * Binds a phone number to a third-party login. The user requests an SMS code for the typed number,
 * then submits the number, the second field's text and third-party identifiers read from
 * preferences. getCodeState and count drive a handler countdown that also blocks repeated code
 * requests while it runs. Results of the bind request are forwarded to LoginActivity.INSTANCE when
 * it exists, and this screen closes only when the bind succeeded.
 */
package com.MIRIVO.sph;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class BindPhoneAct extends BaseTouchBackActivity implements
		View.OnClickListener, OnNetResultListenerV170 {
	/**
	 * Request flags echoed back to onNetResult and onNetComplete to pick the branch.
	 */
	private final int FLAG_VERTIFY = 291;
	private final int FLAG_BIND = 293;
	private static final int COUNT_DOWN_CONSTANT = 60;

	private EditText phoneEt, pwdEt;
	private Button codeBtn, bindBtn;
	private ImageButton backBtn;
	private TextView titleTv;
	private NetControllerV171 mNetControllerV171;
	private boolean isSucc, isydLogin;
	private String errMsg;
	/**
	 * -1 means no code countdown is running and 1 means one is. getCode refuses a new request
	 * while the value is above 0, and the handler returns it to -1 when the countdown ends or is
	 * stopped.
	 */
	private int getCodeState = -1;
	private int count = COUNT_DOWN_CONSTANT;

	@Override
	public void setContentView() {
		setContentView(R.layout.act_bind_phone);
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		phoneEt = (EditText) findViewById(R.id.act_bind_phone_phoneEt);
		pwdEt = (EditText) findViewById(R.id.act_bind_phone_pwdEt);

		codeBtn = (Button) findViewById(R.id.act_bind_phone_codeBtn);
		bindBtn = (Button) findViewById(R.id.act_bind_phone_bindBtn);
	}

	@Override
	protected void init() {
		// A missing "key_focus_brand" extra defaults to false, which makes bind() send loginEntry
		// "1".
		isydLogin = getIntent().getBooleanExtra("key_focus_brand", false);

		codeBtn.setOnClickListener(this);
		bindBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		titleTv.setText("绑定手机");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_bind_phone_codeBtn:
			getCode();
			break;
		case R.id.act_bind_phone_bindBtn:
			bind();
			break;
		case R.id.top_bar_backBtn:
			back();
			break;

		default:
			break;
		}

	}

	/**
	 * 开始计时
	 */
	private void startCountDown() {
		// Does nothing unless getCode has just set getCodeState to 1; the first tick is scheduled
		// one second out.
		if (getCodeState > 0) {
			if (getCodeState == 1) {
				codeBtn.setText("获取中"
						+ count + "s");
			}
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * 结束计时
	 */
	private void endCountDown() {
		handler.sendEmptyMessage(1);
	}

	private void getCode() {
		// Checks run in order: fast repeated taps are ignored, a running countdown gives a warning
		// toast, then the number must be non-empty and exactly 11 characters, and the network must
		// be connected.
		if (UtilClick.isFastClick()) {
			return;
		} else {
			if (getCodeState > 0) {
				SToast.showToast(
						getString(R.string.login_toast_warming_txt), this);
			} else if (TextUtils.isEmpty(phoneEt.getText().toString())) {
				SToast.showToast("请输入手机号", this);
			} else if (phoneEt.getText().toString().length() != 11) {
				SToast.showToast("请输入正确的手机号", this);
			} else if (!CommonUtils.isNetWorkConnected(this)) {
				SToast.showToast("请检查网络连接是否打开", this);
			} else {
				MobclickAgent.onEvent(this, "get_certify_code");

				// Focus moves to the second field. The state is set before startCountDown so that
				// it schedules ticks, and only then is the code requested.
				pwdEt.requestFocus();
				getCodeState = 1;
				startCountDown();

				requestCode("0");
			}
		}

	}

	private void requestCode(String sendType) {
		// The controller is created lazily here and in bind(), by whichever request comes first.
		if (mNetControllerV171 == null) {
			mNetControllerV171 = new NetControllerV171();
		}
		String[] vertifyKeys = mNetControllerV171.getStrArr("mobile", "type",
				"sendType");
		// Sends the typed number with "type" "4" and the given sendType; getCode passes "0".
		String[] vertifyValues = mNetControllerV171.getStrArr(phoneEt.getText()
				.toString(), "4", sendType);
		mNetControllerV171.requestNet(false, "sms/verifyCode", vertifyKeys,
				vertifyValues, this, false, false, FLAG_VERTIFY, null);
	}

	private void bind() {
		ViewUtils.showLoadingDialog(this, true);
		if (mNetControllerV171 == null) {
			mNetControllerV171 = new NetControllerV171();
		}
		String[] bindKeys = mNetControllerV171.getStrArr("account",
				"password", "thirdId", "thirdToken", "jpushId", "loginType",
				"nickName", "headImg", "loginEntry");
		// Values follow the key order above. An empty registration id is sent as an empty string,
		// loginType is fixed at "3", and loginEntry is "2" or "1" depending on isydLogin.
		String[] bindValues = mNetControllerV171.getStrArr(phoneEt.getText()
				.toString(), pwdEt.getText().toString(), PreferenceUtils
				.getWxOpenid(this), PreferenceUtils.getWxAccessToken(this),
				Util.isEmpty(JPushInterface.getRegistrationID(BindPhoneAct.this)) ? ""
						: JPushInterface.getRegistrationID(BindPhoneAct.this),
				"3", PreferenceUtils.getNickName(this), PreferenceUtils
				.getWechatHeadImgUrl(this), isydLogin ? "2" : "1");
		mNetControllerV171.requestNet(true, "user/third/bind", bindKeys,
				bindValues, this, false, false, FLAG_BIND, null);
	}
	
	@Override
	public void onLoadCache(Object obj) {
		
	}
	
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSucc = true;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
		
		// Only the bind result is forwarded, so LoginActivity can handle the login reply itself;
		// code replies stay here.
		switch (flag) {
		case FLAG_BIND:
			if(LoginActivity.INSTANCE != null){
				LoginActivity.INSTANCE.onNetResult(baseBean, flag);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		switch (flag) {
		case FLAG_VERTIFY:
			// A failed code request stops the countdown, which also frees getCode for another
			// attempt.
			if (!isSucc) {
				endCountDown();
				SToast.showToast(errMsg, BindPhoneAct.this);
			} 
			break;
						
		case FLAG_BIND:
			// LoginActivity receives onNetComplete after the onNetResult forwarded earlier,
			// keeping its callback order.
			ViewUtils.dismissLoadingDialog(this);
			if(LoginActivity.INSTANCE != null){
				LoginActivity.INSTANCE.onNetComplete(isNeedSaveCache, flag);
			}
			if(isSucc){
				finish();
			}
			break;

		default:
			break;
		}
		// Reset after every request; errMsg is left as is and overwritten by the next failure.
		isSucc = false;
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: after 59 ticks count is 1 and the label shows "1s". The sixtieth tick makes
			// it 0, restores 60, shows the retry label, sets the state to -1 and schedules nothing
			// further.
			if (msg.what == 0) {
				count--;
				if (count <= 0) {
					// 倒计时完成，重新获取
					count = COUNT_DOWN_CONSTANT;
					if (getCodeState == 1) {
						codeBtn.setText("重新获取");
					}
					getCodeState = -1;
				} else {
					if (getCodeState == 1) {
						codeBtn.setText("获取中"
								+ count + "s");
					}
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else if (msg.what == 1) {
				// 倒计时完成，重新获取
				count = COUNT_DOWN_CONSTANT;
				if (getCodeState == 1) {
					codeBtn.setText("重新获取");
				}
				getCodeState = -1;
				handler.removeMessages(0);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the countdown removes pending ticks before the controller cancels any running
		// request.
		endCountDown();
		ViewUtils.dismissLoadingDialog(this);
		if (mNetControllerV171 != null) {
			mNetControllerV171.cancelTask();
		}
	}
}
