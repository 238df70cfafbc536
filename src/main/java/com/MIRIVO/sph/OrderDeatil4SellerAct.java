/*
 * Shows one order's detail on the seller side and lets the seller act on it. `init` reads `type`,
 * `orderId` and `goodsId` from the intent. `getData` then sends one of two requests. `onNetResult`
 * parses the reply into `bean` and sets `isSucc`/`errMsg`. `onNetComplete` reads those fields to
 * fill the list header, build the action buttons and set the logistics adapter, or to show a retry
 * panel, and then clears them. Action buttons report back through the three-argument callbacks,
 * which reload on success. Refresh broadcasts and `RESULT_OK` activity results also call
 * `getData`.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.LogisticsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.DeliveryInfoBean;
import com.MIRIVO.sph.bean.OrderDetai4SellerBean;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.listener.DynamicButtonClick;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.AutofitButton;
import com.MIRIVO.sph.widget.SPHDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Implements two listener interfaces. The two-argument callbacks handle the page's own detail
 * request, and the `position` overloads handle requests started by the dynamic action buttons.
 */
public class OrderDeatil4SellerAct extends BaseTouchBackActivity
		implements OnClickListener,OnNetResultListenerV170,OnAdapterNetResultListener {
	private TextView orderNoTv;
	private TextView orderTimeTv;
	private TextView allPriceTv;
	private TextView discountPriceTv;
	private TextView finalPriceTv;
	private TextView orderStateTv;
	private TextView refoundstateTv;
	private TextView refoundTv;
	private LinearLayout btnLayout;
	private ImageView goodIv;
	private TextView goodNameTv;
	private TextView goodPriceTv;
	private TextView emsTypenNameTv;
	private TextView emsNameTv;
	private TextView emsPhoneTv;
	private TextView emsAddrTv;
	private TextView emsMaintainHintTv;
	private TextView emsMaintainTypeNameTv;
	private TextView curingStateNameTv;
	private ImageButton backBtn;

	/**
	 * 1 or 2 from the "type" extra, defaulting to 2. It picks the header icon, the chat button's
	 * visibility, the activity opened from the goods row and the product type sent to chat.
	 */
	private int type;
	private TableRow goodLayout;
	private TextView redPacketsTv;
	private TextView quanPriceTv;
	private TextView postageTv;
	private TextView balanceTv;
	private ListView listView;
	private View headView;
	private LinearLayout addrLayout;
	private LogisticsListAdapter adapter;
	private TextView titleTv;
	private ImageButton rightBtn;
	private SPHDialog dialog;
	private RelativeLayout errLayout;
	private TextView errTv;
	private ImageView errIv;
	private ImageView typeIv;
	private RefreshReceiver refreshReceiver;
	/**
	 * Reused across loads, so keys put by an earlier successful load stay in it until overwritten.
	 */
	private ContentValues userCV;
	private String orderId;
	private NetControllerV171 mNetController;
	/**
	 * Null until a successful parse. A failed request leaves the previous value in place, and
	 * click handlers read it.
	 */
	private OrderDetai4SellerBean bean;
	/**
	 * When non-empty, the page is in modify-price mode. It requests the goods endpoint, hides the
	 * deduction rows and the address block, and styles buttons by code 1001.
	 */
	private String goodsId;
	/**
	 * Set by `onNetResult` and read by the matching `onNetComplete`, which resets both `isSucc`
	 * and `errMsg` so no outcome leaks into the next request.
	 */
	private boolean isSucc;
	private String errMsg;
	@Override
	protected void setContentView() {
		setContentView(R.layout.act_order_detail);
		// Inflated here because `findView` looks up the header's children inside `headView` and
		// needs it to exist first.
		headView = getLayoutInflater().inflate(
				R.layout.order_head_list_head_4seller, null);
		userCV = new ContentValues();
		// Created only once, so re-entering this method does not replace a controller with tasks
		// in flight.
		if (mNetController == null)
			mNetController = new NetControllerV171();
		registRefreshReceiver();
	}

	@Override
	protected void findView() {
		
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		rightBtn = (ImageButton) findViewById(R.id.top_bar_rightBtn);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);

		listView = (ListView) findViewById(R.id.order_maintain_listview);
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errTv = (TextView) findViewById(R.id.net_err_textview);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);
		
		typeIv = (ImageView) headView.findViewById(R.id.order_maintain_list_typeImg);
		orderNoTv = (TextView) headView.findViewById(R.id.order_maintain_list_orderNoT);
		orderTimeTv = (TextView) headView.findViewById(R.id.order_maintain_list_orderTime);
		allPriceTv = (TextView) headView.findViewById(R.id.order_maintain_list_allPriceT);
		discountPriceTv = (TextView) headView.findViewById(R.id.order_maintain_list_discountPriceT);
		finalPriceTv = (TextView) headView.findViewById(R.id.order_maintain_list_finalPriceT);
		orderStateTv = (TextView) headView.findViewById(R.id.order_maintain_list_orderStateT);
		refoundstateTv = (TextView) headView.findViewById(R.id.order_maintain_list_refound_stateT);
		refoundTv = (TextView) headView.findViewById(R.id.order_maintain_list_refound_T);
		btnLayout = (LinearLayout) headView.findViewById(R.id.order_maintain_list_btnLayout);
		goodIv = (ImageView) headView.findViewById(R.id.order_maintain_list_thumImg);
		goodNameTv = (TextView) headView.findViewById(R.id.order_maintain_list_goodNameT);
		goodPriceTv = (TextView) headView.findViewById(R.id.order_maintain_list_priceT);
		emsTypenNameTv = (TextView) headView.findViewById(R.id.order_maintain_list_typeNameT);
		emsNameTv = (TextView) headView.findViewById(R.id.order_maintain_list_nameT);
		emsPhoneTv = (TextView) headView.findViewById(R.id.order_maintain_list_phoneT);
		emsAddrTv = (TextView) headView.findViewById(R.id.order_maintain_list_addrT);
		emsMaintainHintTv = (TextView) headView.findViewById(R.id.order_maintain_list_maintain_hintT);
		emsMaintainTypeNameTv = (TextView) headView.findViewById(R.id.order_maintain_list_maintain_typeNameT);
		curingStateNameTv = (TextView) headView.findViewById(R.id.order_maintain_list_curingStateT);
		goodLayout = (TableRow) headView.findViewById(R.id.order_maintain_list_goodsLayout);
		redPacketsTv = (TextView) headView.findViewById(R.id.order_maintain_list_redPacketsTv);
		quanPriceTv = (TextView) headView.findViewById(R.id.order_maintain_list_quanPriceTv);
		postageTv = (TextView) headView.findViewById(R.id.order_maintain_list_postageTv);
		balanceTv = (TextView) headView.findViewById(R.id.order_maintain_list_balanceTv);
		addrLayout = (LinearLayout) headView.findViewById(R.id.order_maintain_list_emsLayout);

	}

	@Override
	protected void init() {
		// The header is added before any adapter is set. The adapter is only attached after data
		// arrives, in `onNetComplete`.
		listView.addHeaderView(headView);		
		type = getIntent().getIntExtra("type", 2);
		rightBtn.setImageResource(R.drawable.detaile_talk);
		rightBtn.setOnClickListener(this);

		orderId = getIntent().getStringExtra("orderId");
		goodsId = getIntent().getStringExtra("key_goods_id");

		// A `type` other than 1 or 2 leaves the title and type icon at their layout defaults.
		if (1 == type) {
			titleTv.setText("订单详情");
			typeIv.setImageResource(R.drawable.icon_maintain);
		} else if (2 == type) {
			// The chat button is hidden for type 2 and stays visible for type 1.
			rightBtn.setVisibility(View.INVISIBLE);
			titleTv.setText("订单详情");
			typeIv.setImageResource(R.drawable.icon_second);
		}
		backBtn.setOnClickListener(this);
		goodLayout.setOnClickListener(this);
		// The first load is triggered here, after all listeners are attached.
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mNetController != null){
			// Cancels the pending request so a late reply does not try to update a destroyed
			// screen.
			mNetController.cancelTask();
		}
		if(dialog != null){
			dialog.dismiss();
		}
		unregistRefreshReceiver();
	}
	
	private void getData() {
		// Hides the list and shows the error layout as a blank backdrop, with its text and icon
		// hidden, while the loading dialog runs.
		listView.setVisibility(View.GONE);
		errLayout.setVisibility(View.VISIBLE);
		errTv.setVisibility(View.GONE);
		errIv.setVisibility(View.GONE);
		ViewUtils.showLoadingDialog(this,true);
		// Order mode posts `orderId` to "order/detail". Modify-price mode posts `goodsId` to the
		// goods endpoint. Both report to this activity's two-argument callbacks.
		if(Util.isEmpty(goodsId)){
			String[] keys = mNetController.getStrArr("orderId");
			String[] values = mNetController.getStrArr(orderId);
			mNetController.requestNet(false, "order/detail", keys,
					values, this, false, false, 0, null);
		}else{
			String[] keys = mNetController.getStrArr("goodsId");
			String[] values = mNetController.getStrArr(goodsId);
			mNetController.requestNet(false, "v2/user/goods/order/toModifyPrice", keys,
					values, this, false, false, 0, null);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only replaces the intent returned by `getIntent`. `type`, `orderId` and `goodsId` were
		// copied in `init` and keep their old values.
		setIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;

		case R.id.order_maintain_list_goodsLayout:
			Intent intent = null;
			// Type 2 opens `GoodsInfoAct` and tags the referrer. Any other type opens
			// `WareDetailActivity`. The product id is added only when goods info exists.
			if (type == 2) {
				intent = new Intent(OrderDeatil4SellerAct.this,GoodsInfoAct.class);
				intent.putExtra("key_refer", "order_detail");
			} else {
				intent = new Intent(OrderDeatil4SellerAct.this,WareDetailActivity.class);
			}
			if (bean.getGoodsInfo() != null) {
				intent.putExtra("key_product_id", bean.getGoodsInfo()
						.getGoodsId());
			}
			startActivity(intent);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;

		case R.id.top_bar_rightBtn:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("from", "OrderDetailAct");
			MobclickAgent.onEvent(OrderDeatil4SellerAct.this, "chat_online", map);

			// Writes a fixed contact row to the user table before opening the chat session with
			// the same id, so the session has a nickname to show.
			ContentValues userCV = new ContentValues();
			userCV.put("hxid", "400-630-8055");
			userCV.put("nickname", "在线客服");
			DbUtils.handleUserDb(this, userCV);

			intent = new Intent();
			// A product card is attached only when a detail has loaded with goods info. The first
			// argument maps type 2 to "1" and every other type to "2", and the numeric state
			// fields are turned into strings by concatenating "".
			if (bean != null && bean.getGoodsInfo() != null) {
			ProductDetailBean productDetailBean = new ProductDetailBean(
					type == 2 ? "1" : "2", bean.getGoodsInfo().getGoodsId(),
					bean.getGoodsInfo().getSalePrice(), bean.getGoodsInfo()
							.getGoodsThumb(), bean.getGoodsInfo()
							.getUsageStateName(), bean.getGoodsInfo()
							.getGoodsName(), bean.getGoodsInfo().getState()
							+ "", bean.getGoodsInfo().getBizType() + "", bean
							.getGoodsInfo().getGoodsState()
							+ "");
			intent.putExtra("productDetailBean", productDetailBean);
			}
			NimUIKit.startP2PSession(this, "400-630-8055", intent);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLoadCache(Object cacheData) {
		
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Only code 0 counts as success. Any other code keeps the server message for the error
		// panel.
		if(baseBean.getCode() == 0){
			isSucc = true;
			bean = NetControllerV171.parseJsonToObj(baseBean.getData(), OrderDetai4SellerBean.class);
		}else{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		
		ViewUtils.dismissLoadingDialog(this);
		// Renders only when the request succeeded and parsing produced a bean. A success whose
		// data fails to parse falls through to the error panel.
		if(isSucc && bean != null){
			// Stores the counterpart user for chat. A missing head image falls back to a fixed
			// image URL, and a missing nickname falls back to the easemob id.
			if (bean.getUser() != null && (!Util.isEmpty(bean.getUser().getEasemobId())) ) {
				userCV.put("hxid",bean.getUser().getEasemobId());
				userCV.put("imgurl", Util.isEmpty(bean.getUser().getHeadImg())?"http://img.example/Thumbnail/kf.png":bean.getUser().getHeadImg());
				userCV.put("nickname", Util.isEmpty(bean.getUser().getNickName()) ? bean.getUser().getEasemobId() : bean.getUser().getNickName());
				DbUtils.handleUserDb(this, userCV);
			}
	
			listView.setVisibility(View.VISIBLE);
			errLayout.setVisibility(View.GONE);
	
			orderNoTv.setText(String.format("订单号\t\t\t%s", bean.getOrderNo()));
			if (!Util.isEmpty(bean.getCreateTime())) {
				orderTimeTv.setVisibility(View.VISIBLE);
				orderTimeTv.setText(String.format("下单时间\t\t\t%s", bean.getCreateTime()));
			} else {
				orderTimeTv.setVisibility(View.GONE);
			}
			if(!Util.isEmpty(bean.getTotalFee())){
				allPriceTv.setVisibility(View.VISIBLE);
				allPriceTv.setText(String.format("商品金额\t\t\t\t\t\t\t\t\t%s元", bean.getTotalFee()));
			}else{
				allPriceTv.setVisibility(View.GONE);
			}
	
			if (!Util.isEmpty(bean.getExpressFee())) {
				postageTv.setText(String.format("运费        \t\t\t\t\t\t\t\t\t+ %s元", bean.getExpressFee()));
				postageTv.setVisibility(View.VISIBLE);
			} else {
				postageTv.setVisibility(View.GONE);
			}
	
			if(!Util.isEmpty(bean.getFeeTypeName())){
				// A server-supplied label of exactly three characters gets four extra spaces
				// before the tabs. Any other length uses tabs only. With no label, a fixed label
				// is used.
				finalPriceTv.setText(String.format(bean.getFeeTypeName().length() == 3? "%s    \t\t\t\t\t\t\t\t\t%s元": "%s\t\t\t\t\t\t\t\t\t%s元",bean.getFeeTypeName(), bean.getPayFee()));
			}else{
				finalPriceTv.setText(String.format("订单金额\t\t\t\t\t\t\t\t\t%s元", bean.getPayFee()));
			}
			// The deduction rows (discount, red packet, voucher, balance) appear only in order
			// mode, each only when its value is non-empty.
			if(Util.isEmpty(goodsId)){
				if (!Util.isEmpty(bean.getReduceFee())) {
					discountPriceTv.setVisibility(View.VISIBLE);
					discountPriceTv.setText(String.format("立减        \t\t\t\t\t\t\t\t\t- %s元", bean.getReduceFee()));
				} else {
					discountPriceTv.setVisibility(View.GONE);
				}
		
				if (Util.isEmpty(bean.getRedbagTotal())) {
					redPacketsTv.setVisibility(View.GONE);
				} else {
					redPacketsTv.setText(String.format("红包        \t\t\t\t\t\t\t\t\t- %s元", bean.getRedbagTotal()));
					redPacketsTv.setVisibility(View.VISIBLE);
				}
		
				if (Util.isEmpty(bean.getBonusMoney())) {
					quanPriceTv.setVisibility(View.GONE);
				} else {
					quanPriceTv.setText(String.format("现金券    \t\t\t\t\t\t\t\t\t- %s元", bean.getBonusMoney()));
					quanPriceTv.setVisibility(View.VISIBLE);
				}
		
				if (!Util.isEmpty(bean.getCoinTotal())) {
					balanceTv.setText(String.format("心上余额\t\t\t\t\t\t\t\t\t- %s元", bean.getCoinTotal()));
					balanceTv.setVisibility(View.VISIBLE);
				} else {
					balanceTv.setVisibility(View.GONE);
				}
			}else{
				discountPriceTv.setVisibility(View.GONE);
				redPacketsTv.setVisibility(View.GONE);
				quanPriceTv.setVisibility(View.GONE);
				balanceTv.setVisibility(View.GONE);
			}
	
			orderStateTv.setText(bean.getStateName());
			curingStateNameTv.setText(bean.getCuringStateName());
	
			// No buttons, or an empty list, hides the whole button row.
			if (bean.getButton() == null || bean.getButton().size() == 0) {
				btnLayout.setVisibility(View.GONE);
			} else {
				btnLayout.setVisibility(View.VISIBLE);
				// Old buttons are removed first because every reload rebuilds the row and would
				// otherwise append duplicates.
				if (btnLayout.getChildCount() != 0) {
					btnLayout.removeAllViews();
				}
				// One shared `LayoutParams` object sizes every button at 75×30 dp with a 10 dp
				// right margin.
				LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(Util.dip2px(this, 75),Util.dip2px(this, 30));
				btnlp.rightMargin = Util.dip2px(this, 10);
	
				for (ButtonBean btnBean : bean.getButton()) {
					AutofitButton btn = new AutofitButton(this);
					btn.setLayoutParams(btnlp);
					btn.setPadding(0, 0, 0, 0);
					btn.setText(btnBean.getName());
	
					// A disabled button (`getDisable() == 1`) is greyed out and gets no click
					// listener.
					if (btnBean.getDisable() == 1) {
						btn.setBackgroundResource(R.drawable.btn_no_click);
						btn.setTextColor(getResources().getColor(R.color.hintcolor));
					} else {
						// Order mode gives codes 2 and 3 the buy style with white text, and every
						// other code the red style. Modify-price mode reverses this: only 1001
						// gets the red style.
						if(Util.isEmpty(goodsId)){
							if (btnBean.getCode() == 2 || btnBean.getCode() == 3) {
								btn.setBackgroundResource(R.drawable.buy_btn_selector);
								btn.setTextColor(getResources().getColor(R.color.white));
							} else {
								btn.setBackgroundResource(R.drawable.btn_red_selector);
								btn.setTextColor(getResources().getColor(R.color.b));
							}
						}else{
							if(btnBean.getCode() == 1001){
								btn.setBackgroundResource(R.drawable.btn_red_selector);
								btn.setTextColor(getResources().getColor(R.color.b));
							}else{
								btn.setBackgroundResource(R.drawable.buy_btn_selector);
								btn.setTextColor(getResources().getColor(R.color.white));
							}
						}
						// The click handler receives this activity as the adapter-result listener
						// and shares `mNetController`, so its request results return to the
						// three-argument `onNetResult` and `onNetComplete`.
						btn.setOnClickListener(new DynamicButtonClick(OrderDeatil4SellerAct.this, btnBean, bean.getOrderId(), bean.getUser(), bean.getGoodsInfo(),this,mNetController,bean.getPayFee(),bean.getArticleId(),type,bean.getGoodsInfo() == null ? null : bean.getGoodsInfo().getSalePrice(),bean.getBuyer()));
					}
	
					btnLayout.addView(btn);
	
				}
			}
	
			refoundstateTv.setText(bean.getRefundStateName());
			refoundTv.setText(bean.getRefundReason());
	
			if (bean.getGoodsInfo() != null) {
				ImageLoader.getInstance().displayImage(bean.getGoodsInfo().getGoodsThumb(), goodIv);
				goodNameTv.setText(bean.getGoodsInfo().getGoodsName());
				goodPriceTv.setText("¥"+Util.subZeroAndDot(bean.getGoodsInfo().getSalePrice()));
	
			}
			// For type 1, a company address is shown as the return address. Without one, a fixed
			// hint and the receiving-address label are shown. Type 2 leaves these views as they
			// are.
			if (type == 1 && bean.getCompanyAddress() != null) {
				emsMaintainHintTv.setVisibility(View.VISIBLE);
				emsMaintainTypeNameTv.setVisibility(View.VISIBLE);
				emsMaintainHintTv.setText(bean.getCompanyAddress().getAddress());
				emsMaintainTypeNameTv.setText("商品回寄地址:");
	
				emsTypenNameTv.setText("服务商品取送货方式：\t"+ bean.getDeliveryName());
			} else if (type == 1) {
				emsTypenNameTv.setText("服务商品取送货方式：\t"+ bean.getDeliveryName());
				emsMaintainHintTv.setText("限北京五环内");
				emsMaintainHintTv.setVisibility(View.VISIBLE);
				emsMaintainTypeNameTv.setVisibility(View.VISIBLE);
				emsMaintainTypeNameTv.setText("收货地址：");
			}
	
			// An `addressId` of "0" is treated the same as having no address: the label, name,
			// phone and address views are hidden. Otherwise, the city and address are joined with
			// no separator.
			if (bean.getUserAddress() != null&& !"0".equals(bean.getUserAddress().getAddressId())) {
				emsNameTv.setText(bean.getUserAddress().getContactName());
				emsPhoneTv.setText(bean.getUserAddress().getPhone());
				emsAddrTv.setText(new StringBuilder().append(bean.getUserAddress().getCity()).append(bean.getUserAddress().getAddress()).toString());
			} else if (bean.getUserAddress() == null || "0".equals(bean.getUserAddress().getAddressId())) {
				emsMaintainTypeNameTv.setVisibility(View.GONE);
				emsNameTv.setVisibility(View.GONE);
				emsPhoneTv.setVisibility(View.GONE);
				emsAddrTv.setVisibility(View.GONE);
			}
	
			// In modify-price mode, the whole address block is hidden regardless of the branch
			// above.
			if (!Util.isEmpty(goodsId)) {
				addrLayout.setVisibility(View.GONE);
			}
	
			// Only the first express entry is passed to the adapter. It gets null when the list is
			// missing or empty.
			adapter = new LogisticsListAdapter(
					OrderDeatil4SellerAct.this,
					bean.getExpressInfo() == null || bean.getExpressInfo().isEmpty() ? null : (DeliveryInfoBean) bean.getExpressInfo().get(0));
			listView.setAdapter(adapter);
		}else{
			listView.setVisibility(View.GONE);
			errLayout.setVisibility(View.VISIBLE);
			errTv.setVisibility(View.VISIBLE);
			errIv.setVisibility(View.VISIBLE);
			// A null message, as happens when the request never delivered a result, falls back to
			// a generic network error text. Tapping the panel retries `getData`.
			errTv.setText(errMsg == null ? "网络连接异常" : errMsg);
			errLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getData();
				}
			});
		}
		isSucc = false;
		errMsg = null;
	}
	
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		// Button actions also treat code 101 as success.
		if(baseBean.getCode() == 0 || baseBean.getCode() == 101){
			isSucc = true;
		}else{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(int flag, int position) {
		ViewUtils.dismissLoadingDialog(this);
		// Success reloads the whole detail, so button-driven changes show up on screen. Failure
		// only shows a toast and leaves the current page as it is.
		if(isSucc){
			getData();
		}else{
			SToast.showToast(errMsg,this);
		}
		isSucc = false;
		errMsg = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any `RESULT_OK` reloads the page, whatever the `requestCode`.
		if(resultCode == RESULT_OK){
			getData();
		}
	}
	
	private void registRefreshReceiver() {
		// The null check keeps a second call from registering the receiver twice.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_refresh_order");
			filter.addAction("com.new.sph.action_modify_order_price");
			registerReceiver(refreshReceiver, filter);
		}
	}

	private void unregistRefreshReceiver() {
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
		}
	}
	
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			if ("com.MIRIVO.sph.action_refresh_order".equals(intent.getAction())) {
				getData();
			} else if ("com.new.sph.action_modify_order_price".equals(intent.getAction())) {
				getData();
			}
		}
	}
}
