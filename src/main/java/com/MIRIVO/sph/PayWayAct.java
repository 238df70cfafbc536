/*
 * Drives a checkout screen for one order, whose id arrives in the launching intent. It first
 * requests the configured payment methods, builds one radio button per entry and then loads the
 * order's price and remaining payment time. Pressing pay requests prepayment data and hands it to
 * the WeChat or Alipay helper; Alipay answers through a Handler. Every request shares one
 * controller with two callbacks: onNetResult parses the response into the isSucc, errMsg and bean
 * fields, and onNetComplete acts on them for the same flag and then clears them. The code relies
 * on that call order.
 */
package com.MIRIVO.sph;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.DescNameCodeBean;
import com.MIRIVO.sph.bean.OrderDetailBean;
import com.MIRIVO.sph.bean.PayInfoBean;
import com.MIRIVO.sph.bean.PaywayBean;
import com.MIRIVO.sph.listener.IOnCoundownListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.security.Alipay2Pay;
import com.MIRIVO.sph.security.Result;
import com.MIRIVO.sph.security.Wechat2Pay;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.dialog.PayResultDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

public class PayWayAct extends BaseActivity implements View.OnClickListener, OnNetResultListenerV170, IOnCoundownListener {
	/**
	 * Static reference to the live screen. It is set in setContentView and onResume only while
	 * empty, and cleared in onDestroy.
	 */
	public static PayWayAct INSTANCE;
	public String orderId, price;
	private TextView warmTv, countdownTimeTv, priceTv;
	private TextView titleTv, errTv;
	private ImageButton backBtn;
	private LinearLayout payBtn;
	private RelativeLayout errLayout;
	private ImageView errIv;
	private RadioGroup payWayLayout;
	private static final int PAY_FLAG_ALIPAY = 1;
	private static final int PAY_FLAG_WECHAT = 2;
	/**
	 * Set just before a payment app is launched, so that onRestart can tell a return from WeChat
	 * apart from other restarts.
	 */
	private boolean flag_intent = false;
	private static final int ALIPAY_SDK_PAY_FLAG = 294; // 支付宝支付
	private static final int FLAG_PAY = 292; // 预支付申请创建
	private static final int FLAG_DETAIL = 304; // 获取价格
	private static final int FLAG_PAYWAY = 598; // 获取支付方式
	private SPHDialog phoneDialog, goBackDg; // 联系客服对话框,离开支付页面对话框
	private NetControllerV171 mNetController; // 网络访问controller
	private PaywayBean payWayBean;// 获取支付方式
	/**
	 * Server code of the chosen payment method, taken from the selected button's tag and sent as
	 * payWay in toPay. It stays null until a button is selected.
	 */
	private String payWayFlag = null;
	public PayInfoBean payInfoBean; // 支付信息项
	/**
	 * Holds the view id of the selected button, which is compared with PAY_FLAG_ALIPAY and
	 * PAY_FLAG_WECHAT. A button therefore counts as Alipay or WeChat only when its configured id
	 * is 1 or 2.
	 */
	private int appPayWay;// 支付类型
	private OrderDetailBean detailBean;
	/**
	 * Remaining payment time in milliseconds. The value -1 means no time is known yet, and then
	 * the countdown and the pay button's enabled styling are skipped.
	 */
	private long countdownTimeL = -1L;
	private final String PRE_FIX = "支付剩余时间";
	private boolean isSucc;
	private String errMsg;
	private PayResultDialog payResultDg; // 支付结果对话框

