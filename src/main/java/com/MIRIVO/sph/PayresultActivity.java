/*
 * Shows the outcome of a payment, choosing between a success screen and a failure screen from the
 * boolean "result" extra. setContentView reads that flag and, on success, the PayInfoBean, then
 * picks a layout by the goods' bizType; findView must bind views using the same branching, and
 * init then fills and wires them, so the three must run in that order. On success it reports the
 * paid order to the server and to BfdAgent, and offers WeChat or Weibo sharing. On failure it
 * offers re-payment through RePayAct. A static INSTANCE and a registered broadcast receiver live
 * from setContentView until onDestroy.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PayInfoBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.util.AccessTokenKeeper;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.util.WeiboUtils;
import com.MIRIVO.sph.util.WindowUtils;
import com.MIRIVO.sph.widget.SharedDialog;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PayresultActivity extends BaseActivity implements View.OnClickListener, WeiboAuthListener, RequestListener, OnNetResultListenerV170 {
	// C2C消息中的提醒文案
	private final static String C2C_HINT = "心上会尽快联系卖家将商品发货至平台鉴定，鉴定通过后，为您寄出商品。   提醒卖家发货";
	/**
	 * Static handle to the live screen, set in setContentView and cleared in onDestroy.
	 */
	public static PayresultActivity INSTANCE;
	private Intent intent;
	/**
	 * Chooses the success or failure branch in setContentView, findView, init and the click
	 * handling.
	 */
	private boolean isSucc;
	/**
	 * Read only on the success path; the failure path never loads it, so bean stays null there.
	 */
	private PayInfoBean bean;
	// 微博
	private Oauth2AccessToken mAccessToken;
	// 支付金额
	private String payPrice;
	// 支付成功
	private TextView priceTv;
	private ImageView goodsIv;
	private Button toOrderBtn;
	private ImageButton exitBtn;
	private ImageButton advShareBtn;
	// 分享对话框
	private SharedDialog shareDialog = null;
	// C2C提醒界面的文案
	private TextView c2cHintTv;
	// c2c提醒文案
	private String c2cHintStr;
	// 分享成功的广播接收者
	private RefreshReceiver refreshReceiver = null;
	// 支付失败
	private Button failRightBtn;
	private Button failRePayBtn;
	private Button failBottomBtn;
	private ImageView failBottomIv;
	private String orderId;
	private NetControllerV171 mNetController;

	@Override
	protected void setContentView() {
		intent = getIntent();
		isSucc = intent.getBooleanExtra("result", false);
		if (isSucc) {
			// 刷新购物车数量
			this.sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_cart_num"));
			// The success intent must carry a bundle under "bean" holding a serializable "bean"
			// entry, or this line throws.
			bean = (PayInfoBean) intent.getBundleExtra("bean").getSerializable("bean");
			// Any bizType above 200 takes the coupon layout before the switch is reached, so 201
			// and 500 both land here.
			if (bean.getGoods().getBizType() > 200) {
				// 优惠券
				setContentView(R.layout.act_pay_result_succ_yh);
			} else {
				// Types 5 and every value not listed share the c2c layout; 10 and 20 share the
				// gloves layout. For example, bizType 0 gets the c2c layout.
				switch (bean.getGoods().getBizType()) {
				case 5:
					setContentView(R.layout.act_pay_result_succ_c2c);
					break;
				case 10:
				case 20:
					setContentView(R.layout.act_pay_result_succ_gloves);
					break;
				default:
					// c2c
					setContentView(R.layout.act_pay_result_succ_c2c);
					break;
				}
			}
		} else {
			setContentView(R.layout.pay_result_fail);
		}
		INSTANCE = this;
		registReReceiver();
	}

	@Override
	protected void findView() {
		if (isSucc) {
			priceTv = (TextView) findViewById(R.id.layout_pay_result_topview_priceTv);
			toOrderBtn = (Button) findViewById(R.id.layout_pay_result_topview_orderBtn);
			exitBtn = (ImageButton) findViewById(R.id.layout_pay_result_topview_exitBtn);
			// Mirrors the layout choice in setContentView exactly; the ids looked up must exist in
			// the layout inflated there, or the fields stay null.
			if (bean.getGoods().getBizType() > 200) {
				// 优惠券
				advShareBtn = (ImageButton) findViewById(R.id.act_pay_result_succ_yh_advBtn);
				goodsIv = (ImageView) findViewById(R.id.act_pay_result_succ_yh_goodsIv);
			} else {
				switch (bean.getGoods().getBizType()) {
				case 5:
					advShareBtn = (ImageButton) findViewById(R.id.act_pay_result_succ_c2c_advBtn);
					goodsIv = (ImageView) findViewById(R.id.act_pay_result_succ_c2c_goodsIv);
					c2cHintTv = (TextView) findViewById(R.id.act_pay_result_succ_c2c_hintTv);
					break;
				case 10:
				case 20:
					advShareBtn = (ImageButton) findViewById(R.id.act_pay_result_succ_gloves_advBtn);
					goodsIv = (ImageView) findViewById(R.id.act_pay_result_succ_gloves_goodsIv);
					break;
				default:
					// c2c
					advShareBtn = (ImageButton) findViewById(R.id.act_pay_result_succ_c2c_advBtn);
					goodsIv = (ImageView) findViewById(R.id.act_pay_result_succ_c2c_goodsIv);
					c2cHintTv = (TextView) findViewById(R.id.act_pay_result_succ_c2c_hintTv);
					break;
				}
			}
		} else {
			failRightBtn = (Button) findViewById(R.id.pay_result_rightBtn);
			failRePayBtn = (Button) findViewById(R.id.pay_result_topBtn);
			failBottomBtn = (Button) findViewById(R.id.pay_result_bottomBtn);
			failBottomIv = (ImageView) findViewById(R.id.pay_result_fail_problemIv);
		}
	}

	private void bfdCommit() {
		// Reports one pay event for this order id, using single-element arrays "1", 1.0 and 1 and
		// a total of 1.0.
		BfdAgent.onPay(PayresultActivity.this, PreferenceUtils.getUserID(this), bean.getOrderId(), new String[] { "1" }, new double[] { 1.0 },
				new int[] { 1 }, 1.0);
	}

	@Override
	protected void init() {
		// payPrice is read on both paths: it is shown on success and forwarded to RePayAct on
		// failure.
		payPrice = intent.getStringExtra("payPrice");
		if (isSucc) {
			requestNet();
			// 百分点统计(支付成功才统计)
			bfdCommit();
			exitBtn.setOnClickListener(this);
			toOrderBtn.setOnClickListener(this);
			advShareBtn.setOnClickListener(this);
			priceTv.setText("支付金额：¥ " + Util.subZeroAndDot(payPrice));
			ImageLoader.getInstance().displayImage(bean.getGoods().getGoodsThumb(), goodsIv);
			// Sharing is offered only when regWxApi succeeds and the share info carries a
			// non-empty link.
			if (CommonUtils.regWxApi(PayresultActivity.this) && !Util.isEmpty(bean.getShareInfo().getLinkUrl())) {
				// 显示分享
				RelativeLayout.LayoutParams shareLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						Util.getwidth(this) * 23 / 75);
				shareLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				advShareBtn.setLayoutParams(shareLp);
				advShareBtn.setVisibility(View.VISIBLE);
				advShareBtn.setImageResource(R.drawable.icon_pay_succ_share);
			} else {
				// 隐藏分享
				advShareBtn.setVisibility(View.GONE);
			}
			// Only types 0 and 5 touch c2cHintTv, and both fall to the c2c layout, which binds
			// that view.
			switch (bean.getGoods().getBizType()) {
			case 0:
				c2cHintTv.setText("心上会尽快联系卖家将商品发货至平台鉴定，鉴定通过后，为您寄出商品。");
				goodsIv.setImageResource(R.drawable.icon_defaut);
				break;
			case 5:
				SpannableStringBuilder c2chint = new SpannableStringBuilder(C2C_HINT);
				TextViewURLSpan myURLSpan = new TextViewURLSpan();
				// 文案末尾的“提醒卖家发货”可点击
				c2chint.setSpan(myURLSpan, 36, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				c2cHintTv.setText(c2chint);
				c2cHintTv.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			default:
				break;
			}
		} else {
			orderId = intent.getStringExtra("orderId");
			failRightBtn.setOnClickListener(this);
			failRePayBtn.setOnClickListener(this);
			failBottomBtn.setOnClickListener(this);
			RelativeLayout.LayoutParams failBottomIvLp = (RelativeLayout.LayoutParams) failBottomIv.getLayoutParams();
			// The image keeps a 630:320 ratio across the width minus 60 dp. For example, a 1080 px
			// screen at 3x density gives (1080 - 180) * 320 / 630 = 457 px after integer division.
			failBottomIvLp.height = (Util.getwidth(this) - Util.dip2px(this, 60)) * 320 / 630;
			failBottomIv.setLayoutParams(failBottomIvLp);
		}
	}

	/**
	 * 取消分享对话框的progress
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A share dialog exists only after the share button was tapped. Coming back to this screen
		// closes it and the loading dialog so they do not stay on top.
		if (shareDialog != null) {
			shareDialog.dismiss();
			ViewUtils.dismissLoadingDialog(PayresultActivity.this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle so it no longer points at a destroyed activity.
		if (INSTANCE != null) {
			INSTANCE = null;
		}
		unregistReceiver();
	}

	/**
	 * 请求支付成功接口
	 */
	private void requestNet() {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// Sends the order id to "order/pay/success", with this activity as the result listener.
		String[] keys = mNetController.getStrArr("orderId");
		String[] values = mNetController.getStrArr(bean.getOrderId());
		mNetController.requestNet(true, "order/pay/success", keys, values, this, false, false, 0, null);
	}

	@Override
	public void onBackPressed() {
		// Back does not simply pop this screen; it hands control to ExitAppUtils.destory, as the
		// exit buttons do.
		ExitAppUtils.getInstance().destory();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_pay_result_topview_exitBtn:// 返回
			ExitAppUtils.getInstance().destory();
			break;
		case R.id.layout_pay_result_topview_orderBtn:// 查看订单
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(PayresultActivity.this, 0), "view_order",
					ScUtil.getScStr(OrderListAct.class)));
			// The order list is started only after ExitAppUtils.destory, and this screen then
			// finishes itself.
			ExitAppUtils.getInstance().destory();
			Intent orderListIntent = new Intent(PayresultActivity.this, OrderListAct.class);
			startActivity(orderListIntent);
			finish();
			break;
		case R.id.layout_pay_result_topview_go2SearchBtn:// 继续搜索
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(PayresultActivity.this, 0), "keep_looking",
					ScUtil.getScStr(SearchFilterForResultActV220.class)));
			ExitAppUtils.getInstance().destory();
			Intent searchIntent = new Intent(PayresultActivity.this, SearchFilterForResultActV220.class);
			startActivity(searchIntent);
			finish();
			break;
		case R.id.layout_pay_result_topview_go2SCouponBtn:// 优惠券列表
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(PayresultActivity.this, 0), "new_coupon",
					ScUtil.getScStr(MyCouponActV277.class)));
			ExitAppUtils.getInstance().destory();
			Intent couponIntent = new Intent(PayresultActivity.this, MyCouponActV277.class);
			startActivity(couponIntent);
			finish();
			break;
		case R.id.pay_result_rightBtn:// 支付失败右上角按钮
			ExitAppUtils.getInstance().destory();
			break;
		case R.id.pay_result_topBtn:// 支付失败上面按钮
			// 重新支付
			MobclickAgent.onEvent(this, "upload_order_payagain");
			// PayWayAct is reached through its static instance so the old payment screen is closed
			// before RePayAct starts with the same order id and price.
			if (PayWayAct.INSTANCE != null) {
				PayWayAct.INSTANCE.finish();
			}
			Intent intent = new Intent(PayresultActivity.this, RePayAct.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("payPrice", payPrice);
			startActivity(intent);
			finish();
			break;
		case R.id.pay_result_bottomBtn:// 支付失败底部按钮
			ExitAppUtils.getInstance().destory();
			break;
		case R.id.act_pay_result_succ_yh_advBtn:
		case R.id.act_pay_result_succ_c2c_advBtn:
		case R.id.act_pay_result_succ_gloves_advBtn:
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(PayresultActivity.this, 0), "share_coupon", ""));
			// 分享
			if (shareDialog == null) {
				ImageLoader.getInstance().loadImage(bean.getShareInfo().getPicUrl(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						// The download can finish after the user has left, so no dialog is built
						// for a finishing activity.
						if (!PayresultActivity.this.isFinishing()) {
							shareDialog = Util.showWechatSharedDialog(PayresultActivity.this,
									BitmapFactory.decodeResource(PayresultActivity.this.getResources(), R.drawable.share_red_package_icon),
									bean.getShareInfo().getTitle(), bean.getShareInfo().getDesc(), bean.getShareInfo().getLinkUrl());
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (!PayresultActivity.this.isFinishing()) {
							// A null bitmap is treated like a failed load and falls back to the
							// bundled red-package icon.
							if (loadedImage != null) {
								shareDialog = Util.showWechatSharedDialog(PayresultActivity.this, loadedImage, bean.getShareInfo().getTitle(), bean
										.getShareInfo().getDesc(), bean.getShareInfo().getLinkUrl());
							} else {
								shareDialog = Util.showWechatSharedDialog(
										PayresultActivity.this,
										BitmapFactory.decodeResource(PayresultActivity.this.getResources(), R.drawable.share_red_package_icon),
										bean.getShareInfo().getTitle(), bean.getShareInfo().getDesc(), bean.getShareInfo().getLinkUrl());
							}
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			} else {
				shareDialog.showDialog();
			}
			break;
		default:
			break;
		}
	}

	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the share-success action is handled; it shows a toast and nothing else.
			if (intent != null && intent.getAction().equals("com.MIRIVO.sph.action_share_suc")) {
				SToast.showToast("微信分享成功", getApplicationContext());
			}
		}

	}

	/**
	 * 注册分享成功广播接收
	 */
	private void registReReceiver() {
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver();
			// 创建IntentFilter对象
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_share_suc");
			// Only senders holding the RECEIVE_MSG permission can reach this receiver. The null
			// check keeps a second call from registering twice.
			registerReceiver(refreshReceiver, filter, Manifest.permission.RECEIVE_MSG, null);
		}
	}

	/**
	 * 注销广播接收
	 */
	private void unregistReceiver() {
		// Unregisters only if registration happened, so a receiver that was never registered is
		// not passed to unregisterReceiver.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public void onCancel() {
		SToast.showToast("取消授权", this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the shared Weibo SSO handler when one exists, which in turn
		// drives the onComplete or onCancel callbacks below.
		if (WeiboUtils.mSsoHandler != null) {
			WeiboUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onComplete(Bundle values) {
		// On a valid session the token is saved, and the share picture is then loaded and posted
		// to Weibo as the description followed by the link.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(PayresultActivity.this, mAccessToken);
			SToast.showToast("授权成功", this);
			ImageLoader.getInstance().loadImage(bean.getShareInfo().getPicUrl(), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					// Load failure and a null bitmap both post with the bundled icon, so a share
					// is still attempted without the remote picture.
					WeiboUtils.share2Weibo(bean.getShareInfo().getDesc() + bean.getShareInfo().getLinkUrl(), PayresultActivity.this,
							PayresultActivity.this, PayresultActivity.this, PayresultActivity.this, BitmapFactory.decodeResource(
									getResources(), R.drawable.share_red_package_icon));
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						WeiboUtils.share2Weibo(bean.getShareInfo().getDesc() + bean.getShareInfo().getLinkUrl(), PayresultActivity.this,
								PayresultActivity.this, PayresultActivity.this, PayresultActivity.this, loadedImage);
					} else {
						WeiboUtils.share2Weibo(bean.getShareInfo().getDesc() + bean.getShareInfo().getLinkUrl(), PayresultActivity.this,
								PayresultActivity.this, PayresultActivity.this, PayresultActivity.this, BitmapFactory.decodeResource(
										getResources(), R.drawable.share_red_package_icon));
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});
		} else {
			// An invalid session shows the bundle's "code" value, or an empty toast when no code
			// is present.
			String code = values.getString("code", "");
			SToast.showToast(code, this);
		}
	}

	@Override
	public void onWeiboException(WeiboException exception) {
		WindowUtils.setText(exception.getMessage());
		ViewUtils.dismissLoadingDialog(PayresultActivity.this);
		try {
			// The exception message is parsed as JSON. One error code gets its own message; any
			// other code, a missing key or text that is not JSON all show the generic failure
			// toast.
			JSONObject jobj = new JSONObject(exception.getMessage());
			if (CommonUtils.checkKey(jobj, "error_code")) {
				String error_code = jobj.getString("error_code");
				if ("20019".equals(error_code)) {
					SToast.showToast("不要太贪心哦，发一次就够啦", this);
				} else {
					SToast.showToast("分享失败了", this);
				}
			} else {
				SToast.showToast("分享失败了", this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SToast.showToast("分享失败了", this);
		}
		// The share dialog is closed whichever branch ran above.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
	}

	@Override
	public void onComplete(String response) {
		// A successful Weibo post closes the dialogs, shows a toast and then calls
		// ExitAppUtils.destory, as the exit buttons do.
		WindowUtils.setText(response);
		ViewUtils.dismissLoadingDialog(PayresultActivity.this);
		SToast.showToast("分享成功", this);
		if (shareDialog != null) {
			shareDialog.dismiss();
		}
		ExitAppUtils.getInstance().destory();
	}

	/**
	 * c2c消息spannable
	 * 
	 */
	private class TextViewURLSpan extends ClickableSpan {

		@Override
		public void updateDrawState(TextPaint ds) {
			// Colours the clickable text and underlines it so it reads as a link.
			ds.setColor(getResources().getColor(R.color.b));
			ds.setUnderlineText(true);
		}

		@Override
		public void onClick(View arg0) {
			// Without a seller chat id no session can be opened, so only a toast is shown.
			if (!Util.isEmpty(bean.getSeller().getEasemobId())) {
				// The seller's id, nickname and avatar are stored through DbUtils before the chat
				// opens.
				ContentValues userCV = new ContentValues();
				userCV.put("hxid", bean.getSeller().getEasemobId());
				userCV.put("nickname", bean.getSeller().getNickName());
				userCV.put("imgurl", bean.getSeller().getHeadImg());
				DbUtils.handleUserDb(PayresultActivity.this, userCV);
				Intent chatIntent = new Intent();
				// The automatic message is built once from the goods name and then kept in
				// c2cHintStr for later taps.
				if (Util.isEmpty(c2cHintStr)) {
					c2cHintStr = String.format("您的商品“%s”我已经付款啦，快去发货吧！", bean.getGoods().getGoodsName());
				}
				chatIntent.putExtra("key_autoSendMsg", c2cHintStr);
				// Opens a one-to-one chat with the seller and passes the message under
				// "key_autoSendMsg", then closes this screen.
				NimUIKit.startP2PSession(PayresultActivity.this, bean.getSeller().getEasemobId(), chatIntent);
				finish();
			} else {
				SToast.showToast("暂时联系不上此卖家", PayresultActivity.this);
			}
		}
	}

	@Override
	public void onNetResult(BaseParamBean resultBean, int requestCode) {
		
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int requestCode) {
		
	}
}
