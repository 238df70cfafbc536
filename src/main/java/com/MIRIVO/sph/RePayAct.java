/*
 * Shows the amount due for an existing order, loads the available payment methods from the server
 * and hands the order to the WeChat or Alipay SDK. init() checks the price and calls getPayWay().
 * The reply to that call is handled in onNetResult() and then onNetComplete() under
 * NET_FLAG_PAYWAY, and it builds one radio button per method. Tapping a button records its code in
 * payWayCode and its id in appPayWay. The pay button sends orderId and payWayCode to order/topay
 * under NET_FLAG_PAY, and the PayInfoBean from that reply goes to the SDK that appPayWay selects.
 * Alipay answers through aipayHandler, which opens the result page when the payment succeeds.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.DescNameCodeBean;
import com.MIRIVO.sph.bean.PayInfoBean;
import com.MIRIVO.sph.bean.PaywayBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.security.Alipay2Pay;
import com.MIRIVO.sph.security.Result;
import com.MIRIVO.sph.security.Wechat2Pay;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class RePayAct extends BaseActivity implements View.OnClickListener,
		OnNetResultListenerV170 {

	// sdk支付 reqcode
	private static final int ALIPAY_SDK_PAY_FLAG = 294;
	// 支付方式ID-支付宝
	private static final int FLAG_PAY_ALIPAY = 1;
	// 支付方式ID-微信
	private static final int FLAG_PAY_WECHAT = 2;
	// 请求数据反馈代码-支付
	private static final int NET_FLAG_PAY = 295;
	// 请求数据反馈代码-获取支付方式
	private static final int NET_FLAG_PAYWAY = 296;
	
	/**
	 * Static handle to the running screen. setContentView() and onResume() set it only when it is
	 * empty, and onDestroy() clears it.
	 */
	public static RePayAct INSTANCE = null;
	private NetControllerV171 mNetController;

	private ImageButton backBtn;
	private RadioGroup payWayLayout;
	private Button payBtn;
	private TextView priceTv, titleTv;
	private RelativeLayout errLayout;
	private ImageView errIv;
	private TextView errTv;
	/**
	 * Reply to the payment-method request. onNetResult() counts it as a success only when it is
	 * non-null and getAppPayWay() is not empty.
	 */
	private PaywayBean payWay;
	/**
	 * Built only for Alipay status 9000, and aipayHandler opens PayresultActivity only when it is
	 * non-null.
	 */
	private Intent payResultIntent;

	/**
	 * View id of the selected method's button: FLAG_PAY_ALIPAY or FLAG_PAY_WECHAT once chosen, 0
	 * before that. onNetComplete() sends every value other than FLAG_PAY_WECHAT to Alipay.
	 */
	private int appPayWay;

	// 订单ID
	public String orderId;
	// 支付金额
	public String payPrice;
	/**
	 * Payment data parsed from the order/topay reply. It is passed to the SDK and, after an Alipay
	 * success, to the result page.
	 */
	public PayInfoBean bean;

	// 网络请求
	private boolean isSucc;
	/**
	 * isSucc and errMsg carry one request's outcome from onNetResult() to onNetComplete().
	 * onNetComplete() clears both at its end, so the next request starts as a failure with no
	 * message.
	 */
	private String errMsg;

	@Override
	protected void onResume() {
		super.onResume();
		if (INSTANCE == null) {
			INSTANCE = this;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_re_pay);

		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		if (INSTANCE == null) {
			INSTANCE = this;
		}
	}

	@Override
	protected void findView() {
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		priceTv = (TextView) findViewById(R.id.act_re_pay_priceTv);
		payWayLayout = (RadioGroup) findViewById(R.id.act_re_pay_payLayout);
		payBtn = (Button) findViewById(R.id.act_re_pay_payBtn);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);
		errTv = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		orderId = getIntent().getStringExtra("orderId");

		payPrice = getIntent().getStringExtra("payPrice");
		// An empty or unparseable price shows a toast, calls finish() and returns from init()
		// at once. A price of zero or below, e.g. "0" or "-3", is
		// shown and passed on as 0.01.
		try {
			if (Util.isEmpty(payPrice)) {
				SToast.showToast("获取价格失败 ，请刷新后重试", this);
				finish();
				return;
			} else if (Double.valueOf(payPrice) <= 0) {
				// 最小价格为0.01
				payPrice = "0.01";
			}
		} catch (NumberFormatException e) {
			SToast.showToast("获取价格失败 ，请刷新后重试", this);
			finish();
			return;
		}
		priceTv.setText("¥" + Util.subZeroAndDot(payPrice));

		// 监听
		payBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		// 设置标题
		titleTv.setText("支付订单");
		// 获取支付方式
		getPayWay();
	}

	/**
	 * Server code of the selected method, read from the button's tag and sent as payWay. It stays
	 * null until a selection is recorded, and that null drives the preselection in
	 * onNetComplete().
	 */
	private String payWayCode;

	/**
	 * Also the retry action for the error layout. It hides the error views, shows a loading dialog
	 * and asks app/getConfig for typeId 7; the reply comes back tagged NET_FLAG_PAYWAY.
	 */
	private void getPayWay() {

		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// 加载loading
		ViewUtils.showLoadingDialog(this, false);
		// 错误提示隐藏
		errIv.setVisibility(View.GONE);
		errTv.setVisibility(View.GONE);
		// 获取支付方式
		String[] keys = mNetController.getStrArr("typeId");
		String[] values = mNetController.getStrArr("7");
		mNetController.requestNet(false, "app/getConfig", keys, values, this,
				false, false, NET_FLAG_PAYWAY, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			// 后退
			back();
			break;
		case R.id.act_re_pay_payBtn:
			// 去支付
			toPay();
			break;

		// The error layout only gets this listener after a failed method request, so a tap here
		// means a retry.
		case R.id.net_err:

			getPayWay();
			break;
		// Generated buttons take their ids from the server data, so a button whose id is 2 lands
		// here. If the WeChat API can't be registered, the choice is refused, and a previous
		// Alipay choice gets its button checked again. Otherwise the case falls through and
		// records the choice.
		case FLAG_PAY_WECHAT:
			if (!CommonUtils.regWxApi(RePayAct.this)) {
				SToast.showToast(R.string.pay_no_wechat_hint, this);
				if(appPayWay == FLAG_PAY_ALIPAY){
					((RadioButton)findViewById(FLAG_PAY_ALIPAY)).setChecked(true);
				}
				break;
			}
			// 微信可用时与支付宝同样记录所选支付方式
		case FLAG_PAY_ALIPAY:
			// The tag holds the method's server code, set when the button was built.
			payWayCode = v.getTag().toString();
			appPayWay = v.getId();
			break;

		default:
			break;
		}
	}


	private void toPay() {
		// Only a WeChat choice is blocked when the WeChat API can't be registered; any other
		// choice sends the request.
		if (CommonUtils.regWxApi(RePayAct.this) || appPayWay != FLAG_PAY_WECHAT) {
			ViewUtils.showLoadingDialog(this, true);
			// 请求支付方式,需要先判断当前是否能支付成功
			String[] keys = mNetController.getStrArr("orderId", "payWay");
			String[] values = mNetController.getStrArr(orderId, payWayCode);
			mNetController.requestNet(true, "order/topay", keys, values, this,
					false, false, NET_FLAG_PAY, null);
		} else {
			SToast.showToast(R.string.pay_no_wechat_hint, this);
		}
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case NET_FLAG_PAY:

			// Code 0 means success. The data is parsed into bean for the SDK call in
			// onNetComplete().
			if (baseBean.getCode() == 0) {
				// 请求成功
				bean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						PayInfoBean.class);
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case NET_FLAG_PAYWAY:

			if (baseBean.getCode() == 0) {
				// 成功
				isSucc = true;
				// 转化
				payWay = NetControllerV171.parseJsonToObj(baseBean.getData(),
						PaywayBean.class);

				// A success code with no method list counts as a failure, so the error layout and
				// retry appear instead of an empty list.
				if (payWay == null || Util.isEmpty(payWay.getAppPayWay())) {
					isSucc = false;
					errMsg = baseBean.getMsg();
				}

			} else {
				// 失败
				isSucc = false;
				errMsg = baseBean.getMsg();
			}

			break;
		}

	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Dismisses the loading dialog for both requests before acting on the result.
		ViewUtils.dismissLoadingDialog(this);

		switch (flag) {
		case NET_FLAG_PAY:
			if (isSucc) {
				
				// 微信支付
				if (appPayWay == FLAG_PAY_WECHAT) {
					Wechat2Pay.getInstance().pay(bean, this);
				} else {
					// 支付宝支付
					Alipay2Pay.getInstance().pay(bean, aipayHandler,
							ALIPAY_SDK_PAY_FLAG, this);
				}
			} else {
				// 提示错误信息
				SToast.showToast(errMsg, this);
			}
			break;
		case NET_FLAG_PAYWAY:
			if (isSucc) {
				errLayout.setVisibility(View.GONE);
				// 成功,动态生成
				RadioGroup.LayoutParams rlp = null;
				// Each entry's name is split on '|': part 0 is the label, part 1 the view id and
				// part 2 the icon's image URL. Entries with fewer than three parts are skipped.
				// For example, a three-part name whose middle part is 2 gives a button with id 2,
				// which onClick() treats as WeChat.
				for (int i = 0; i < payWay.getAppPayWay().size(); i++) {
					final DescNameCodeBean appPayWay = payWay.getAppPayWay()
							.get(i);
					String[] names = appPayWay.getName().split("\\|");
					if (names.length > 2) {
						final RadioButton payBtn = (RadioButton) LayoutInflater.from(this)
								.inflate(R.layout.item_btn_payway, null);
						// One LayoutParams instance is created on first use and shared by all
						// generated buttons.
						if (rlp == null) {
							rlp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
									RadioGroup.LayoutParams.WRAP_CONTENT);
						}
						payBtn.setText(names[0]);
						payBtn.setTag(appPayWay.getCode());
						try {
							// If part 1 is not a number, the button keeps no id. onClick() then
							// ignores taps on it and never records its code.
							payBtn.setId(Integer.valueOf(names[1]));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						ImageLoader.getInstance().loadImage(names[2],
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										// The loaded icon replaces the radio indicator. On failure
										// the button keeps its inflated indicator.
										BitmapDrawable leftDrawable = new BitmapDrawable(
												getResources(), loadedImage);
										payBtn.setButtonDrawable(leftDrawable);

									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {

									}
								});
						// The first button that can be selected is preselected. onClick() records
						// its code and id as if tapped.
						if (payWayCode == null) {
							onClick(payBtn);
							// When WeChat is refused, payWayCode stays null and this button stays
							// unchecked, so the next button gets the same attempt.
							payBtn.setChecked(payWayCode != null);
						}
						payBtn.setLayoutParams(rlp);
						payBtn.setOnClickListener(this);

						payWayLayout.addView(payBtn);
					}
				}

			} else {

				ViewUtils.dismissLoadingDialog(this);
				errLayout.setVisibility(View.VISIBLE);

				// Tapping the error layout runs getPayWay() again through onClick().
				errLayout.setOnClickListener(this);
				errIv.setVisibility(View.VISIBLE);
				errTv.setText(errMsg);
				errTv.setVisibility(View.VISIBLE);
			}
			break;
		}
		isSucc = false;
		errMsg = null;
	}

	/** 支付宝 */
	private Handler aipayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ALIPAY_SDK_PAY_FLAG: {
				// msg.obj is the raw Alipay result string, and Result reads resultStatus from it.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 9000 counts as paid. The result page gets result true, the bean wrapped in a
				// Bundle, orderId and payPrice.
				if (TextUtils.equals(resultStatus, "9000")) {
					payResultIntent = new Intent(RePayAct.this,
							PayresultActivity.class);
					payResultIntent.putExtra("result", true);

					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					payResultIntent.putExtra("bean", bundle);
					payResultIntent.putExtra("orderId", orderId);
					payResultIntent.putExtra("payPrice", payPrice);

					MobclickAgent.onEvent(RePayAct.this, "upload_order_succ");

				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 8000 means the outcome is still being confirmed. The pay button is hidden so
					// it can't be tapped again while the result is pending.
					payBtn.setVisibility(View.GONE);
					SToast.showToast("支付结果正在确认，请联系客服", RePayAct.this);
				} else {
					// Any other status only logs an event and leaves the user on this screen.
					MobclickAgent.onEvent(RePayAct.this, "upload_order_err");

				}
				if (payResultIntent != null) {
					// 跳转到支付成功页面
					startActivity(payResultIntent);
					// The screen finishes after starting the result page, so back does not return
					// here.
					finish();
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				}

				break;
			}
			default:
				break;
			}

		}

	};

	@Override
	protected void onDestroy() {
		// Clears the static handle so it does not outlive this screen.
		super.onDestroy();
		// 释放静态对象
		if (INSTANCE != null) {
			INSTANCE = null;
		}

	}
}
