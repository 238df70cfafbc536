/*
 * Withdraws money from the user's wallet to their Alipay account after an SMS verification code.
 * The page shows the available balance passed in the intent and a daily cap. Tapping the code
 * button starts a 60-second countdown on a Handler and requests a code. Tapping withdraw checks
 * the amount and the code, then posts the request. Both requests report back through onNetResult
 * followed by onNetComplete, told apart by the GET_CODE and WITH_DRAW flags. Editing the account
 * opens BindPayAccountAct for a result that replaces the shown account.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
 * 提现页面
 * 
 */
public class WithDrawActivity extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170{
	//最高能提现的金额
	private static final String MAX_MONEY = "50000";
	/**
	 * Request code for BindPayAccountAct, matched in onActivityResult.
	 */
	private final int FLAG_EDIT_ACCOUNT = 293;
	
	private TextView accountName, hintTv, withdrawWarmingTv, titleTv;
	private ImageButton backBtn, tightBtn, cleanBtn, editAccountBtn;
	private EditText codeE, moneyE;
	private Button tixianBtn, codeBtn;
	private NetControllerV171 mNetController;
	private String errMsg, canUseMoney, account, realMoney;
	private boolean isSucce;
	private SPHDialog dialog;
	/**
	 * Flags passed to requestNet and returned in onNetComplete to tell the verification-code reply
	 * from the withdrawal reply.
	 */
	private final static int GET_CODE = 292;
	private final static int WITH_DRAW = 291;

	@Override
	protected void setContentView() {
		setContentView(R.layout.with_draw);
		// The controller is created here, before findView and init run, so getCode and withDraw
		// can use it without a null check.
		if (null == mNetController) {
			mNetController = new NetControllerV171();
		}
	}

