/*
 * Renders a list of orders as rows showing goods, price summary, state texts and a strip of action
 * buttons built from the server's button codes. Taps go through BtnListener, which either opens
 * another screen or, after a confirmation dialog, sends a request through the network controller
 * tagged with a FLAG_ constant and the row position. The controller reports back through
 * onNetResult, which stores the outcome in fields, and onNetComplete, which reads those fields,
 * resets the order fragments' pull-to-refresh state and then refreshes the tabs, replaces one row
 * or shows an error toast. refresh supplies the data and builds the icon size that getView needs
 * for corner icons.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.BaseActivity;
import com.MIRIVO.sph.DiscoveryDetailAct;
import com.MIRIVO.sph.EvaluateActV271;
import com.MIRIVO.sph.LogisticsInfoAct;
import com.MIRIVO.sph.OrderListAct;
import com.MIRIVO.sph.PayWayAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ReSellSuccAct;
import com.MIRIVO.sph.RefundReasonAct;
import com.MIRIVO.sph.SendGoodAct;
import com.MIRIVO.sph.ShowOrderAct;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.OrderListBean;
import com.MIRIVO.sph.bean.ProductDetailBean;
import com.MIRIVO.sph.fragment.AllOrderFragment;
import com.MIRIVO.sph.fragment.DoneOrderFragment;
import com.MIRIVO.sph.fragment.WaitDeliverOrderFragment;
import com.MIRIVO.sph.fragment.WaitReceiptOrderFragment;
import com.MIRIVO.sph.fragment.WaitpayOrderFragment;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.ScrollListenerHorizontalScrollView;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

import org.json.JSONException;

public class OrderListAdapter extends FatherBaseAdapter implements
		OnAdapterNetResultListener {

	/**
	 * Used to inflate rows, read resources and start screens; it must be an Activity because
	 * startActivityForResult and overridePendingTransition are called on it.
	 */
	private Activity context;
	/**
	 * The bound order list. refresh replaces it wholesale, a FLAG_REFRESH completion edits it in
	 * place, and BtnListener reads it at click time.
	 */
	private OrderListBean data;
	/**
	 * Every request goes through this controller, with the adapter passed as its result listener.
	 */
	private NetControllerV171 mNetController;
	/**可显示的按钮code，需保持升序以便二分查找*/
	private int[] codes = {1,2,3,4,5,6,8,9,10,11,12,13};
	/**
	 * These flags are passed to requestNet and come back unchanged in onNetResult and
	 * onNetComplete to tell which request finished.
	 */
	private static final int FLAG_REFOUND = 291;// 退款
	private static final int FLAG_COMPLETE = 292;// 确认收货
	private static final int FLAG_REFRESH = 293;// 订单列表刷新
	private static final int FLAG_DELETE = 294;// 删除订单
	private static final int FLAG_CANCEL = 295;// 取消订单
	private static final int FLAG_RE_SELL = 296;//一键转卖
	/**
	 * isSucc and errMsg hold the outcome written by the latest onNetResult. onNetComplete reads
	 * them for every flag, so each completion sees whatever the most recent result call stored.
	 */
	private boolean isSucc;
	private String errMsg;
	/**
	 * Order parsed from a FLAG_REFRESH reply; it is put back into the list at the request's
	 * position on completion.
	 */
	private OrderListBean.OrderBean itemBean;
	/**
	 * btnLp and llp are built once in refresh. llp gives each corner-tag icon its size in getView.
	 */
	private LinearLayout.LayoutParams btnLp = null;
	private LinearLayout.LayoutParams llp = null;
	/**
	 * Holds the latest confirmation dialog so that its own button listeners and dismissDialog can
	 * close it.
	 */
	private SPHDialog dialog;//操作确认的dialog
	/**
	 * Filled from a successful FLAG_RE_SELL reply and handed to ReSellSuccAct.
	 */
	private String reSellAddr;//转卖成功的收货地址
	
	public OrderListAdapter(NetControllerV171 mNetController,Activity context,
			OrderListBean bean, PullToRefreshListView listView) {
		this.context = context;
		data = bean;
		this.mNetController = mNetController;
	}

	/**
	 * 获取条目个数
	 */
	@Override
	public int getCount() {
		// Zero when there is no bean, no result list or an empty list; otherwise the list size.
		return data != null && data.getResult() != null
				&& data.getResult().size() != 0 ? data.getResult().size() : 0;
	}

	/**
	 * 刷新数据
	 * 
	 * @param bean
	 */
	public void refresh(OrderListBean bean) {
		// Both layout params are created only on the first refresh and reused afterwards. The
		// button params are 75 x 30 dp with an 8 dp right margin.
		if(btnLp == null){
			btnLp = new LinearLayout.LayoutParams(
					Util.dip2px(context, 75),
					Util.dip2px(context, 30));
			btnLp.rightMargin = Util.dip2px(context, 8);
		}
		if(llp == null){
			// 30 x 12 dp, the size of each corner-tag icon added in getView.
			llp = new LinearLayout.LayoutParams(Util.dip2px(context, 30), Util.dip2px(context, 12));
		}
		// Swapping the reference and then notifying makes the list rebind every visible row from
		// the new bean.
		data = bean;
		notifyDataSetChanged();
	}

	/**
	 * 对外提供数据bean中的数据集合
	 */
	@Override
	public OrderListBean.OrderBean getItem(int position) {
		// Returns null without data; otherwise List.get is used, which throws for a position
		// outside the list.
		return data != null && data.getResult() != null ? data.getResult()
				.get(position) : null;
	}

	/**
	 * 提供item的布局View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		// On first use the holder is filled from the freshly inflated row and stored as the view's
		// tag; a recycled row takes its holder from that tag instead.
		ViewHolder holder = new ViewHolder();
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_order_list, null);
			// 按顺序初始化下Holder中的各个字段
			holder.goodsIv = (ImageView) convertView
					.findViewById(R.id.item_order_list_thumImg);
			holder.orderIdTv = (TextView) convertView
					.findViewById(R.id.item_order_list_orderId);
			holder.orderStateTv = (TextView) convertView
					.findViewById(R.id.item_order_list_state);
			holder.brandNameTv = (TextView) convertView
					.findViewById(R.id.item_order_list_brandName);
			holder.goodsNameTv = (TextView) convertView
					.findViewById(R.id.item_order_list_goodName);
			holder.priceTv = (TextView) convertView
					.findViewById(R.id.item_order_list_price);
			holder.mainTainPriceTv = (TextView) convertView
					.findViewById(R.id.item_order_list_maintainPrice);
			holder.finalPriceTv = (TextView) convertView.findViewById(R.id.item_order_list_finalPriceTv);
			holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.item_order_list_btnLayout);
			holder.curingStateNameTv = (TextView) convertView.findViewById(R.id.item_order_list_curingStateT);
			holder.orderHintTv = (TextView) convertView.findViewById(R.id.item_order_list_btn_hintTv);
			holder.orderCdStateTv = (TextView) convertView.findViewById(R.id.item_order_list_order_stateTv);
			holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.item_order_list_iconLayout);
			holder.maintainIconLayout = (LinearLayout) convertView.findViewById(R.id.item_order_list_maintain_iconLayout);
			holder.priceDescTv = (TextView) convertView.findViewById(R.id.item_order_list_priceDescTv);
			holder.goodsLayout = (TableRow) convertView.findViewById(R.id.item_order_list_goodsLayout);
			holder.goodsChildLayout = (LinearLayout) convertView.findViewById(R.id.item_order_list_goodsChildLayout);
			holder.moreGoodsScrollLayout = (ScrollListenerHorizontalScrollView) convertView.findViewById(R.id.item_order_list_moreGoodsScrollLayout);
			holder.moreGoodsLayout = (LinearLayout) convertView.findViewById(R.id.item_order_list_moreGoodsLayout);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row reads the list directly by position. getCount returns 0 when data or its list is
		// missing, so rows are only requested when both exist.
		OrderListBean.OrderBean oBean = data.getResult().get(position);
		// Three layouts: no goods hides the whole goods row; one goods shows thumbnail, name and
		// corner icons; two or more show only a horizontal strip of thumbnails.
		if(Util.isEmpty(oBean.getGoodsList())){
			holder.goodsLayout.setVisibility(View.GONE);
		}else{
			holder.goodsLayout.setVisibility(View.VISIBLE);
			if(oBean.getGoodsList().size() == 1){
				GoodsInfoBean goods = oBean.getGoodsList().get(0);
				holder.goodsChildLayout.setVisibility(View.VISIBLE);
				holder.goodsIv.setVisibility(View.VISIBLE);
				holder.moreGoodsScrollLayout.setVisibility(View.GONE);
				// 加载图片
				if(Util.getTagWithImageView(holder.goodsIv, goods.getGoodsThumb())){
					ImageLoader.getInstance().displayImage(goods.getGoodsThumb(), holder.goodsIv);
					holder.goodsIv.setTag(R.id.home_imageview_tag1, goods.getGoodsThumb());
				}
				
				// Order type 1 uses the maintenance layout. The sale price moves to
				// mainTainPriceTv, priceTv shows the delivery type, the brand is hidden and the
				// curing state is shown. Any other type shows the sale price in priceTv and hides
				// the maintenance fields.
				if(oBean.getOrderType() == 1){//维养订单
					holder.maintainIconLayout.setVisibility(View.VISIBLE);
					holder.iconLayout.setVisibility(View.GONE);
					
					holder.brandNameTv.setVisibility(View.GONE);
					holder.mainTainPriceTv.setVisibility(View.VISIBLE);
					holder.curingStateNameTv.setVisibility(View.VISIBLE);
					holder.goodsNameTv.setText(goods.getGoodsName());
					 holder.mainTainPriceTv.setText("¥"+ Util.subZeroAndDot(goods.getSalePrice()));
					 holder.priceTv.setText(oBean.getDeliveryType());
					// A missing curing state clears the text so a recycled row does not keep the
					// previous order's value.
					if(oBean.getCuringStateName() != null){
						holder.curingStateNameTv.setText(oBean.getCuringStateName().getName());
					}else{
						holder.curingStateNameTv.setText("");
					}
					//放图标
					if(holder.maintainIconLayout.getTag() == null || !Util.isEqual(holder.maintainIconLayout.getTag().toString(), oBean.getOrderId())){
						holder.maintainIconLayout.setTag(oBean.getOrderId());
						if(holder.maintainIconLayout.getChildCount() != 0){
							holder.maintainIconLayout.removeAllViews();
						}
						if(!Util.isEmpty(goods.getCornerTags())){
							for (String imgUrl : goods.getCornerTags()) {
								ImageView imageView = new ImageView(context);
								ImageLoader.getInstance().displayImage(imgUrl, imageView);
								imageView.setLayoutParams(llp);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								holder.maintainIconLayout.addView(imageView);
							}
						}
					}
					
				}else{
					holder.iconLayout.setVisibility(View.VISIBLE );
					holder.maintainIconLayout.setVisibility(View.GONE);
					
					holder.brandNameTv.setVisibility(View.VISIBLE);
					holder.mainTainPriceTv.setVisibility(View.GONE);
					holder.curingStateNameTv.setVisibility(View.GONE);
					holder.goodsNameTv.setText(goods.getGoodsName());
					holder.priceTv.setText("¥"+ Util.subZeroAndDot(goods.getSalePrice()));
					// The usage state name is followed directly by the brand name, with no
					// separator.
					holder.brandNameTv.setText(new StringBuilder(String.valueOf(goods.getUsageStateName())).append(goods.getBrandName()).toString());
					//放图标
					if(holder.iconLayout.getTag() == null || !Util.isEqual(holder.iconLayout.getTag().toString(), oBean.getOrderId())){
						holder.iconLayout.setTag(oBean.getOrderId());
						if(holder.iconLayout.getChildCount() != 0){
							holder.iconLayout.removeAllViews();
						}
						if(!Util.isEmpty(goods.getCornerTags())){
							for (String imgUrl : goods.getCornerTags()) {
								ImageView imageView = new ImageView(context);
								ImageLoader.getInstance().displayImage(imgUrl, imageView);
								imageView.setLayoutParams(llp);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								holder.iconLayout.addView(imageView);
							}
						}
					}
				}
			}else{
				holder.goodsChildLayout.setVisibility(View.GONE);
				holder.goodsIv.setVisibility(View.GONE);
				holder.moreGoodsScrollLayout.setVisibility(View.VISIBLE);
				// The thumbnail strip is built once per order id in the same way, so scrolling
				// back to the same order reuses the existing images.
				if(holder.moreGoodsLayout.getTag() == null || !Util.isEqual(holder.moreGoodsLayout.getTag().toString(), oBean.getOrderId())){
					holder.moreGoodsLayout.setTag(oBean.getOrderId());
					if(holder.moreGoodsLayout.getChildCount() != 0){
						holder.moreGoodsLayout.removeAllViews();
					}
					// Each thumbnail is 60 x 60 dp with a 10 dp left margin. This local llp is
					// separate from the icon-size field.
					int width = Util.dip2px(context, 60);
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width, width);
					llp.leftMargin = Util.dip2px(context, 10);
					for (GoodsInfoBean  goodsInfo : oBean.getGoodsList()) {
						ImageView goodsIv = new ImageView(context);
						ImageLoader.getInstance().displayImage(goodsInfo.getGoodsThumb(), goodsIv);
						holder.moreGoodsLayout.addView(goodsIv, llp);
					}
				}
			}
			
		}
		
		
		// 放按钮
		if (holder.btnLayout.getChildCount() != 0) {
			holder.btnLayout.removeAllViews();
		}
		// Local button params: wrap-content width, 30 dp high, 10 dp right margin.
		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, Util.dip2px(context, 30));
		btnLp.rightMargin = Util.dip2px(context, 10);
		// The loop runs from the last button to the first, so the server's last button is added
		// first and ends up leftmost in btnLayout.
		for (int i = oBean.getButton().size() - 1; i >= 0; i--) {
			ButtonBean btnBean = oBean.getButton().get(i);
			// Only codes present in the sorted codes array are drawn. binarySearch returns a
			// negative value for a missing code; for code 7 it returns -7, so that button is
			// skipped.
			if(Arrays.binarySearch(codes, btnBean.getCode()) > -1){
				
				Button btn = new Button(context);
				btn.setText(btnBean.getName());
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
				btn.setPadding(Util.dip2px(context, 10), 0, Util.dip2px(context, 10), 0);
				// disable 0 means active. Code 2 is a red pay button, 3 is red, 8 uses the
				// btn_logout_normal style, and 13 and all other codes use btn_red_selector with
				// colour b. A non-zero disable draws a grey button whose listener only shows the
				// server prompt.
				if(btnBean.getDisable() == 0){
					if(btnBean.getCode() == 2){
						btn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
						btn.setTextColor(context.getResources().getColor(R.color.white));
						if(btnBean.getCode() == 2){
							// The pay button is clickable only while leftPayTime is above 0. At 0
							// or below it is greyed out and gets no listener, so taps do nothing.
							if(oBean.getLeftPayTime() > 0){
								int padding = Util.dip2px(context, 10);
								btn.setPadding(padding, 0, padding, 0);
								String[] countDownTimes = Util.getCountdown2(oBean.getLeftPayTime());
								//用countDownTimes[2]倒计时的 小时 ，countTime[3]为分钟
								btn.setText(String.format("%s  %s:%s", btnBean.getName(),countDownTimes[2],countDownTimes[3]));
								btn.setOnClickListener(new BtnListener(position, btnBean));
							}else{
								btn.setTextColor(context.getResources().getColor(R.color.hintcolor));
								btn.setBackgroundResource(R.drawable.btn_no_click);
							}
						}
					}else if(btnBean.getCode() == 3){
						btn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
						btn.setTextColor(context.getResources().getColor(R.color.white));
						btn.setOnClickListener(new BtnListener(position, btnBean));
					}else if(btnBean.getCode() == 8){
						btn.setBackgroundResource(R.drawable.btn_logout_normal);
						btn.setTextColor(context.getResources().getColor(R.color.f));
						btn.setOnClickListener(new BtnListener(position, btnBean));
					}else if(btnBean.getCode() == 13){//一键转卖
						btn.setTextColor(context.getResources().getColor(R.color.b));
						btn.setBackgroundResource(R.drawable.btn_red_selector);
						btn.setOnClickListener(new BtnListener(position, btnBean));
					}else{
						btn.setTextColor(context.getResources().getColor(R.color.b));
						btn.setBackgroundResource(R.drawable.btn_red_selector);
						btn.setOnClickListener(new BtnListener(position, btnBean));
					}
				}else{
					btn.setTextColor(context.getResources().getColor(R.color.hintcolor));
					btn.setBackgroundResource(R.drawable.btn_no_click);
					btn.setOnClickListener(new BtnListener(position, btnBean));
				}
			
				holder.btnLayout.addView(btn, btnLp);
			}
		}

		holder.orderIdTv.setText(String.format("订单号：%s", oBean.getOrderNo()));
		
		// The price label depends on the item count. A num of 0 or 1 shows only the fee type name
		// and a colon; a num of 3 prefixes it with a count text for 3 goods.
		if(oBean.getNum() <= 1){
			holder.priceDescTv.setText(String.format("%s:    ", oBean.getFeeTypeName()));
		}else{
			holder.priceDescTv.setText(String.format("共%s件商品  %s:    ", oBean.getNum(),oBean.getFeeTypeName()));
		}
		holder.finalPriceTv.setText(String.format("¥%s",Util.subZeroAndDot(oBean.getPayFee())));
		
		// The main state is hidden when missing or blank. Below, a missing sub state clears its
		// text and an empty tip hides the hint, so recycled rows show no stale values.
		if(oBean.getMainState() != null && !Util.isEmpty(oBean.getMainState().getName())){
			holder.orderStateTv.setVisibility(View.VISIBLE);
			holder.orderStateTv.setText(oBean.getMainState().getName());
		}else{
			holder.orderStateTv.setVisibility(View.GONE);
		}
		
		if(oBean.getSubState() != null){
			holder.orderCdStateTv.setText(oBean.getSubState().getName());
		}else{
			holder.orderCdStateTv.setText("");
		}
		
		if(!Util.isEmpty(oBean.getTip())){
			holder.orderHintTv.setVisibility(View.VISIBLE);
			holder.orderHintTv.setText(oBean.getTip());
		}else{
			holder.orderHintTv.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 存放列表项控件句柄
	 */
	class ViewHolder {
		/** 商品主图 */
		ImageView goodsIv;
		/** 商品名称 */
		TextView goodsNameTv;
		/** 商品的各个图片连接集合字符串 */
		String goodsPicsStr;
		/** 商品价格 */
		TextView priceTv;
		/** 订单编号 */
		TextView orderIdTv;
		/** 订单状态 */
		TextView orderStateTv;
		/**订单子状态*/
		TextView orderCdStateTv;
		/** 品牌名称 */
		TextView brandNameTv;
		/**维养价格*/
		TextView mainTainPriceTv;
		/**最终实付款*/
		TextView finalPriceTv;
		/** 按钮栏 */
		LinearLayout btnLayout;
		/**养护状态*/
		TextView curingStateNameTv;
		/**订单提示*/
		TextView orderHintTv;
		/**商品角标图标*/
		LinearLayout iconLayout;
		/**维养图标*/
		LinearLayout maintainIconLayout;
		/**合计文字描述*/
		TextView priceDescTv;
		/**商品容器*/
		TableRow goodsLayout;
		/**
		 * goodsChildLayout holds the single-goods details. moreGoodsScrollLayout wraps
		 * moreGoodsLayout, which holds the thumbnail strip for orders with several goods.
		 */
		LinearLayout goodsChildLayout;
		ScrollListenerHorizontalScrollView moreGoodsScrollLayout;
		LinearLayout moreGoodsLayout;
	}
	
	/**
	 * Captures the row position and button bean when getView binds the row. onClick looks the
	 * order up in data by that index at tap time, so it acts on whichever order sits at that
	 * position when tapped.
	 */
	class BtnListener implements View.OnClickListener {
		private int position;
		private ButtonBean btnBean;

		public BtnListener(int position, ButtonBean btnBean) {
			this.position = position;
			this.btnBean = btnBean;
		}

		@Override
		public void onClick(View v) {
			// Only active buttons dispatch on their code. Any other state shows the server's
			// prompt, as handled at the end of onClick.
			if(btnBean.getDisable() == 0){
				switch (btnBean.getCode()) {
				case 1:// 联系卖家
					ScUtil.scTrackToChat(ScUtil.getScStr(OrderListAct.class));
					// Chat needs the seller's Easemob id. The seller's id, nickname and avatar are
					// saved locally through DbUtils.handleUserDb before the session opens; a
					// missing id shows a toast instead.
					if(!Util.isEmpty(data.getResult().get(position).getUser().getEasemobId())){
						
						ContentValues userCV = new ContentValues();
						userCV.put("hxid", data.getResult().get(position).getUser().getEasemobId());
						userCV.put("nickname", data.getResult().get(position).getUser().getNickName());
						userCV.put("imgurl", data.getResult().get(position).getUser().getHeadImg());
						DbUtils.handleUserDb(context, userCV);
						
						Intent sellerChatIntent = new Intent();
						// The chat card describes only the first goods item and is left out when
						// the goods list is empty. Order type 1 is sent as "2", any other type as
						// "1".
						if(!Util.isEmpty(data.getResult().get(position).getGoodsList())){
						GoodsInfoBean goods = data.getResult().get(position).getGoodsList().get(0);
						ProductDetailBean productDetailBean = new ProductDetailBean(
								data.getResult().get(position).getOrderType() == 1 ?  "2" : "1",
								goods.getGoodsId(),
								goods.getSalePrice(),
								goods.getGoodsThumb(),
								goods.getUsageStateName(),
								goods.getGoodsName(),
								new StringBuilder(String.valueOf( goods.getState())).toString(),
								new StringBuilder(String.valueOf(goods.getBizType())).toString(),
								new StringBuilder(String.valueOf(goods.getGoodsState())).toString());
						sellerChatIntent.putExtra("productDetailBean", productDetailBean);
						}
						NimUIKit.startP2PSession(context, data.getResult().get(position).getUser().getEasemobId(),sellerChatIntent);
						

					}else{
						SToast.showToast("找不到卖家了~~~~~", context);
					}
					break;
				case 2:// 立即付款
					// Records a tracking event, then opens the payment screen with the order id.
					ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(OrderListAct.class),"immediate_payment",ScUtil.getScStr(PayWayAct.class)));
					Intent payIntent = new Intent(context, PayWayAct.class);
					payIntent.putExtra("key_order_id", data.getResult().get(position).getOrderId());
					context.startActivity(payIntent);
					break;
				case 3:// 发货
					// Shipping needs a non-empty order id. The screen is opened with goods_type 1,
					// and its result returns to the Activity under request code 597.
					if (!Util.isEmpty(data.getResult().get(position).getOrderId())) {
	
						Intent sendIntet = new Intent(context, SendGoodAct.class);
						sendIntet.putExtra("orderId", data.getResult()
								.get(position).getOrderId());
						sendIntet.putExtra("goods_type", 1);
						context.startActivityForResult(sendIntet,
								597);
	
					} else {
						SToast.showToast("订单号为空，请刷新后重试", context);
					}
					break;
				case 4:// 物流信息
					// Opens logistics for the order with a custom enter and exit animation.
					Intent intent = new Intent(context, LogisticsInfoAct.class);
					intent.putExtra("orderId", data.getResult()
							.get(position).getOrderId());
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
					break;
				case 5:// 确认收货
					// In the confirm-receipt dialog the right button sends order/buyer/finish and
					// the left button only dismisses. Delete (code 8) and cancel (code 9) follow
					// the same pattern with their own requests.
					dialog = new SPHDialog(context, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OrderComplete(data.getResult().get(position).getOrderId(),
									position);
							dialog.dismiss();
						}
					});
					dialog.setMessage("确认已收到货物");
					dialog.setBtnCount(2);
					dialog.setleftBtnText("取消");
					dialog.setrightBtnText("确定");
					dialog.show();
					break;
				case 6:// 申请退款
					// The refund screen is started through a cast to BaseActivity with request
					// code 0, so context must be a BaseActivity or the cast throws
					// ClassCastException.
					Intent refundIntent = new Intent(context,RefundReasonAct.class);
					refundIntent.putExtra("key_order_id", data.getResult()
							.get(position).getOrderId());
					((BaseActivity) context).startActivityForResult(refundIntent, 0);
					break;
				case 8:// 删除订单
					ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(OrderListAct.class),"delete_order",""));
					// The right button calls delete for this row's order; the left button only
					// dismisses.
					dialog = new SPHDialog(context, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delete(data.getResult().get(position).getOrderId(), position);
							dialog.dismiss();
						}
					});
					dialog.setMessage("删除订单可能影响当前订单的售后和退换货 ， 确认要删除 ？ ");
					dialog.setBtnCount(2);
					dialog.setleftBtnText("取消");
					dialog.setrightBtnText("确定");
					dialog.show();
					break;
				case 9:// 取消订单
					ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(OrderListAct.class),"cancellation_of_order",""));
					// The right button calls cancel for this row's order; the left button only
					// dismisses.
					dialog = new SPHDialog(context, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancel(data.getResult().get(position).getOrderId(),
									position);
							dialog.dismiss();
						}
					});
					dialog.setMessage("确定要取消订单？ ");
					dialog.setBtnCount(2);
					dialog.setleftBtnText("取消");
					dialog.setrightBtnText("确定");
					dialog.show();
					break;
				case 10://晒单
					// Codes 10 and 11 open screens keyed by order id; code 12 opens a screen keyed
					// by the order's article id.
					Intent toShowOrderIntent = new Intent(context, ShowOrderAct.class);
					toShowOrderIntent.putExtra("key_order_id", data.getResult().get(position).getOrderId());
					context.startActivity(toShowOrderIntent);
					break;
				case 11://评论
					Intent evaluateIntent = new Intent(context,EvaluateActV271.class);
					evaluateIntent.putExtra("key_order_id", data.getResult().get(position).getOrderId());
					context.startActivity(evaluateIntent);
					break;
				case 12://查看晒单
					Intent toDiscoveryDetailIntent = new Intent(context, DiscoveryDetailAct.class);
					toDiscoveryDetailIntent.putExtra("key_articleId", data.getResult().get(position).getArticleId());
					context.startActivity(toDiscoveryDetailIntent);
					break;
				case 13://一键转卖
					// Both buttons close the dialog through dismissDialog. The right button then
					// resells using the first goods id, but only when the goods list is non-empty;
					// with an empty list nothing is sent.
					dialog = new SPHDialog(context, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissDialog();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissDialog();
							if(!Util.isEmpty(data.getResult().get(position).getGoodsList())){
								reSell(data.getResult().get(position).getOrderId(), position,data.getResult().get(position).getGoodsList().get(0).getGoodsId());
							}
						}
					});
					dialog.setMessage("一键转卖这件商品？ ");
					dialog.setleftBtnText("点错了");
					dialog.setrightBtnText("是的");
					dialog.show();
					break;
				default:
					break;
				}
			}else{
				SToast.showToast(btnBean.getPrompt(), context);
			}
		}
	}

	/**
	 * 转卖
	 * @param orderId
	 * @param position
	 * @param goodsId
	 */
	private void reSell(String orderId, int position,String goodsId) {
		// Shows the loading dialog and sends orderId and goodsId under FLAG_RE_SELL. The position
		// comes back in both callbacks.
		ViewUtils.showLoadingDialog(context, true);
		String[] keys = mNetController.getStrArr("orderId","goodsId");
		String[] values = mNetController.getStrArr(orderId,goodsId);
		mNetController.requestNet(true, "v2/user/goods/reSell", keys, values,this, FLAG_RE_SELL, position);
	}
	
	/**
	 * Closes the latest confirmation dialog if one has been created.
	 */
	public void dismissDialog(){
		if(dialog != null)
			dialog.dismiss();
	}
	
	/**
	 * 取消订单
	 * 
	 * @param orderStr
	 * @param position
	 */
	private void cancel(String orderStr, int position) {
		// getStrArr builds parallel key and value arrays; the key at index i pairs with the value
		// at the same index.
		ViewUtils.showLoadingDialog(context, true);
		String[] keys = mNetController.getStrArr("orderId");
		String[] values = mNetController.getStrArr(orderStr);
		mNetController.requestNet(true, "order/nopay/cancel", keys, values,
				this, FLAG_CANCEL, position);

	}

	/**
	 * 删除订单
	 * 
	 * @param orderStr
	 * @param position
	 */
	private void delete(String orderStr, int position) {
		// Same request shape as cancel, sent to order/del under FLAG_DELETE.
		ViewUtils.showLoadingDialog(context, true);
		String[] keys = mNetController.getStrArr("orderId");
		String[] values = mNetController.getStrArr(orderStr);
		mNetController.requestNet(true, "order/del", keys, values, this,
				FLAG_DELETE, position);

	}

	/**
	 * 完成订单
	 * 
	 * @param orderStr
	 * @param position
	 */
	private void OrderComplete(String orderStr, int position) {
		// Same request shape, sent to order/buyer/finish under FLAG_COMPLETE; success refreshes
		// the tabs in onNetComplete.
		ViewUtils.showLoadingDialog(context, true);
		String[] keys = mNetController.getStrArr("orderId");
		String[] values = mNetController.getStrArr(orderStr);
		mNetController.requestNet(true, "order/buyer/finish", keys, values,
				this, FLAG_COMPLETE, position);

	}

	/**
	 * 申请退款
	 * 
	 * @param orderStr
	 * @param position
	 */
	private void requestRefund(String orderStr, int position) {
		// Same request shape, sent to order/buyer/refund/apply under FLAG_REFOUND.
		ViewUtils.showLoadingDialog(context, true);
		String[] keys = mNetController.getStrArr("orderId");
		String[] values = mNetController.getStrArr(orderStr);
		mNetController.requestNet(true, "order/buyer/refund/apply", keys,
				values, this, FLAG_REFOUND, position);

	}

	/**
	 * 根据条目刷新
	 * 
	 * @param position
	 */
	private void refreshItemByPosition(int position) {
		// Re-fetches the order at position without a loading dialog and with false as the first
		// requestNet argument. On success onNetComplete swaps the parsed order into that row.
		String[] keys = mNetController.getStrArr("orderId");
		String[] values = mNetController.getStrArr(data.getResult().get(position)
				.getOrderId());
		mNetController.requestNet(false, "order/list/refresh", keys, values,
				this, FLAG_REFRESH, position);
	}

	/**
	 * 刷新所有状态的Fragment显示的
	 */
	public void refreshAllFrag() {
		// Does nothing without an OrderListAct instance. On tab 0 with the all-orders fragment
		// present, it starts a pull-down refresh; otherwise it animates the indicator and switches
		// the pager to tab 0.
		if (OrderListAct.INSTANCE != null) {
			if (OrderListAct.INSTANCE.currIndex == 0
					&& AllOrderFragment.INSTANCE != null) {
				AllOrderFragment.INSTANCE.refreshView
						.setMode(com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				AllOrderFragment.INSTANCE.refreshView.setRefreshing(true);
			} else {
				OrderListAct.INSTANCE.startAnimation(0);
				OrderListAct.INSTANCE.viewPager.setCurrentItem(0);
			}
		}
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		// A code of 0 marks success; any other code stores the server message for the toast in
		// onNetComplete. errMsg keeps its old value after a success but is only read on failure.
		switch (flag) {
		case FLAG_REFOUND:// 申请退款
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_COMPLETE:// 确认收货
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_REFRESH:// 订单列表刷新
			if (baseBean.getCode() == 0) {
				isSucc = true;
				// The reply data is parsed into a single order and held until onNetComplete places
				// it.
				itemBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						OrderListBean.OrderBean.class);
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_DELETE:// 删除订单
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_CANCEL:// 取消订单
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case FLAG_RE_SELL:// 一键转卖
			if (baseBean.getCode() == 0) {
				isSucc = true;
				// The address is taken only when the data has "name". Otherwise reSellAddr stays
				// null. A parse error is printed
				// and ignored.
				reSellAddr = null;
				if(baseBean.getData().has("name")){
					try {
						reSellAddr = baseBean.getData().getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		}
	}

	@Override
	public void onNetComplete(int flag, int position) {
		// Always hides the loading dialog and, for each order fragment whose instance exists,
		// re-enables loading and restores pull-down mode before handling the flag.
		ViewUtils.dismissLoadingDialog(context);
		
		if (AllOrderFragment.INSTANCE != null) {
			AllOrderFragment.INSTANCE.isCanloading = true;
			AllOrderFragment.INSTANCE.refreshView
					.setMode(com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		if (WaitpayOrderFragment.INSTANCE != null) {
			WaitpayOrderFragment.INSTANCE.isCanloading = true;
			WaitpayOrderFragment.INSTANCE.refreshView
					.setMode(com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		if (WaitDeliverOrderFragment.INSTANCE != null) {
			WaitDeliverOrderFragment.INSTANCE.isCanloading = true;
			WaitDeliverOrderFragment.INSTANCE.refreshView
					.setMode(com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		if (WaitReceiptOrderFragment.INSTANCE != null) {
			WaitReceiptOrderFragment.INSTANCE.isCanloading = true;
			WaitReceiptOrderFragment.INSTANCE.refreshView
					.setMode(com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		if (DoneOrderFragment.INSTANCE != null) {
			DoneOrderFragment.INSTANCE.isCanloading = true;
			DoneOrderFragment.INSTANCE.refreshView
					.setMode(com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}
		// The branch for each flag reads the isSucc, errMsg, itemBean and reSellAddr values left
		// by onNetResult.
		switch (flag) {
		case FLAG_REFOUND:// 申请退款
			if (isSucc) {
				refreshAllFrag();
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		case FLAG_COMPLETE:// 确认收货
			if (isSucc) {
				refreshAllFrag();
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		case FLAG_REFRESH:// 订单列表刷新
			if (isSucc) {
				// Removing and then inserting at the same index replaces the row. For position 2
				// of 5 rows the list stays 5 long, with the new order at index 2.
				data.getResult().remove(position);
				data.getResult().add(position, itemBean);
				notifyDataSetChanged();
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		case FLAG_DELETE:// 删除订单
			if (isSucc) {
				refreshAllFrag();
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		case FLAG_CANCEL:// 取消订单
			if (isSucc) {
				refreshAllFrag();
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		case FLAG_RE_SELL:// 一键转卖
			if (isSucc) {
				refreshAllFrag();
				// After refreshing the tabs, opens the success screen with the parsed address,
				// which is null when the reply had no name.
				context.startActivity(new Intent(context,ReSellSuccAct.class).putExtra("key_addr_data",reSellAddr));
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		}
	}

}