	private void showPayResultDg(String msg) {
		if (payResultDg == null) {
			payResultDg = new PayResultDialog(this);
			payResultDg.setTitle("提示");
		}
		payResultDg.setMessage(msg);
		payResultDg.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (INSTANCE == null)
			INSTANCE = this;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_pay_way);
		// Registers this activity for countdown ticks, which arrive in onCountdown. They are
		// unregistered in onDestroy.
		if (INSTANCE == null)
			INSTANCE = this;
		registTimeCountDownReiver(this);
	}

	@Override
	protected void findView() {
		warmTv = (TextView) findViewById(R.id.activity_pay_way_warmTv);
		countdownTimeTv = (TextView) findViewById(R.id.activity_pay_way_countDownTv);
		payBtn = (LinearLayout) findViewById(R.id.activity_pay_way_payBtn);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		priceTv = (TextView) findViewById(R.id.activity_pay_way_priceTv);
		countdownTimeTv = (TextView) findViewById(R.id.activity_pay_way_countDownTv);
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		payWayLayout = (RadioGroup) findViewById(R.id.activity_pay_way_payLayout);
		// 异常页面布局
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);
		errTv = (TextView) findViewById(R.id.net_err_textview);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		titleTv.setText("选择支付方式");
		errLayout.setOnClickListener(this);
		// The hotline number is appended after the string resource, and warmLeng marks where it
		// starts, so the clickable span covers only the number.
		String warm = getString(R.string.payway_warm);
		int warmLeng = warm.length();
		warm += "400-555-0100";
		SpannableStringBuilder sb = new SpannableStringBuilder(warm);
		TextViewURLSpan myURLSpan = new TextViewURLSpan();
		sb.setSpan(myURLSpan, warmLeng, warm.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		warmTv.setText(sb);
		warmTv.setMovementMethod(LinkMovementMethod.getInstance());
		// A transparent highlight keeps the link text from being tinted while it is tapped.
		warmTv.setHighlightColor(getResources().getColor(
				R.color.transparent));
		orderId = getIntent().getStringExtra("key_order_id");
		getPayWay();
	}

	/** 获取支付方式 */
	private void getPayWay() {
		if (mNetController == null)
			mNetController = new NetControllerV171();
		// The loading dialog stays open across this request and the order-detail request that
		// follows. It is dismissed only when the detail request completes or when this request
		// fails.
		ViewUtils.showLoadingDialog(this, false);
		errLayout.setVisibility(View.GONE);
		String[] keys = mNetController.getStrArr("typeId");
		String[] values = mNetController.getStrArr("7");
		mNetController.requestNet(false, "app/getConfig", keys, values, this, false, false, FLAG_PAYWAY, null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// With WeChat, a return to this screen after the payment app was opened is reported as a
		// cancelled payment. The flag is then reset so that later restarts show nothing.
		if (flag_intent && appPayWay == PAY_FLAG_WECHAT)
			showPayResultDg("用户取消支付");
		flag_intent = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dynamic payment buttons receive their ids from the server config, so these cases match a
		// button whose configured id is 2 or 1, not a layout id.
		case PAY_FLAG_WECHAT:
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "weChat", ""));
			// Without WeChat the way picked before stays, and Alipay's button is checked again.
			if (!CommonUtils.regWxApi(this)) {
				SToast.showToast(R.string.pay_no_wechat_hint,PayWayAct.this);
				if (appPayWay == PAY_FLAG_ALIPAY) {
					((RadioButton) this.findViewById(PAY_FLAG_ALIPAY)).setChecked(true);
				}
				break;
			}
			// WeChat available: falls through to the shared selection handling below
		case PAY_FLAG_ALIPAY:
			if (v.getId() == PAY_FLAG_ALIPAY)
				ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "alipay", ""));
			// The clicked button's id and its tag together record the selection that toPay and
			// onNetComplete later read.
			appPayWay = v.getId();
			if (v.getTag() != null) payWayFlag = v.getTag().toString();
			break;
		case R.id.top_bar_backBtn:
			goBack();
			break;
		case R.id.net_err: // 异常页面点击重新加载数据
			getPayWay();
			break;
		case R.id.activity_pay_way_payBtn:
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "immediate_payment", ""));
			// The check is made again at payment time, because a preselected WeChat button never
			// passed through the click check.
			if (!CommonUtils.regWxApi(this) && appPayWay == PAY_FLAG_WECHAT) {
				SToast.showToast(R.string.pay_no_wechat_hint,PayWayAct.this);
				return;
			}
			toPay();
			break;
		case R.id.dialog_sph_btn_left:
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "go_to_Italy", ScUtil.getScStr(OrderListAct.class)));
			// The left button of the leave dialog abandons payment and opens the order list. The
			// right button only closes the dialog.
			ExitAppUtils.getInstance().destory();
			Intent OrderIntent = new Intent(this,OrderListAct.class);
			startActivity(OrderIntent);
			finish();
			break;
		case R.id.dialog_sph_btn_right:
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "think_again", ScUtil.getScStr(OrderListAct.class)));
			if (goBackDg != null)
				goBackDg.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Relies on mNetController, which getPayWay has already created. If payWayFlag is still null,
	 * a null payWay value is sent.
	 */
	private void toPay() {
		ViewUtils.showLoadingDialog(this, false);
		String[] keys = mNetController.getStrArr("orderId", "payWay");
		String[] values = mNetController.getStrArr(orderId, payWayFlag);
		mNetController.requestNet(true, "order/topay", keys, values, this, false, false,
				FLAG_PAY, null);
	}

	@SuppressLint("HandlerLeak")
	private Handler aipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALIPAY_SDK_PAY_FLAG: {
				// The Alipay helper posts its raw result string. Status "9000" opens the result
				// screen with the payment info, order id and price. Status "8000" shows a dialog
				// and a toast, and any other status is shown as a cancelled payment.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功
					Intent payResultIntent = new Intent(PayWayAct.this,
							PayresultActivity.class);
					payResultIntent.putExtra("result", true);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", payInfoBean);
					payResultIntent.putExtra("bean", bundle);
					payResultIntent.putExtra("orderId", orderId);
					payResultIntent.putExtra("payPrice", price);
					MobclickAgent.onEvent(PayWayAct.this, "upload_order_succ");
					startActivity(payResultIntent);
					// The screen is finished before the transition is overridden, so the result
					// screen replaces it in the back stack.
					finish();
					overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					showPayResultDg("暂未获取到支付状态，请退出后刷新再试");
					SToast.showToast("支付结果正在确认，请联系客服",PayWayAct.this);
				} else {
					MobclickAgent.onEvent(PayWayAct.this, "upload_order_err");
					showPayResultDg("用户取消支付");
				}
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_PAY: {
			// A zero code is success for every flag. Any other code keeps the server message for
			// onNetComplete to show.
			if (baseBean.getCode() == 0) {
				isSucc = true;
				payInfoBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), PayInfoBean.class);
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		}
			break;
		case FLAG_DETAIL: {
			if (baseBean.getCode() == 0) {
				isSucc = true;
				detailBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), OrderDetailBean.class);
				// A successful response that cannot be parsed into order details is treated as a
				// failure.
				if (detailBean != null) {
					price = detailBean.getNeedFee();
					countdownTimeL = detailBean.getLeftPayTime();
				} else {
					isSucc = false;
					errMsg = baseBean.getMsg();
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		}
			break;
		case FLAG_PAYWAY: {
			if (baseBean.getCode() == 0) {
				isSucc = true;
				payWayBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), PaywayBean.class);
				// An empty payment-method list counts as a failure, so the error layout is shown
				// instead of a screen without choices.
				if (payWayBean == null  ||  Util.isEmpty(payWayBean.getAppPayWay())) {
					isSucc = false;
					errMsg = baseBean.getMsg();
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		}
		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		switch (flag) {
		case FLAG_PAY: {
			ViewUtils.dismissLoadingDialog(this);
			// A failed request and a successful response without payment info both end in the
			// toast, showing the server message or null.
			if (isSucc && payInfoBean != null) {
				flag_intent = true;
				if (appPayWay == PAY_FLAG_WECHAT) {
					Wechat2Pay.getInstance().pay(payInfoBean, this);
				} else {
					Alipay2Pay.getInstance().pay(payInfoBean, aipayHandler,
							ALIPAY_SDK_PAY_FLAG, this);
				}
			} else
				SToast.showToast(errMsg,PayWayAct.this);
		}
			break;
		case FLAG_PAYWAY: {
			if (isSucc) {
				// Buttons are built only once. A retry through the error layout calls getPayWay
				// again but does not add duplicates.
				if (payWayLayout.getChildCount() == 0) {
					RadioGroup.LayoutParams rlp = null;
					for (int i = 0; i < payWayBean.getAppPayWay().size(); i++) {
						DescNameCodeBean appPayWay = (DescNameCodeBean) payWayBean.getAppPayWay().get(i);
						// Each name is split on "|" into a label, a numeric view id and an icon
						// URL. For example "A|1|u" gives a button labelled A with id 1 and an icon
						// loaded from u. Entries with fewer than three parts are skipped.
						String[] names = appPayWay.getName().split("\\|");
						if (names.length > 2) {
							final RadioButton payWayBtn = (RadioButton) LayoutInflater
									.from(this).inflate(R.layout.item_btn_payway, null);
							if (rlp == null) {
								rlp = new RadioGroup.LayoutParams(
										RadioGroup.LayoutParams.MATCH_PARENT,
										Util.dip2px(PayWayAct.this, 45));
							}
							payWayBtn.setText(names[0]);
							payWayBtn.setTag(appPayWay.getCode());
							try {
								// If the id part is not numeric, the exception is only printed,
								// and the button keeps its inflated id, which the click switch
								// does not match.
								payWayBtn.setId(Integer.valueOf(names[1]));
							} catch (NumberFormatException e1) {
								e1.printStackTrace();
							}
							ImageLoader.getInstance().loadImage(names[2], new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String arg0, View arg1) {}
								
								@Override
								public void onLoadingFailed(String arg0, View arg1,
										FailReason arg2) {}
								
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									// The downloaded icon is scaled by Util.scaleBitmap with 32
									// and replaces the radio indicator. If loading fails, the
									// default indicator stays.
									Bitmap bmp = Util.scaleBitmap(loadedImage, 32, PayWayAct.this);
									BitmapDrawable leftDrawable = new BitmapDrawable(getResources(), bmp);
									payWayBtn.setButtonDrawable(leftDrawable);
								}
								
								@Override
								public void onLoadingCancelled(String arg0, View arg1) {}
							});
							// The first button that can be selected is preselected. onClick is called directly
							// because setChecked does not fire the click listener, and without it
							// appPayWay and payWayFlag would stay unset until the user taps.
							if (payWayFlag == null) {
								onClick(payWayBtn);
								// onClick may refuse the selection, for example WeChat when it is
								// not available. In that case payWayFlag stays null, the button
								// stays unchecked and the next button is tried.
								payWayBtn.setChecked(payWayFlag != null);
							}
							payWayBtn.setLayoutParams(rlp);
							payWayBtn.setOnClickListener(this);
							payWayLayout.addView(payWayBtn);
						}
					}
				}

				// Order details are requested only after the payment methods succeed, so price and
				// countdown never appear without payment choices.
				getData();
			} else {
				ViewUtils.dismissLoadingDialog(this);
				errLayout.setVisibility(View.VISIBLE);
				errIv.setVisibility(View.VISIBLE);
				errTv.setText(errMsg);
				errTv.setVisibility(View.VISIBLE);
			}
		}
			break;
		case FLAG_DETAIL: {
			ViewUtils.dismissLoadingDialog(this);
			if (isSucc) {
				priceTv.setText("¥" + Util.subZeroAndDot(price));
				// The pay button gets its active colour and click listener only when a remaining
				// time is known. Otherwise it keeps the state from the layout.
				if (countdownTimeL >= 0) {
					// The third and fourth parts of the split time are shown as the two fields of
					// the countdown.
					String[] times = Util.getCountdown2(countdownTimeL);
					countdownTimeTv.setText(PRE_FIX + times[2] + ":"
							+ times[3]);
					payBtn.setBackgroundColor(getResources().getColor(
							R.color.b));
					payBtn.setOnClickListener(this);
				}
			} else {
				errLayout.setVisibility(View.VISIBLE);
				errIv.setVisibility(View.VISIBLE);
				errTv.setText(errMsg);
				errTv.setVisibility(View.VISIBLE);
				SToast.showToast(errMsg,PayWayAct.this);
			}
		}
			break;
		default:
			break;
		}
		// The shared result fields are cleared after every completion, so a later request cannot
		// see a stale success or message.
		isSucc = false;
		errMsg = null;
	}

	/** 获取订单详情 */
	private void getData() {
		if (mNetController == null)
			mNetController = new NetControllerV171();
		String[] keys = mNetController.getStrArr("orderId", "fromType");
		String[] values = mNetController.getStrArr(orderId, "pay");
		mNetController.requestNet(false, "v3/order/detail", keys, values, this, false, false, FLAG_DETAIL, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregistTimeCountDownReiver();
		if (INSTANCE != null)
			INSTANCE = null;
	}

	/**
	 * Styles the appended hotline number as an underlined link and opens a call dialog when it is
	 * tapped.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.b));
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View widget) {
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(PayWayAct.this, 0), "chinese_Mainland_Only", ""));
			// The dialog is built on the first tap and reused afterwards. Its right button places
			// the call and its left button only closes it.
			if (phoneDialog == null) {
				phoneDialog = new SPHDialog(PayWayAct.this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								phoneDialog.dismiss();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								phoneDialog.dismiss();
								// ACTION_CALL dials without a confirmation screen, and Android
								// requires the CALL_PHONE permission for it.
								Intent phoneIntent = new Intent(
										"android.intent.action.CALL",
										Uri.parse("tel:400-555-0100"));
								startActivity(phoneIntent);
								overridePendingTransition(
										R.anim.activity_start_int_anim,
										R.anim.activity_start_out_anim);
							}
						});
				phoneDialog.setMessage("拨打   400-555-0100");
				phoneDialog.setBtnCount(2);
				phoneDialog.setleftBtnText("稍后再说");
				phoneDialog.setrightBtnText("立即拨打");
			}
			phoneDialog.show();
		}
	}

	@Override
	public void onCountdown() {
		if (countdownTimeL >= 0) {
			countdownTimeL = countdownTimeL - 1000;
			if (countdownTimeL > 0) {
				String[] times = Util.getCountdown2(countdownTimeL);
				countdownTimeTv.setText(PRE_FIX + times[2] + ":"
						+ times[3]);
			} else {
				payBtn.setBackgroundColor(getResources()
						.getColor(R.color.hintcolor));
				payBtn.setOnClickListener(null);
				countdownTimeTv.setText(PRE_FIX + "00:00");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key shows the same confirmation dialog as the top-bar back button instead of
		// closing the screen directly.
		goBack();
	}

	private void goBack() {
		if (goBackDg == null) {
			// The activity is both button listener for this dialog, so its clicks reach onClick
			// under the dialog_sph_btn_left and dialog_sph_btn_right ids.
			goBackDg = new SPHDialog(this, this, this);
			goBackDg.setMessage("宝贝很容易被抢走哦，确定要放弃付款么？");
			goBackDg.setBtnCount(2);
			goBackDg.setleftBtnText("去意已决");
			goBackDg.setrightBtnText("我再想想");
			goBackDg.setTopIvResId(R.drawable.payment_hint_pic);
		}
		goBackDg.show();
	}

}