	@Override
	protected void findView() {
		backBtn = (ImageButton) this.findViewById(R.id.top_bar_backBtn);
		tightBtn = (ImageButton) this.findViewById(R.id.top_bar_rightBtn);
		titleTv = (TextView) this.findViewById(R.id.top_bar_titleTv);
		accountName = (TextView) this.findViewById(R.id.with_draw_account);
		editAccountBtn = (ImageButton) this.findViewById(R.id.with_draw_editAlipayBtn);
		hintTv = (TextView) this.findViewById(R.id.with_draw_hint);
		withdrawWarmingTv = (TextView) this.findViewById(R.id.with_draw_withdrawWarmingTv);
		moneyE = (EditText) this.findViewById(R.id.with_draw_momeyE);
		cleanBtn = (ImageButton) this.findViewById(R.id.with_draw_cleanBtn);
		tixianBtn = (Button) this.findViewById(R.id.with_draw_tixianBtn);
		codeBtn = (Button) this.findViewById(R.id.with_draw_codeBtn);
		codeE = (EditText) this.findViewById(R.id.with_draw_codeE);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		account = PreferenceUtils.getAipayaccount(this);
		canUseMoney = intent.getStringExtra("canUseMoney");
		backBtn.setOnClickListener(this);
		tixianBtn.setOnClickListener(this);
		editAccountBtn.setOnClickListener(this);
		cleanBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		tightBtn.setVisibility(View.INVISIBLE);
		titleTv.setText("提现");
		accountName.setText("提现至支付宝：" + account);
		withdrawWarmingTv.setText("可提现金额");
		// The balance and the cap are each wrapped in a red ForegroundColorSpan that covers the
		// whole inserted string. For example, with canUseMoney "120.50" the span covers "¥120.50",
		// which is 7 characters.
		SpannableStringBuilder canUseBuilder = new SpannableStringBuilder(
				"¥" + canUseMoney);
		ForegroundColorSpan canUseSpan = new ForegroundColorSpan(
				Color.parseColor("#fc655e"));
		canUseBuilder.setSpan(canUseSpan, 0, ("¥" + canUseMoney).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		withdrawWarmingTv.append(canUseBuilder);
		withdrawWarmingTv.append("，每日提现上限 ");
		SpannableStringBuilder maxMoneyBuilder = new SpannableStringBuilder(
				MAX_MONEY);
		ForegroundColorSpan maxMoneySpan = new ForegroundColorSpan(
				Color.parseColor("#fc655e"));
		maxMoneyBuilder.setSpan(maxMoneySpan, 0, MAX_MONEY.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		withdrawWarmingTv.append(maxMoneyBuilder);
		withdrawWarmingTv.append("元");
		hintTv.append("操作提现后，钱款将在1～3个工作日转至您的支付宝账号");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight and closes the success dialog, so no callback or
		// window outlives the activity. endCountDown then resets the countdown and removes pending
		// ticks.
		if (null!=mNetController)
			mNetController.cancelTask();
		if (dialog != null)
			dialog.dismiss();
		endCountDown();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;

		case R.id.with_draw_editAlipayBtn:
			startActivityForResult(
					new Intent(this, BindPayAccountAct.class).putExtra(
							"key_from_withdraw", true),
							FLAG_EDIT_ACCOUNT);
			break;

		case R.id.with_draw_cleanBtn:
			moneyE.setText("");
			break;

		case R.id.with_draw_codeBtn:
			getCode();
			break;

		case R.id.with_draw_tixianBtn:
			// Checks run in this order: an empty amount, an empty code, an amount that is not a
			// number, the daily cap, the balance, then a non-positive amount. The first failure
			// shows a toast and stops. For example, "60000" against a balance of 100000 fails on
			// the cap, while "80" against "50" fails on the balance.
			if(moneyE.getText() == null || "".equals(moneyE.getText().toString().trim())){
				SToast.showToast("请输入正确的提现金额", this);
			}else{
				if (Util.isEmpty(codeE.getText().toString().trim())) {
					SToast.showToast("请输入验证码", this);
					return;
				}
				realMoney = moneyE.getText().toString().trim();
				Double tempreal;
				try {
					tempreal = Double.parseDouble(realMoney);
				} catch (NumberFormatException e) {
					SToast.showToast("请输入正确的提现金额", this);
					return;
				}
				Double tempMAX = Double.parseDouble(MAX_MONEY);
				Double tempcanUse = Double.parseDouble(canUseMoney);
				if(tempreal > tempMAX){
					SToast.showToast("每日最大提现额度为" + MAX_MONEY + "元", this);
				}else{
					if(tempreal > tempcanUse){
						SToast.showToast("输入的金额大于可提现金额，请重新输入", this);
					}else{
						if(tempreal <= 0){
							SToast.showToast("请输入正确的提现金额", this);
						} else{
							withDraw();
						}
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_EDIT_ACCOUNT) {
			// Only an OK result with a non-empty "key_pay_account" extra replaces the account. The
			// new value is used both in the label and later in the success message.
			if (resultCode == RESULT_OK && data != null) {
				String payAccount = data.getStringExtra("key_pay_account");
				if (!Util.isEmpty(payAccount)) {
					account = payAccount;
					accountName.setText("提现至支付宝：" + account);
				}
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// The countdown starts before the request is sent, so the button is blocked at once. A
		// failed reply stops the countdown in onNetComplete.
		startCountDown();
		String[] keys = mNetController.getStrArr("mobile", "type");
		String[] values = mNetController.getStrArr(PreferenceUtils.getPhone(this),"2");
		mNetController.requestNet(false, "sms/verifyCode", keys, values,this, false, false, GET_CODE, null);
	}
	
	/**
	 * 提现
	 */
	private void withDraw() {
		try {
			ViewUtils.showLoadingDialog(this,true);
			String[] keys = mNetController.getStrArr("money", "verifyCode");
			String[] values = mNetController.getStrArr(realMoney, codeE.getText().toString().trim());
			// The first argument is true here, unlike the code request. The entered code travels
			// with the amount, so the server checks the code as part of the withdrawal.
			mNetController.requestNet(true, "user/wallet/cash", keys, values, this, false, false, WITH_DRAW, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// isSucce is one field shared by both request types, so it holds whichever result arrived
		// last. onNetComplete clears it after each reply.
		if (baseBean.getCode() == 0) {
			isSucce = true;
		}else {
			isSucce = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		switch (flag) {
		case WITH_DRAW:
			ViewUtils.dismissLoadingDialog(this);
			if (isSucce) {
				MobclickAgent.onEvent(this, "with_draw");
				// A one-button dialog confirms the withdrawal. Closing it broadcasts
				// "com.new.sph.action_draw_succ" and finishes the page, so other screens can react
				// to the new balance.
				dialog = new SPHDialog(WithDrawActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						sendBroadcast(new Intent("com.new.sph.action_draw_succ"));
						finish();
						overridePendingTransition(R.anim.activity_exit_in_anim,R.anim.activity_exit_out_anim);
					}
				}, null);
				dialog.setMessage("您提现的"+realMoney+"元将会打到您"+account+"支付宝账户中，请在3-7天之间查看支付宝余额变动");
				dialog.setBtnCount(1);
				dialog.setleftBtnText("知道了");
				dialog.show();
			}else {
				SToast.showToast(errMsg, WithDrawActivity.this);
			}
			break;
			
		case GET_CODE:
			// A failed code request stops the countdown so the user can ask again, and disables
			// the withdraw button until a new code is requested. startCountDown enables it again.
			if (!isSucce) {
				endCountDown();
				tixianBtn.setEnabled(false);
				SToast.showToast(errMsg, this);
			}
			break;
			
		default:
			break;
		}
		isSucce = false;
		errMsg = null;
	}
	
	/**
	 * Seconds left before a new code may be requested. It is reset to 60 whenever the countdown
	 * ends, so each request starts from a full minute.
	 */
	private int count = 60;
	/**
	 * What 0 is a one-second tick that schedules the next tick. What 1 stops the countdown and
	 * removes any pending tick. Starting from 60, each tick shows "59s", "58s" and so on, and
	 * after 60 ticks the button reads "重新获取" and is enabled again.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				count--;
				if (count <= 0) {
					count = 60;
					codeBtn.setText("重新获取");
					codeBtn.setEnabled(true);
					
				} else {
					codeBtn.setText(count + "s");
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else if(msg.what == 1) {
				count = 60;
				codeBtn.setText("重新获取");
				codeBtn.setEnabled(true);
				handler.removeMessages(0);
			}
		}

	};

	private void startCountDown() {
		// Requesting a code enables the withdraw button, reversing the disable applied after a
		// failed code request.
		tixianBtn.setEnabled(true);
		codeBtn.setEnabled(false);
		codeBtn.setText(count + "s");
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	private void endCountDown() {
		// Goes through the handler rather than resetting directly, so pending what-0 ticks are
		// removed on the same thread that runs them.
		handler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// These calls begin and end the Umeng analytics session for this page, matching the
		// "with_draw" event logged after a successful withdrawal.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
