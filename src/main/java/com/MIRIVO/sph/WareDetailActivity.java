/*
 * Shows one product's detail screen. init reads the product id from the launching intent, and
 * getData asks the server for "yh/detail". The reply is handled in two steps: onNetResult parses
 * it into bean and records success or the error message, then onNetComplete fills the prices,
 * features, tag icons, gallery pager, activity rows and a long content image. Buttons lead to
 * ordering, adding to the cart through "cart/add", the cart screen or a chat session, while a
 * broadcast receiver keeps the cart count badge current. The content image is cut into slices by
 * handler, and onDestroy releases the receiver, the pending network task, queued messages and the
 * region decoder.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.WareDetailViewPageAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.bean.WareDetailBean;
import com.MIRIVO.sph.constant.WechatConstant;
import com.MIRIVO.sph.listener.IEditNumListener;
import com.MIRIVO.sph.listener.IScrollChangeListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.AccessTokenKeeper;
import com.MIRIVO.sph.util.AdsUtil;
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
import com.MIRIVO.sph.widget.SphEditNumber;
import com.MIRIVO.sph.widget.TopScrollView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own clicks, gallery page changes, Weibo authorization and share
 * requests, quantity edits and network replies, so most behaviour arrives through the callbacks
 * below.
 */
public class WareDetailActivity extends BaseTouchBackActivity implements OnClickListener,
		OnPageChangeListener, WeiboAuthListener, RequestListener, IEditNumListener, OnNetResultListenerV170 {
	private LinearLayout                  CharacteristicLayout, lableLayout;
	private ImageButton                   backBtn, rightBtn, cartBtn;
	/**
	 * isSucc is written by onNetResult and read by onNetComplete for the same request, which then
	 * resets it to false; isOneImg tells the adapter the gallery has exactly one picture.
	 */
	private boolean                       isSucc, isOneImg;
	private TextView                      wareDetail, wareTitle, servicePriceT,
			servicePricedT, servicePriceAllT, serviceMoney2T, titleTv, cartNumTv;
	private SphEditNumber                 editNumber;
	private RelativeLayout                succ, viewpagerLayout, errLayout;
	private ImageView                     errImg;
	private double                        priceAll;
	private TextView                      errText;
	private LinearLayout                  cartLayout, advLayout;
	private LinearLayout                  bottomLayout;
	private WareDetailViewPageAdapter     adapter;
	private ViewPager                     viewPager;
	private LinearLayout                  pointGroup;
	private Button                        placeOrder;
	/**
	 * errMsg holds the server message of the last failed reply until onNetComplete shows it and
	 * clears it.
	 */
	private String                        goodsId, errMsg;
	private SharedDialog                  shareDialog;
	private CartNumRefreshReceiver        cartNumReceiver;
	/**
	 * images holds the indicator dots, one per gallery picture, in pointGroup's order.
	 */
	private List<ImageView>               images;
	/**
	 * index is the position of the highlighted dot; height and width are the content image's pixel
	 * size, read from the region decoder before slicing.
	 */
	private int                           index, height, width;
	private LinearLayout.LayoutParams     bottomllp;
	private IWXAPI                        wechatAPI;
	private Bitmap                        thumbnail;
	private BitmapRegionDecoder           bitmapRegionDecoder;
	private TopScrollView scrollView;
	/**
	 * list holds the pager's page views; its size only sets the starting page in onNetComplete.
	 */
	private List<ImageView>               list                  = new ArrayList<ImageView>();
	private Oauth2AccessToken             mAccessToken;
	private WareDetailBean                bean;
	private NetControllerV171             mNetController;
	/**
	 * orderNum is the quantity sent with "Buy now"; it starts at 1 and follows the number editor
	 * through onAdd and onDel.
	 */
	private int                           orderNum              = 1;
	private Intent                        intent;
	private DisplayImageOptions           options;
	private int                           viewpagerSize         = 0;
	/**
	 * Decode options shared by every slice that handler cuts; onLoadingComplete sets them to
	 * RGB_565 before the first slice.
	 */
	private BitmapFactory.Options         option                = new BitmapFactory.Options();

	/**
	 * Request codes passed to requestNet and handed back with each reply, so the shared callbacks
	 * can tell a detail load from a cart add.
	 */
	private static final int FLAG_INFO    = 0x123,
			FLAG_ADD_CART = 0x124;
	private AnimationDrawable             animDrawable;

	@Override
	protected void setContentView() {
		// The receiver is registered here, once per instance, because registReceiver does nothing
		// when cartNumReceiver already exists.
		setContentView(R.layout.activity_ware_detail);
		registReceiver();
		// Created only when absent; addCart repeats the same guard before its request.
		if (mNetController==null)
			mNetController = new NetControllerV171();
	}

	@Override
	protected void findView() {
		placeOrder = (Button) findViewById(R.id.place_order);
		viewPager = (ViewPager) findViewById(R.id.ware_detail_viewpager);
		servicePriceT = (TextView) findViewById(R.id.ware_detail_price);
		servicePricedT = (TextView) findViewById(R.id.ware_detail_priced);
		serviceMoney2T = (TextView) findViewById(R.id.ware_detail_money2);
		servicePriceAllT = (TextView) findViewById(R.id.ware_detail_allprice);
		wareTitle = (TextView) findViewById(R.id.ware_detail_title);
		wareDetail = (TextView) findViewById(R.id.waredetail);
		pointGroup = (LinearLayout) findViewById(R.id.ware_detail_pointGroup);
		bottomLayout = (LinearLayout) findViewById(R.id.ware_detail_bottomLayout);
		cartBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errImg = (ImageView) findViewById(R.id.net_err_imageView);
		errText = (TextView) findViewById(R.id.net_err_textview);
		succ = (RelativeLayout) findViewById(R.id.ware_detail_succ);
		CharacteristicLayout = (LinearLayout) findViewById(R.id.ware_detail_layout);
		viewpagerLayout = (RelativeLayout) findViewById(R.id.ware_detail_relative);
		editNumber = (SphEditNumber) findViewById(R.id.ware_detail_editnum);
		cartLayout = (LinearLayout) findViewById(R.id.ware_detail_cartLayout);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_sharedBtn);
		scrollView = (TopScrollView) findViewById(R.id.ware_detail_scroll);
		advLayout = (LinearLayout) findViewById(R.id.ware_detail_advLayout);
		lableLayout = (LinearLayout) findViewById(R.id.ware_detail_lableLayout);
		cartNumTv = (TextView) findViewById(R.id.layout_cart_num_cartNumTv);
	}

	@Override
	protected void init() {
		// bean starts as an empty WareDetailBean and is replaced by the parsed reply in
		// onNetResult.
		bean = new WareDetailBean();
		// The same image is shown while loading, for an empty url and on failure. Images are
		// cached in memory and on disk, and RGB_565 keeps bitmaps at two bytes per pixel.
		if (options == null)
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo_ditu)
					.showImageForEmptyUri(R.drawable.logo_ditu).showImageOnFail(R.drawable.logo_ditu)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Config.RGB_565)
					.build();
		intent = getIntent();
		// A missing or empty id makes getData show the error view without sending a request.
		goodsId = intent.getStringExtra("key_product_id");
		placeOrder.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		cartBtn.setOnClickListener(this);
		cartLayout.setOnClickListener(this);
		titleTv.setText("商品详情");
		rightBtn.setImageResource(R.drawable.detaile_talk);
		rightBtn.setVisibility(View.INVISIBLE);
		cartBtn.setVisibility(View.VISIBLE);
		cartBtn.setImageResource(R.drawable.shopping_circle_bg);
		Util.setLinearHeight(viewpagerLayout, 750, LayoutParams.FILL_PARENT, Util.getwidth(this), 0, 0, 0, 0);
		editNumber.setIEditNumListener(this);
		// The quantity is capped at 6; each change calls onAdd or onDel, which recompute the
		// total.
		editNumber.setMaxNum(6);

		// The badge starts from the saved cart count; zero hides it, the same rule the receiver
		// applies to later updates.
		int cartNum = PreferenceUtils.getCartNum(this);
		if (cartNum==0) {
			cartNumTv.setVisibility(View.GONE);
		} else {
			cartNumTv.setText(String.valueOf(cartNum));
			cartNumTv.setVisibility(View.VISIBLE);
		}
		getData();
	}
	
	/**
	 * 做网络请求
	 */
	private void getData() {

		// Hides the content and shows the error layout with its image and text hidden, so nothing
		// but the loading dialog is visible while the request runs.
		succ.setVisibility(View.GONE);
		errLayout.setVisibility(View.VISIBLE);
		errText.setVisibility(View.GONE);
		errImg.setVisibility(View.GONE);
		// With no product id, the error image and text appear at once and no request is made.
		if(Util.isEmpty(goodsId)){
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			errText.setText("缺少参数，请重试");
		}else{
			ViewUtils.showLoadingDialog(this, true);
			// getStrArr builds parallel key and value arrays, here a single goodsId pair; the
			// reply returns through onNetResult and onNetComplete tagged FLAG_INFO.
			String[] keys = mNetController.getStrArr("goodsId");
			String[] values = mNetController.getStrArr(goodsId);
			mNetController.requestNet(true, "yh/detail", keys, values, this, false, false, FLAG_INFO, null);			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		case R.id.place_order:
			// Ordering needs a login; otherwise an analytics event records the source screen and
			// the login screen opens instead.
			if (PreferenceUtils.isLogin(this)) {
				MobclickAgent.onEvent(this,"maintain_buy_right_now");
				// The sale price is parsed only for tracking; a value that does not parse leaves 0
				// and the order still proceeds.
				double salePriceD = 0;
				try {
					salePriceD = Double.valueOf(bean.getGoods().getSalePrice());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				ScUtil.scTrackV2("Buy_now_click", ScUtil.getValues(
						"commodityID", "commodityname", "commodityCategory",
						"pricePerCommodity"), ScUtil.getValues(bean
						.getGoods().getGoodsId(), bean.getGoods()
						.getGoodsName(), Util.isEmpty(bean.getGoods()
						.getSubCateName()) ? "" : bean.getGoods()
						.getSubCateName(), salePriceD));
				if (bean != null)
					try {
						// The order screen receives a JSON array with one entry, goodsId plus num,
						// the quantity from the number editor.
						JSONArray jsonArr = new JSONArray();
						JSONObject oneObj = new JSONObject();
						oneObj.put("goodsId", bean.getGoods().getGoodsId() + "");
						oneObj.put("num", String.valueOf(orderNum));
						jsonArr.put(oneObj);
						// The order screen receives the one-item JSON array as a string extra, so
						// a quantity of 2 for goods 15 is sent as [{"goodsId":"15","num":"2"}].
						startActivity(new Intent(this, OrderPayAct.class).putExtra("key_biztype", false).putExtra("key_goods_bean", jsonArr.toString()));
						overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			} else {
				HashMap<String,String> map=new HashMap<String, String>();
				map.put("from", "Ware_DetailActivity");
				MobclickAgent.onEvent(WareDetailActivity.this,"login",map);
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			}
			break;
		case R.id.ware_detail_cartLayout:
			addCart();
			break;
		case R.id.top_bar_rightBtn:// 购物车
			ScUtil.scTrackBtnClick(ScUtil.getValues(
					ScUtil.getScStr(this, 0), "enter_shopping_cart",
					ScUtil.getScStr(ShoppingCartAct.class)));
			// Without a login the cart screen is not opened and toLogin runs instead.
			if (isLogin()) {
				startActivity(new Intent(this, ShoppingCartAct.class));
			} else {
				toLogin();
			}
			break;
		case R.id.top_bar_sharedBtn:             
			// The chat button stores the support contact in the local user table, then opens a
			// one-to-one session with the same id. The intent carries a ProductDetailBean built
			// from the current goods' id, price, thumbnail and name.
			if(PreferenceUtils.isLogin(this)){
				HashMap<String,String> map=new HashMap<String, String>();
				map.put("from", "Ware_DetailActivity");
				MobclickAgent.onEvent(WareDetailActivity.this,"chat_online", map);
				// 把自己的客服添加到数据库
				ContentValues userCV = new ContentValues();
				userCV.put("hxid", "400-555-0100");
				userCV.put("nickname", "在线客服");
				DbUtils.handleUserDb(this, userCV);
				Intent chatIntent = new Intent();
				ProductDetailBean productDetailBean = new ProductDetailBean("2", bean.getGoods().getGoodsId()+"", bean.getGoods().getSalePrice(), bean.getGoods().getGoodsThumb(), 
						"", bean.getGoods().getGoodsName(), "", "", "");
				chatIntent.putExtra("productDetailBean", productDetailBean);
				NimUIKit.startP2PSession(WareDetailActivity.this, "400-555-0100", chatIntent);
				overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
			}else{
				HashMap<String,String> map=new HashMap<String, String>();
				map.put("from", "Ware_DetailActivity");
				MobclickAgent.onEvent(WareDetailActivity.this,"login", map);
				Intent LoginIntent = new Intent(WareDetailActivity.this, LoginActivity.class);
				startActivity(LoginIntent);
				overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
			}
			break;
		default:
			break;
		}
	}

	private void addCart() {
		// The tracking call runs before the login check, so it counts taps from logged-out users
		// too.
		ScUtil.scTrackAddCart(ScUtil.getScStr(this, 0)); // 埋点
		if (!PreferenceUtils.isLogin(this)) {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
		} else {
			ViewUtils.showLoadingDialog(this, true);
			if (mNetController==null)
				mNetController = new NetControllerV171();
			// The request carries the goods id as its only parameter; the outcome is shown in
			// onNetComplete under FLAG_ADD_CART.
			mNetController.requestNet(true, "cart/add", mNetController.getStrArr("goodsId"), mNetController.getStrArr(String.valueOf(bean.getGoods().getGoodsId())), this, false, false, FLAG_ADD_CART, null);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions are mapped onto the dots by remainder. With 3 dots, position 3001 lights
		// dot 1 and dims the previously lit one, then index becomes 1 for the next change.
		if (images.size()!=0) {
			images.get(position % (images.size())).setImageResource(R.drawable.banner_glide_h);
			images.get(index).setImageResource(R.drawable.banner_glide_n);
			index = position % (images.size());
		}
	}

	private void ShowSharedDialog() {
		// The share thumbnail is loaded synchronously, and only when there is none yet or the old
		// one was recycled.
		if (thumbnail==null || thumbnail.isRecycled())
			thumbnail =ImageLoader.getInstance().loadImageSync(bean.getGoods().getShareInfo().getPicUrl(), options);
		// The dialog is built once with the share title, description and link, and later calls
		// just show it again.
		if (shareDialog==null) {
			shareDialog = Util.showSharedDialog(this,thumbnail,
					bean.getGoods().getShareInfo().getTitle(),
					bean.getGoods().getShareInfo().getDesc(),
					bean.getGoods().getShareInfo().getLinkUrl(),null, this,this);
		} else {
			shareDialog.showDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shareDialog!=null)
			shareDialog.dismiss();
		unRegistReceiver();
		if (mNetController!=null)
			mNetController.cancelTask();
		// Drops queued slicing messages so handler does not touch views or the decoder after the
		// screen is gone.
		handler.removeCallbacksAndMessages(null);
		// Frees the native memory held by the region decoder opened in onLoadingComplete.
		if (bitmapRegionDecoder!=null)
			bitmapRegionDecoder.recycle();
		if (animDrawable!=null && animDrawable.isRunning()) {
			animDrawable.stop();
			animDrawable = null;
		}
	}
	
	private void regWxApi() {
		if (wechatAPI==null)
			wechatAPI = WXAPIFactory.createWXAPI(this,
					WechatConstant.WX_APP_ID,false);
		// The top-bar cart button stays visible only when the WeChat app is installed and the
		// goods carry share info with a non-empty link.
		if (!wechatAPI.isWXAppInstalled())
			cartBtn.setVisibility(View.INVISIBLE);
		else {// 判断是否有分享信息及链接
			if (bean.getGoods().getShareInfo() != null && !Util.isEmpty(bean.getGoods().getShareInfo().getLinkUrl())) {
				cartBtn.setVisibility(View.VISIBLE);
			} else {
				cartBtn.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Returning to this screen with a share dialog created closes it, together with any
		// loading dialog left by sharing.
		if(shareDialog != null) {
			shareDialog.dismiss();
			ViewUtils.dismissLoadingDialog(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCancel() {
		SToast.showToast("取消授权", this);
	}

	@Override
	public void onComplete(Bundle values) {
		// Weibo authorization result. A valid token is saved and the goods description plus link
		// are shared at once, with the thumbnail only if it exists and is not recycled. Otherwise
		// the "code" entry, or an empty string, is passed to WindowUtils.setText.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(this, mAccessToken);
			SToast.showToast("授权成功", this);
			WeiboUtils.share2Weibo(bean.getGoods().getShareInfo().getDesc()
					+ bean.getGoods().getShareInfo().getLinkUrl(), this, this,
					this,this, (thumbnail!=null && !thumbnail.isRecycled())?thumbnail:null);
		} else {
			String code = values.getString("code", "");
			WindowUtils.setText(code);
			SToast.showToast("授权失败", this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the Weibo single sign-on handler, if one exists, so
		// authorization started from the share dialog can finish.
		if (WeiboUtils.mSsoHandler != null)
			WeiboUtils.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	@Override
	public void onWeiboException(WeiboException e) {
		WindowUtils.setText(e.getMessage());
		ViewUtils.dismissLoadingDialog(this);
		// The exception message is parsed as JSON. One specific error_code gets its own toast,
		// while any other code, a missing code or a message that is not JSON gets the generic
		// failure toast.
		try {
			JSONObject jobj = new JSONObject(e.getMessage());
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
		} catch (JSONException e1) {
			e1.printStackTrace();
			SToast.showToast("分享失败了", this);
		}
		if (shareDialog!=null)
			shareDialog.dismiss();
	}

	@Override
	public void onComplete(String value) {
		// Share request succeeded: the reply is handed to WindowUtils.setText, the loading dialog
		// closes and the share dialog is dismissed.
		WindowUtils.setText(value);
		ViewUtils.dismissLoadingDialog(this);
		SToast.showToast("分享成功", this);
		if (shareDialog!=null)
			shareDialog.dismiss();
	}

	@Override
	public void onAdd() {
		// orderNum is updated before the price is parsed, so "Buy now" uses the new quantity even
		// when the total cannot be computed and the label keeps its old text.
		orderNum = editNumber.getNum();
		try {
			// The total is the unit price times the quantity, for example "12.5" with 3 gives
			// 37.5, which Util.subZeroAndDot formats for the label.
			priceAll = Double.valueOf(bean.getGoods().getSalePrice()) * orderNum;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		// The text size is chosen from the new total. Totals of 100000 or more
		// get 17, all others 22.
		if (priceAll>=100000)
			servicePriceAllT.setTextSize(17);
		else
			servicePriceAllT.setTextSize(22);
		servicePriceAllT.setText(Util.subZeroAndDot(priceAll));
	}

	@Override
	public void onDel() {
		// The same count as onAdd, from the editor's new quantity.
		onAdd();
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case FLAG_INFO:
			// A code of 0 means success; the parsed bean and the flags are left for onNetComplete
			// to read.
			if(baseBean.getCode() == 0){
				isSucc=true;
				bean = NetControllerV171.parseJsonToObj(baseBean.getData(), WareDetailBean.class);
			}else{
				isSucc=false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_ADD_CART:
			if(baseBean.getCode() == 0){
				isSucc=true;
			}else{
				isSucc=false;
				errMsg = baseBean.getMsg();
			}
			break;
		default:
			break;
		}
		
	}

	

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Closes the loading dialog first, then reads the state that onNetResult stored for this
		// flag.
		ViewUtils.dismissLoadingDialog(this);
		switch (flag) {
		case FLAG_INFO:
			// Content is shown only when the reply succeeded and produced goods data; anything
			// else takes the error branch below.
			if(isSucc && bean != null && bean.getGoods()!=null){
				cartBtn.setVisibility(View.VISIBLE);
				errLayout.setVisibility(View.GONE);
				succ.setVisibility(View.VISIBLE);
				rightBtn.setVisibility(View.VISIBLE);
				if (bean.getGoods() != null) {
					wareTitle.setText(bean.getGoods().getGoodsName());
					wareDetail.setText(bean.getGoods().getGoodsBrief());
					servicePriceT.setText(bean.getGoods().getSalePrice());
					servicePricedT.setText(bean.getGoods().getPurchasePrice());
					// Both the original price and its companion label are drawn struck through,
					// next to the sale price.
					servicePricedT.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					serviceMoney2T.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					servicePriceAllT.setText(bean.getGoods().getSalePrice());
				}
				
				if (bean.getAttrs()!=null && bean.getAttrs().getGoodsAttention()!=null) {
					// The features text is split on the literal "|" character, so "A|B|C" becomes
					// three 14sp text rows, the last with a 15dp bottom margin.
					String[] characteristic = bean.getAttrs().getGoodsAttention().getAttrValueName().split("\\|");
					if (characteristic != null) {
						LinearLayout.LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llp.leftMargin = Util.dip2px(this, 20);
						llp.topMargin = Util.dip2px(this, 10);
						llp.rightMargin = Util.dip2px(this, 20);
						for (int i = 0; i < characteristic.length; i++) {
							TextView charTv = new TextView(this);
							charTv.setText(characteristic[i]);
							charTv.setTextColor(getResources().getColor(R.color.e));
							charTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
							if (i==characteristic.length-1) {
								llp.bottomMargin = Util.dip2px(this, 15);
							}
							charTv.setLayoutParams(llp);
							CharacteristicLayout.addView(charTv);
						}
					} else {
						CharacteristicLayout.setVisibility(View.GONE);
					}
				} else {
					CharacteristicLayout.setVisibility(View.GONE);
				}
				
				// Tag icons are cleared and redrawn as 47dp squares, one per corner tag url,
				// loaded by the image loader.
				lableLayout.removeAllViews();
				LinearLayout.LayoutParams llp = new LayoutParams(Util.dip2px(this, 47), Util.dip2px(this, 47));
				if (bean.getGoods().getCornerTags()!=null) {
					for (String imgUrl : bean.getGoods().getCornerTags()) {
						ImageView img = new ImageView(this);
						img.setLayoutParams(llp);
						img.setScaleType(ScaleType.FIT_XY);
						ImageLoader.getInstance().displayImage(imgUrl, img);
						lableLayout.addView(img);
					}
				}
				
				images = new ArrayList<ImageView>();
				// The number of gallery pictures sets the number of dots and pages; no gallery
				// counts as zero.
				viewpagerSize = bean.getGallerys() == null ? 0 : bean.getGallerys().size();
				if (images!=null) {
					images.clear();
				}
				// Adds one dot per picture to pointGroup, with the first one lit to match the
				// first page.
				for (int i = 0; i < viewpagerSize; i++) {
					ImageView imageView = new ImageView(this);
					if (i == 0)
						imageView.setImageResource(R.drawable.banner_glide_h);
					else
						imageView.setImageResource(R.drawable.banner_glide_n);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 5);
					imageView.setLayoutParams(lp);
					pointGroup.addView(imageView);
					images.add(imageView);
				}
				// 初始化imageview
				if (viewpagerSize > 1) {
					for (int i = 0; i < viewpagerSize; i++) {
						ImageView imageView = new ImageView(this);
						android.view.ViewGroup.LayoutParams vl = new android.view.ViewGroup.MarginLayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						imageView.setLayoutParams(vl);
						imageView.setScaleType(ScaleType.FIT_CENTER);
						list.add(imageView);
					}
				} else if (viewpagerSize == 1) {
					for (int i = 0; i < 2; i++) {
						ImageView imageView = new ImageView(this);
						android.view.ViewGroup.LayoutParams vl = new android.view.ViewGroup.MarginLayoutParams(LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						imageView.setLayoutParams(vl);
						imageView.setScaleType(ScaleType.FIT_CENTER);
						list.add(imageView);
					}
				}

				if (viewpagerSize == 1)
					isOneImg = true;
				else
					isOneImg = false;
				if (isOneImg) {
					pointGroup.setVisibility(View.GONE);
				} else {
					pointGroup.setVisibility(View.VISIBLE);
				}

				if (viewpagerSize > 0) {
					adapter = new WareDetailViewPageAdapter(bean, this, isOneImg);
					viewPager.setAdapter(adapter);
					viewPager.setOnPageChangeListener(this);
					// The pager starts far into its range at a multiple of the page count, for
					// example 3000 for three pages, which lands on dot 0 by the remainder rule in
					// onPageSelected.
					viewPager.setCurrentItem(list.size() * 1000);
				} else {
					viewPager.setVisibility(View.GONE);
				}
				
				
				
				
				// Parallax: while the scroll offset is less than the gallery area's height, the
				// pager moves down by half of it, so scrolling 400px shifts it 200px.
				scrollView.setIScrollChangeListener(new IScrollChangeListener() {
					@Override
					public void ScrollChanged(int y) {
						if (y<viewpagerLayout.getHeight()) {
							ViewHelper.setTranslationY(viewPager, y/2);   //如果不需要缩放动画，不加if判断即可
						}
					}
				});
				
				// Each activity entry becomes an inflated row with its title and description, and
				// a tap on the row goes through advClickListener.
				advLayout.removeAllViews();
				if (bean.getActivityList()!=null) {
					for (AdvBean adv : bean.getActivityList()) {
						LinearLayout advRowLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_secondhand_detail_adv, null);
						TextView titleTv = (TextView) advRowLayout.findViewById(R.id.layout_secondhand_detail_adv_titleTv);
						TextView descTv = (TextView) advRowLayout.findViewById(R.id.layout_secondhand_detail_adv_descTv);
						titleTv.setText(adv.getTitle());
						descTv.setText(adv.getDesc());
						advRowLayout.setOnClickListener(new advClickListener(adv));
						this.advLayout.addView(advRowLayout);
					}
				}
				
				// Only a first content entry with typeId 1 is used. Its url is loaded, and once it
				// completes, a region decoder opens the copy in the disk cache to read the full
				// height and width. handler then slices it.
				if (bean.getGoodsContent() != null && bean.getGoodsContent().size() > 0 && 1 == bean.getGoodsContent().get(0).getTypeId()) {
					ImageLoader.getInstance().loadImage(bean.getGoodsContent().get(0).getContent(), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									try {
										bitmapRegionDecoder = BitmapRegionDecoder.newInstance(ImageLoader.getInstance()
														.getDiscCache().get(bean.getGoodsContent().get(0).getContent()).getPath(), false);
										height = bitmapRegionDecoder.getHeight();
										width = bitmapRegionDecoder.getWidth();
										option.inPreferredConfig = Bitmap.Config.RGB_565;
										handler.sendEmptyMessage(0);
									} catch (IOException e1) {
										e1.printStackTrace();
									}

								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
				}
			} else {
				// On failure the buttons are hidden, the server message is shown when there is
				// one, and tapping the error layout calls getData again.
				cartBtn.setVisibility(View.GONE);
				rightBtn.setVisibility(View.INVISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				if(errMsg != null)
					errText.setText(errMsg);
				
				errLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getData();
					}
				});
			}
			break;
		case FLAG_ADD_CART:
			if(isSucc){
				SToast.showToast("添加购物车成功", this);
				// Other screens are told about the addition through the action_add_cart broadcast,
				// and the click is tracked with the parsed price, or 0.
				sendBroadcast(new Intent("com.MIRIVO.sph.action_add_cart"));
				
				double salePriceD = 0;
				try {
					salePriceD = Double.valueOf(bean.getGoods().getSalePrice());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				ScUtil.scTrackV2("addToShoppingcart", ScUtil.getValues(
						"commodityID", "commodityname", "commodityCategory",
						"pricePerCommodity"), ScUtil.getValues(bean
						.getGoods().getGoodsId(), bean.getGoods()
						.getGoodsName(), Util.isEmpty(bean.getGoods()
						.getSubCateName()) ? "" : bean.getGoods()
						.getSubCateName(), salePriceD));
			}else{
				SToast.showToast(errMsg, this);
			}
			break;
		default:
			break;
		}
		// Clears both flags so the next reply starts from failure with no message.
		isSucc=false;
		errMsg=null;
	}
	
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clears any slices from an earlier load before adding new ones.
			if (bottomLayout.getChildCount()!=0) {
				bottomLayout.removeAllViews();
			}
			// The image is cut into square bands as tall as it is wide, rounding up. For
			// 1000×2500, that gives 2500/1000 = 2 with a remainder, so 3 bands.
			int bitmapCount = height % width == 0 ? height / width : height / width + 1;
			if(bottomllp==null)
				bottomllp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < bitmapCount; i++) {
				ImageView bottomIv = new ImageView(WareDetailActivity.this);
				bottomIv.setLayoutParams(bottomllp);
				Rect mRect;
				int minheight;
				// The last band runs to the bottom edge. In the 1000×2500 case it covers rows 2000
				// to 2500, and its minimum height is 500 times the screen width over 1000, half a
				// screen width.
				if (i == bitmapCount - 1) {
					mRect = new Rect(0, width * i, width, height);
					minheight = (height-width*i)*Util.getwidth(WareDetailActivity.this)/width;
				} else {
					// Every other band is a full square, and its minimum height is one screen
					// width.
					mRect = new Rect(0, width * i, width, width * (i + 1));
					minheight = Util.getwidth(WareDetailActivity.this);
				}
				// Each band is decoded on its own with the shared RGB_565 options, so the whole
				// tall image is never held in a single bitmap.
				bottomIv.setImageBitmap(bitmapRegionDecoder.decodeRegion(mRect, option));
				bottomIv.setMinimumHeight(minheight);
				bottomLayout.addView(bottomIv);
			}
		}

	};

	private void registReceiver() {
		// Registers only when there is no receiver yet, which matches the single unregister in
		// onDestroy.
		if (cartNumReceiver == null) {
			cartNumReceiver = new CartNumRefreshReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.MIRIVO.sph.action_refresh_cart_num_succ");
			registerReceiver(cartNumReceiver, filter);
		}
	}

	private void unRegistReceiver() {
		if (cartNumReceiver != null) {
			unregisterReceiver(cartNumReceiver);
		}
	}
	/**
	 * 购物车数量更新后刷新数量显示
	 */
	class CartNumRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates the badge from key_cart_num, where a missing or zero count hides it.
			if (intent != null && "com.MIRIVO.sph.action_refresh_cart_num_succ".equals(intent.getAction())) {
				int cartNum = intent.getIntExtra("key_cart_num", 0);
				if (cartNum==0) {
					cartNumTv.setVisibility(View.GONE);
				} else {
					cartNumTv.setText(String.valueOf(cartNum));
					cartNumTv.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Holds one activity entry so each row opens its own target.
	 */
	class advClickListener implements OnClickListener {

		private AdvBean adv;

		public advClickListener(AdvBean adv) {
			this.adv = adv;
		}

		@Override
		public void onClick(View v) {
			Intent advIntent = null;
			// AdsUtil.go2NextAct builds the target intent only for a non-empty entry, and nothing
			// happens when it returns null.
			if (!Util.isEmpty(adv)) {
				advIntent =  AdsUtil.go2NextAct(WareDetailActivity.this, adv);
			}
			if (advIntent!=null) {
				startActivity(advIntent);
				overridePendingTransition(R.anim.activity_start_int_anim,R.anim.activity_start_out_anim);
			}
		}
	}
}
