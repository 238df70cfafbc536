/*
 * Runs the login screen: a user requests an SMS or voice verification code and logs in with it, or
 * authorizes through the WeChat or QQ SDKs, and the phone and QQ routes both end in a user/login
 * request. onClick validates input and sends requests through NetControllerV171, each tagged with
 * FLAG_VERTIFY or FLAG_LOGIN. onNetResult records the outcome in Success, ErrorMessage and uiBean,
 * and onNetComplete then acts on those fields and clears them. A Handler drives the 60-second
 * resend countdown, and getCodeState blocks new code requests while it runs. A successful login
 * stores the profile through PreferenceUtils, may show a prompt dialog, broadcasts a login action
 * and finishes.
 */
package com.MIRIVO.sph;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.constant.WechatConstant;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.QQUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnNetResultListenerV170 {

	/**
	 * Created lazily on the first QQ tap and kept in a static field, so the static
	 * initOpenidAndToken and the QQ listeners can all reach it; it outlives this activity.
	 */
	public static Tencent mTencent;

	/**
	 * 手机号
	 */
	private EditText userNameEt;
	/**
	 * 验证码
	 */
	private EditText pwdEt;
	/**
	 * 登录按钮
	 */
	private Button loginBtn;
	/**
	 * 微信登录按钮
	 */
	private TableRow wechatLoginBtn;
	/**
	 * QQ登录按钮
	 */
	private ImageButton qqLoginBtn;
	/**
	 * 关闭按钮
	 */
	private ImageButton backBtn;
	/**
	 * 获取验证码
	 */
	private Button codeBtn;
	/**
	 * 顶部广告
	 */
	private ImageButton topAdvBtn;
	/**
	 * 同意协议
	 */
	private CheckBox protocalCbox;
	/**
	 * 阅读协议
	 */
	private TextView protocalBtn;
	/**
	 * 微信API接口
	 */
	private IWXAPI wechatAPI;
	private NetControllerV171 mNetControllerV171;
	/**
	 * Set by onNetResult and read, then reset to false, by onNetComplete; it carries one request's
	 * outcome between those two callbacks.
	 */
	private boolean Success = false;
	/**
	 * Failure text for the last request; null after a login reply with code 701, which
	 * onNetComplete treats as a request to bind a phone rather than as an error toast. Cleared
	 * after every completion, so the initial text only applies until the first request finishes.
	 */
	private String ErrorMessage = "登录失败";
	private LinearLayout animLayout;
	/**
	 * Parsed login reply, set only when a login reply has code 0; read by onNetComplete, loginSucc
	 * and loginSucFinish.
	 */
	private UserInfoBean uiBean;
	/**
	 * 验证音Btn
	 */
	private TextView voiceCodeBtn;
	/**
	 * 验证音温馨提示
	 */
	private TextView voiceWarmingTv;
	/**
	 * 获取验证码的状态. -1:初始状态  1:获取验证码状态  2:获取验证音状态
	 */
	private int getCodeState = -1;
	/**
	 * Seconds left in the resend countdown; lowered once per handler tick and put back to
	 * COUNT_DOWN_CONSTANT when it reaches zero or the countdown is cancelled.
	 */
	private int count = COUNT_DOWN_CONSTANT;
	/**
	 * Passed to requestNet with code requests so that both network callbacks can tell code replies
	 * from login replies (FLAG_LOGIN).
	 */
	private final int FLAG_VERTIFY = 291;
	private final int FLAG_LOGIN = 293;

	/**
	 * 当前登录页实例
	 */
	public static LoginActivity INSTANCE = null;
	/**
	 * Banner image and target read from preferences in init; the banner only gets a click listener
	 * when picUrl is non-empty.
	 */
	private String picUrl;
	private String linkUrl;
	/**
	 * 是否重亿动登录成功的
	 */
	private boolean isydLogin;
	/**
	 * Login reply code that onNetResult turns into a null ErrorMessage, which sends the user to
	 * BindPhoneAct.
	 */
	private static final int ERROR_CODE_NO_BIND = 701;

	private static final int COUNT_DOWN_CONSTANT = 60;

	/**
	 * Prompt shown after login when the reply carries a prompt message; dismissed in onDestroy if
	 * it was created.
	 */
	private SPHDialog dialog;

	@Override
	public void onClick(View v) {
		Intent intent;
		// Only views given this listener in init reach here, and topAdvBtn only when a banner
		// image was found.
		switch (v.getId()) {
		case R.id.activity_login_closeBtn:
			closeAct();
			break;
		case R.id.activity_login_codeBtn: // 获取验证码

			// Debounces repeated taps before any tracking or state change.
			if (UtilClick.isFastClick()) {
				return;
			}

			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "verification_Code", ""));
			// A positive getCodeState means either the text or the voice countdown is running, so
			// both code buttons are refused until it expires or is cancelled.
			if (getCodeState > 0) {
				SToast.showToast(getString(R.string.login_toast_warming_txt), this);
				return ;
			}

			if (TextUtils.isEmpty(userNameEt.getText().toString())) {
				SToast.showToast("请输入手机号", this);
				return;
			}
			// Requires exactly 11 characters; for example, a 10-digit entry shows the error toast
			// and sends nothing.
			if (userNameEt.getText().toString().length() != 11) {
				SToast.showToast("请输入正确的手机号", this);
				return;
			}
			if (!CommonUtils.isNetWorkConnected(this)) {
				SToast.showToast("请检查网络连接是否打开", this);
				return;
			}
			
			MobclickAgent.onEvent(this, "get_certify_code");
			pwdEt.requestFocus();
			// The state must be set before startCountDown, which only updates the label and
			// schedules ticks when getCodeState is positive.
			getCodeState = 1;
			startCountDown();
			// This branch sends sendType "0" and the voice branch sends "1"; the reply only
			// matters on failure.
			requestCode("0");

			break;
		case R.id.activity_login_voiceBtn: //获取验证音

			if (UtilClick.isFastClick()) {
				return;
			}

			if (getCodeState > 0) {
				SToast.showToast(getString(R.string.login_toast_warming_txt), this);
				return ;
			}

			if (TextUtils.isEmpty(userNameEt.getText().toString())) {
				SToast.showToast("请输入手机号", this);
				return;
			}
			if (userNameEt.getText().toString().length() != 11) {
				SToast.showToast("请输入正确的手机号", this);
				return;
			}
			if (!CommonUtils.isNetWorkConnected(this)) {
				SToast.showToast("请检查网络连接是否打开", this);
				return;
			}
			pwdEt.requestFocus();
			// State 2 makes the countdown update the voice link and its hint text instead of
			// codeBtn.
			getCodeState = 2;
			startCountDown();
			requestCode("1");

			break;
		case R.id.activity_login_loginBtn: // 登录
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "sign_in", ""));
			if (TextUtils.isEmpty(userNameEt.getText().toString())) {
				SToast.showToast("请输入手机号", this);
				return;
			}
			// Unlike the code buttons, this check rejects only entries shorter than 11 characters.
			if (userNameEt.getText().toString().length() < 11) {
				SToast.showToast("请输入正确的手机号", this);
				return;
			}
			if (TextUtils.isEmpty(pwdEt.getText().toString())) {
				SToast.showToast("请输入验证码", this);
				return;
			}

			// The loading dialog stays up until onNetComplete dismisses it, either in loginSucc or
			// in one of its failure branches.
			ViewUtils.showLoadingDialog(this, false);
			// 登录
			String[] loginkeys = mNetControllerV171.getStrArr("account",
					"password", "loginType", "jpushId");
			// Phone login sends the code in the password slot with loginType "1". A null JPush
			// registration id is sent as an empty string.
			String[] loginvals = mNetControllerV171.getStrArr(userNameEt
					.getText().toString(),
					pwdEt.getText().toString(), "1",
					"" + (JPushInterface.getRegistrationID(this) == null ? ""
							: JPushInterface.getRegistrationID(this)));
			mNetControllerV171.requestNet(true, "user/login", loginkeys,
					loginvals, this, false, false, FLAG_LOGIN, null);

			break;
		case R.id.activity_login_readProtocalBtn: // 阅读协议
			Intent protocalIntent = new Intent(this, WebViewClientAct.class);
			protocalIntent.putExtra("key_title", "用户注册协议"); 
			protocalIntent.putExtra("key_url", "http://m.store.example/activity/AppViews/user_registration_protocol.html");
			startActivity(protocalIntent);
			overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		case R.id.activity_login_wechatLoginBtn: // 微信登录
			loginWithWeixin();
			break;
		case R.id.activity_login_qqLoginBtn:

			if (mTencent == null) {
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			}
			// With no valid session a tap starts authorization, whose result reaches
			// loginListener. With a valid session a tap only logs out, so a second tap is needed
			// to authorize again.
			if (!mTencent.isSessionValid()) {
				mTencent.login(this, "all", loginListener);
			} else {
				mTencent.logout(this);
			}

			break;
		case R.id.activity_login_top_advIv: { //顶部广告点击
			// AdsUtil can return null for the link, in which case the tap does nothing.
			intent = AdsUtil.go2NextAct(this, linkUrl);
			if (null != intent) {
				startActivity(intent);
				overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts mobile, type "1" and the sendType to sms/verifyCode under FLAG_VERTIFY. On failure,
	 * onNetComplete cancels the countdown and shows the server message.
	 */
	private void requestCode(String sendType) {
		String[] cKeys = mNetControllerV171.getStrArr("mobile",
				"type", "sendType");
		String[] cVals = mNetControllerV171.getStrArr(userNameEt.getText().toString(),
				"1", sendType);
		mNetControllerV171.requestNet(false, "sms/verifyCode", cKeys, cVals, this, false, false,
				FLAG_VERTIFY, null);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_login);
		// Published so the static initOpenidAndToken can use this activity as the Context for
		// preferences; onDestroy clears it.
		INSTANCE = this;
		if (mNetControllerV171 == null) {
			mNetControllerV171 = new NetControllerV171();
		}
		String action = getIntent().getAction();
		// When the screen is opened by a VIEW intent with data, a login event tagged from=html5 is
		// logged.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = getIntent().getData();
			if (null != uri) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", "html5");
				MobclickAgent.onEvent(this, "login", map);
			}
		}
		
		// Passed on to BindPhoneAct, and checked by loginSucFinish when deciding whether to open
		// the post-login link for a new user.
		isydLogin = getIntent().getBooleanExtra("key_focus_brand", false);
	}

	@Override
	protected void findView() {
		protocalCbox = (CheckBox) findViewById(R.id.activity_login_cbox);
		protocalBtn = (TextView) findViewById(R.id.activity_login_readProtocalBtn);
		userNameEt = (EditText) findViewById(R.id.activity_login_phoneNumEt);
		pwdEt = (EditText) findViewById(R.id.activity_login_pwdEt);
		loginBtn = (Button) findViewById(R.id.activity_login_loginBtn);
		wechatLoginBtn = (TableRow) findViewById(R.id.activity_login_wechatLoginBtn);
		qqLoginBtn = (ImageButton) findViewById(R.id.activity_login_qqLoginBtn);
		backBtn = (ImageButton) findViewById(R.id.activity_login_closeBtn);
		codeBtn = (Button) findViewById(R.id.activity_login_codeBtn);
		voiceCodeBtn = (TextView) findViewById(R.id.activity_login_voiceBtn);
		voiceWarmingTv = (TextView) findViewById(R.id.activity_login_voiceWarmingTv);
		topAdvBtn = (ImageButton) findViewById(R.id.activity_login_top_advIv);
		animLayout = (LinearLayout) findViewById(R.id.activity_login_animLayout);
	}

	@Override
	protected void init() {
		// Guarded so that a controller already created in setContentView is reused.
		if (mNetControllerV171 == null) {
			mNetControllerV171 = new NetControllerV171();
		}
		// 下划线
		voiceCodeBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		voiceCodeBtn.getPaint().setAntiAlias(true);


		protocalCbox.setOnCheckedChangeListener(this);
		protocalBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		wechatLoginBtn.setOnClickListener(this);
		qqLoginBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		codeBtn.setOnClickListener(this);
		voiceCodeBtn.setOnClickListener(this);
		// Hides the WeChat row when the WeChat app is missing.
		regWxApi();

		linkUrl = PreferenceUtils.getLoginAdvLinkUrl(this);
		picUrl = PreferenceUtils.getLoginAdvPicUrl(this);
		if (!Util.isEmpty(picUrl)) {
			ImageLoader.getInstance().displayImage(picUrl, topAdvBtn);
			topAdvBtn.setOnClickListener(this);
		} else {
			topAdvBtn.setImageResource(R.drawable.icon_login);
		}
		
		animLayout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.dialog_enter));
	}

	/**
	 * 获取验证码开始倒计时
	 */
	@SuppressWarnings("deprecation")
	private void startCountDown() {
		// Example: after a code tap, count is 60, so the label reads 获取中60s, and the tick one
		// second later shows 59s. Each tick posts the next one.
		if (getCodeState > 0) {
			if (getCodeState == 1) {
				codeBtn.setText("获取中" + count + "s");
			} else if (getCodeState == 2){
				voiceWarmingTv.setText(getString(R.string.login_voice_warming_txt_state2));
				voiceCodeBtn.setText("重发语音"+count+"s");
			}
			handler.sendEmptyMessageDelayed(0, 1000L);
		}
	}

	/**
	 * 获取验证码结束倒计时
	 */
	private void endCountDown() {
		// Sent as message 1 so that the reset and the removal of pending ticks run on the handler,
		// in order with the ticks.
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		endCountDown();
		if (INSTANCE != null) {
			INSTANCE = null;
		}
		if (mNetControllerV171 != null) {
			// Cancels outstanding requests so their callbacks don't act on a destroyed screen.
			mNetControllerV171.cancelTask();
		}

		if (null != dialog) {
			dialog.dismiss();
		}
	}

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("deprecation")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Tick: when count reaches 0, 60 ticks after the start, the label reverts, count
			// returns to 60, getCodeState returns to -1 and no further tick is posted.
			if (msg.what == 0) {
				count--;
				if (count <= 0) {
					count = COUNT_DOWN_CONSTANT;
					if (getCodeState == 1) {
						codeBtn.setText("重新获取"); // 重置
					} else if (getCodeState == 2) {
						voiceCodeBtn.setText("重发语音");
					}
					getCodeState = -1;
				} else {
					if (getCodeState == 1) {
						codeBtn.setText("获取中" + count + "s");
					} else if (getCodeState == 2){
						voiceCodeBtn.setText("重发语音"+count+"s");
					}
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else if (msg.what == 1) {
				count = COUNT_DOWN_CONSTANT;
				if (getCodeState == 1) {
					codeBtn.setText("重新获取"); // 重置
				} else if (getCodeState == 2) {
					voiceCodeBtn.setText("重发语音");
				}
				getCodeState = -1;
				handler.removeMessages(0);
			} else if (msg.what == 2){
				SToast.showToast("微信授权失败，请重试", LoginActivity.this);
			}
		}
	};

	private void regWxApi() {
		if (wechatAPI == null) {
			wechatAPI = WXAPIFactory.createWXAPI(this, WechatConstant.WX_APP_ID, false);
		} 
		// Without the WeChat app the row is hidden, and the QQ button's right margin is cleared so
		// no gap is left for the hidden row.
		if (!wechatAPI.isWXAppInstalled()) {
			wechatLoginBtn.setVisibility(View.GONE);
			TableRow.LayoutParams lp = (TableRow.LayoutParams)qqLoginBtn.getLayoutParams();
			lp.rightMargin = 0;
			qqLoginBtn.setLayoutParams(lp);
		}
	}

	/**
	 * 微信登录
	 */
	private void loginWithWeixin() {
		// Only sends the authorization request with scope snsapi_userinfo. Nothing in this class
		// receives the reply; completeWxLogin is the public entry that continues the login.
		wechatAPI.registerApp(WechatConstant.WX_APP_ID);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		wechatAPI.sendReq(req);
	}
	
	public void completeWxLogin(String authorizeType) {
		// Reads the openid and access token from preferences, so they must be stored before this
		// call; on the QQ path, initOpenidAndToken stores them. Sends loginType "3" with the
		// openid as account and the token as password.
		ViewUtils.showLoadingDialog(this, false);
		String[] loginkeys = mNetControllerV171.getStrArr("account",
				"password", "loginType", "jpushId");
		String[] loginvals = mNetControllerV171.getStrArr(
				PreferenceUtils.getWxOpenid(this),
				PreferenceUtils.getWxAccessToken(this),
				"3",
				"" + (JPushInterface.getRegistrationID(this) == null ? "" : JPushInterface
						.getRegistrationID(this)));
		mNetControllerV171.requestNet(true, "user/login", loginkeys, loginvals, this, false, false,
				FLAG_LOGIN, null);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "close_login");
		closeAct();
	}
	
	private void closeAct() {
		// back() runs before the exit animation and transition are applied.
		this.back();
		animLayout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.dialog_enter));
	    this.overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gives QQ authorization results to the SDK so they reach loginListener. A result with
		// request 10100 and result code 10101 is also passed to handleResultData.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				loginListener);
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, loginListener);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Applies the token and openid to mTencent, then initOpenidAndToken stores them and
	 * updateUserInfo fetches the profile, which leads to completeWxLogin. A missing key skips only
	 * the setter block, not the later calls.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			try {
				String accessToken = values.getString("access_token");
				String expires = values.getString("expires_in");
				String openID = values.getString("openid");
				if (!TextUtils.isEmpty(accessToken)
						&& !TextUtils.isEmpty(expires)
						&& !TextUtils.isEmpty(openID)) {
					mTencent.setAccessToken(accessToken, expires);
					mTencent.setOpenId(openID);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * Depends on INSTANCE and mTencent being set. Each value is stored as soon as it is read, so
	 * if a later key is missing, the earlier values stay saved and the empty catch hides the
	 * failure.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			PreferenceUtils.setWxAccessToken(INSTANCE, token);
			String expires = jsonObject.getString("expires_in");
			PreferenceUtils.setWxExpiresIn(INSTANCE, expires);
			String openId = jsonObject.getString("openid");
			PreferenceUtils.setWxOpenid(INSTANCE, openId);
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}

	}

	private UserInfo mInfo;

	/**
	 * Filters out null and empty JSON responses with a toast before delegating to doComplete,
	 * which loginListener overrides. Error and cancel also dismiss the QQUtil dialog.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				QQUtil.toastMessage(LoginActivity.this, "返回为空，登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				QQUtil.toastMessage(LoginActivity.this, "返回为空，登录失败");
				return;
			}

			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			QQUtil.toastMessage(LoginActivity.this, "授权失败："
					+ e.errorDetail);
			QQUtil.dismissDialog();
		}

		@Override
		public void onCancel() {
			QQUtil.toastMessage(LoginActivity.this, "已取消授权");
			QQUtil.dismissDialog();
		}

	}

	private void updateUserInfo() {
		// Runs only with a valid session. A profile reply without nickname ends the flow without
		// any login request.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					JSONObject jsonObj = (JSONObject) response;
					if (jsonObj.has("nickname")) {
						try {
							String nickStr = jsonObj.getString("nickname");
							if (jsonObj.has("figureurl_qq_2")) {
								String headImg = jsonObj
										.getString("figureurl_qq_2");
								PreferenceUtils
										.setHeadImgUrl(LoginActivity.this, headImg);
							}
							PreferenceUtils.setNickName(LoginActivity.this, nickStr);
							// completeWxLogin shows a dialog, so it is posted to the UI thread
							// from the SDK callback.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									completeWxLogin("2");
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onCancel() {
				}
			};
			mInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}
	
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
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The agreement checkbox gates login: unchecking disables the button and greys it, and
		// checking restores the red selector.
		loginBtn.setEnabled(isChecked);
		if (isChecked) {
			loginBtn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
		} else {
			loginBtn.setBackgroundColor(getResources().getColor(R.color.black_gray));
		}
	}
	
	private void loginSucFinish() {
		// 记录用户信息
		if (null != uiBean) {
			// Profile tracking is skipped when uiBean is null.
			ScUtil.setProfile("" + uiBean.getUserId(), uiBean.getHeadImg(), uiBean.getNickName(),
					uiBean.getSex2(), uiBean.getBirth());
		}
		
		MobclickAgent.onEvent(this, "login_success");
		sendBroadcast(new Intent("com.MIRIVO.sph.action_login"));
		com.MIRIVO.sph.nim.uikit.CommonUtils.loginNim(this, null);
		
		String loginLinkUrl = PreferenceUtils.getLoginLinkUrl(this);
		// Only when the screen was opened with key_focus_brand does a new user (getNewUser 1) with
		// a stored login link get sent to that link before the screen finishes.
		if (isydLogin && uiBean.getNewUser() == 1 && !Util.isEmpty(loginLinkUrl)
				) {
			Intent intent = AdsUtil.go2NextAct(this, loginLinkUrl);
			if (null != intent) {
				startActivity(intent);
			}
		}
		finish();
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only records the outcome; onNetComplete runs the UI reactions.
		switch (flag) {
		case FLAG_VERTIFY:
			if (baseBean.getCode() == 0) {
				Success = true;
			} else {
				Success = false;
				ErrorMessage = baseBean.getMsg();
			}
			break;
		case FLAG_LOGIN:
			if (baseBean.getCode() == 0) {
				Success = true;
				uiBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), UserInfoBean.class);
				// A code-0 reply whose data can't be parsed counts as a failure with the param_err
				// message.
				if (uiBean == null) {
					Success = false;
					ErrorMessage = getResources().getString(R.string.param_err);
					return;
				}

				PreferenceUtils.setUserStatus(this, uiBean.getStatus());
				PreferenceUtils.setSupplierStateID(this, uiBean.getIsMerchant());
				PreferenceUtils.setPhone(this, uiBean.getMobile());
				PreferenceUtils.setUserID(this, "" + uiBean.getUserId());
				PreferenceUtils.setSessionId(this, uiBean.getSessionId());
				PreferenceUtils.setHeadImgUrl(this, uiBean.getHeadImg() == null ? null : uiBean.getHeadImg().trim());
				PreferenceUtils.setUsrSign(this, uiBean.getSignature());
				PreferenceUtils.setNickName(this, uiBean.getNickName());
				PreferenceUtils.setEasemobID(this, uiBean.getEasemobId());
				PreferenceUtils.setEasemobPwd(this, uiBean.getEasemobPwd());
				PreferenceUtils.setAccount(this, uiBean.getAccount());
				PreferenceUtils.setCredit(this, uiBean.getCreditScore());
				PreferenceUtils.setWorkTime(this, uiBean.getWorkTime());
				PreferenceUtils.setUserIdentity(this, uiBean.getIdentityName());

				// Sex values 1, 2 and 3 store 男, 女 and 保密; any other value leaves the stored sex
				// unchanged.
				if (uiBean.getSex() == 1) {
					PreferenceUtils.setUserSex(this, "男");
				} else if (uiBean.getSex() == 2) {
					PreferenceUtils.setUserSex(this, "女");
				} else if (uiBean.getSex() == 3) {
					PreferenceUtils.setUserSex(this, "保密");
				}

				PreferenceUtils.setUserBirth(this, uiBean.getBirth());
			} else {
				// Code 701 clears the message, which onNetComplete reads as a request to bind a
				// phone.
				if (baseBean.getCode() == ERROR_CODE_NO_BIND) {
					Success = false;
					ErrorMessage = null;
				} else {
					Success = false;
					ErrorMessage = baseBean.getMsg();
				}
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
			// A failed code request cancels the countdown at once so the user can retry; an empty
			// message shows no toast.
			if (!Success) {
				endCountDown();
				if (ErrorMessage != null && !ErrorMessage.equals("")) {
					SToast.showToast(ErrorMessage, this);
				}
			}
			break;
		case FLAG_LOGIN: {
			if (Success) {
				// New users trigger a broadcast with key_is_show true before the success steps
				// run.
				if (uiBean.getNewUser() == 1) {
					sendBroadcast(new Intent("com.new.sph.action_login_task_finish")
							.putExtra("key_is_show", true));
				}

				loginSucc();
				
			} else {
				// An empty message can only come from code 701 here, so BindPhoneAct opens and
				// isydLogin is passed on to it.
				if (Util.isEmpty(ErrorMessage)) {// 去绑手机
					ViewUtils.dismissLoadingDialog(this);
					Intent intent = new Intent(this,BindPhoneAct.class);
					intent.putExtra("key_focus_brand", isydLogin);
					startActivity(intent);
				} else {
					ViewUtils.dismissLoadingDialog(this);
					SToast.showToast(ErrorMessage,this);
				}
			}
		}
			break;
		default:
			break;
		}
		// Cleared after every completion so the next request starts without a stale result.
		Success = false;
		ErrorMessage = null;
	}

	/**
	 * 登录成功
	 */
	private void loginSucc(){
		// Marks the user as logged in. Then it either shows a one-button prompt with the server's
		// message, leaving loginSucFinish to that button, or finishes at once; both paths apply
		// the same transition.
		BfdAgent.onAddUser(this, PreferenceUtils.getUserID(this)); // 百分点统计用户
		ViewUtils.dismissLoadingDialog(this); // 对话框消失
		PreferenceUtils.setLoginStatus(this, true); // 用户登录状态
		PreferenceUtils.setIsLogined(this, true);

		if(uiBean != null&& uiBean.getPromptMessage() != null && !uiBean.getPromptMessage().equals("")){
			dialog = new SPHDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.hide();
					loginSucFinish();
					overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
				}


			}, null);
			dialog.setMessage(uiBean.getPromptMessage());
			dialog.setBtnCount(1);
			dialog.setleftBtnText("知道了");
			dialog.show();
		}else {
			loginSucFinish();
			overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		}
	}
}
