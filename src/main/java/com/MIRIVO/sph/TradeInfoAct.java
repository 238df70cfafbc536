/*
 * Shows one trade-in order, loaded from the "exchange/detail" endpoint using the bizId intent
 * extra, and lets the user act on it through server-supplied buttons. Both network callbacks share
 * isSucc and errMsg: onNetResult parses the response and records the outcome, then onNetComplete
 * reads those fields to fill the views or show an error, and finally resets them. Button clicks
 * either open another screen or send an "exchange/operate" request through requestCodeNet,
 * sometimes after a confirmation dialog. A successful operation, a RESULT_OK return from a started
 * screen, or a pull-down gesture all lead back to reloading the detail.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.TradeInfoChildBean;
import com.MIRIVO.sph.fragment.TradeInFrag;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshScrollView;

import java.text.NumberFormat;

/**
 * 以旧换新的详情页面
 */
public class TradeInfoAct extends BaseTouchBackActivity implements OnNetResultListenerV170,
		OnClickListener ,PullToRefreshBase.OnRefreshListener<ScrollView>{
	
	/**
	 * These request flags travel through requestNet and come back as requestType. Operation
	 * requests with code "32" or "37" reuse that number as their flag, so the callbacks switch on
	 * 291, 292, 32 and 37.
	 */
	private static final int NET_FLAG_GET_INFO = 291;
	private static final int NET_FLAG_BTN = 292;
	private String bizId;
	private String titleStr = "我的以旧换新";
	
	private ImageButton backBtn ;
	private TextView titleTv;
	
	/**
	 * Sends both the detail request and the operation requests from requestCodeNet. It is created
	 * lazily in getData, which init calls before any button listener exists.
	 */
	private NetControllerV171 mNetController;
	/**
	 * Only builds the key and value arrays in requestCodeNet; the operation request itself is sent
	 * through mNetController.
	 */
	private NetControllerV171 mNetControllerV171;
	/**
	 * Carries one request's outcome from onNetResult to onNetComplete. onNetComplete sets it back
	 * to false and errMsg back to null after acting on it.
	 */
	private boolean isSucc;
	private String errMsg;
	
	//错误
	private RelativeLayout errLayout;
	private ImageView errIv ;
	private TextView errTv ;
	//整个body
	private LinearLayout tradeInfoLayout ;
	private View containerView ;
	
	private TextView  stateNameTv,stateNameTv2;//状态名称（如：待上传实物 待审核 待支付等）
	private TextView  noPassReasonTv,noPassReasonTv2;//未通过原因/取消原因
	private TextView  estimateTv;//暂估回收价
	private TextView  emsTv;//商品已寄出
	private TextView  platformemsTv;//平台寄出快递单号
	private TextView  finalPriceTv;//最终回收价
	private TableRow  finalPriceLayout ;
	private TextView  evaluationTv ;//估价师评价
	private TableRow  btnLayout ;//按钮的布局
	private TableRow  brandLayout ;//品牌名称的布局
	private Button leftBtn,rightBtn;
	private TextView  brandNameTv;//品牌名称
	private TextView  cateNameTv;//品类名称
	private TextView  descTv;//商品描述
	private TextView  promptTv;//提示
	
	private LinearLayout addrLayout ;
	private TextView  addrTv;//地址
	private TextView  nameAndPhoneTv;//收货人+电话
	
	private NestGridView  gv;//照片
	
	/**
	 * Last successfully parsed detail. It is replaced only when a response contains an exchange
	 * object, so a failed reload leaves the earlier bean in place for the spans and button
	 * listeners.
	 */
	private TradeInfoChildBean dataBean ;
	
	/**
	 * Shared by the cancel flow and showPromptDialog. The cancel flow builds a new instance each
	 * time, while showPromptDialog reuses whichever instance is present.
	 */
	private SPHDialog netDialog ;
	
	private PullToRefreshScrollView refreshView;
	
	@Override
	protected void setContentView() {
		// Kept as a field because the same root is later passed to
		// ViewUtils.useOldForNewProcessView when the progress bar is drawn.
		containerView = LayoutInflater.from(this).inflate(R.layout.act_trade_info, null);
		setContentView(containerView);
	}

	@Override
	protected void findView() {
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
		findViewById(R.id.top_bar_line).setVisibility(View.INVISIBLE);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		
		gv = (NestGridView) findViewById(R.id.act_trade_picGv);
		
		errLayout = (RelativeLayout) findViewById(R.id.net_err);
		errIv = (ImageView) findViewById(R.id.net_err_imageView);
		errTv = (TextView) findViewById(R.id.net_err_textview);
		
		tradeInfoLayout = (LinearLayout) findViewById(R.id.act_trade_infoLayout);
		stateNameTv = (TextView) findViewById(R.id.act_trade_stateNameTv) ;
		stateNameTv2 = (TextView) findViewById(R.id.act_trade_stateNameTv2) ;
		noPassReasonTv = (TextView) findViewById(R.id.act_trade_reasonTv);
		noPassReasonTv2 = (TextView) findViewById(R.id.act_trade_reasonTv2);
		estimateTv = (TextView) findViewById(R.id.act_trade_estimateTv);
		emsTv = (TextView) findViewById(R.id.act_trade_emsTv);
		platformemsTv = (TextView) findViewById(R.id.act_trade_platformemsTv);
		finalPriceTv = (TextView) findViewById(R.id.act_trade_finalPriceTv);
		finalPriceLayout = (TableRow) findViewById(R.id.act_trade_finalPriceLayout);
		evaluationTv = (TextView) findViewById(R.id.act_trade_evaluationTv);
		btnLayout = (TableRow) findViewById(R.id.act_trade_btnLayout) ;
		leftBtn = (Button) findViewById(R.id.act_trade_leftBtn);
		rightBtn = (Button) findViewById(R.id.act_trade_rightBtn);
		
		brandNameTv = (TextView) findViewById(R.id.act_trade_brandNameTv);
		brandLayout = (TableRow) findViewById(R.id.act_trade_brandLayout) ;
		cateNameTv= (TextView) findViewById(R.id.act_trade_cateNameTv);
		descTv= (TextView) findViewById(R.id.act_trade_descTv);
		
		addrLayout = (LinearLayout) findViewById(R.id.act_trade_addrLayout);
		addrTv= (TextView) findViewById(R.id.act_trade_addrTv);
		nameAndPhoneTv= (TextView) findViewById(R.id.act_trade_name_phoneTv);
		refreshView = (PullToRefreshScrollView) findViewById(R.id.act_trade_refreshView);
		promptTv= (TextView) findViewById(R.id.act_trade_promptTv);
	}

	@Override
	protected void init() {
		// A missing or empty title extra falls back to the default text, but the visible title is
		// always set to the fixed detail heading.
		titleStr = getIntent().getStringExtra("key_title") ;
		if (Util.isEmpty(titleStr)) {
			titleStr = "我的以旧换新" ;
		}
		titleTv.setText("以旧换新详情");
		bizId = getIntent().getStringExtra("key_biz_id");
		backBtn.setOnClickListener(this);
		// Only pull-down is enabled; onRefresh reloads without the blocking loading dialog.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		refreshView.setOnRefreshListener(this);
		getData(true);
	}
	
	private void getData(boolean ishowLoading){
		// The error icon and text are hidden before every request, so a retry does not show an old
		// message. They reappear only when onNetComplete handles a failure.
		errIv.setVisibility(View.GONE);
		errTv.setVisibility(View.GONE);
		if (ishowLoading) {
			ViewUtils.showLoadingDialog(this, true);
		}
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// The only parameter is bizId, taken from the key_biz_id extra in init.
		String[] keys = mNetController.getStrArr("bizId") ;
		String[] values = mNetController.getStrArr(bizId) ;
		mNetController.requestNet(false, "exchange/detail", keys, values,
				this, false,false,NET_FLAG_GET_INFO, null);
	}

	@Override
	public void onLoadCache(Object responseObject) {
	}

	@Override
	public void onNetResult(BaseParamBean resultObj, int requestType) {
		// Only records the outcome; every view change happens in onNetComplete, which reads isSucc
		// and errMsg, so for a given request this method has to run first.
		switch (requestType) {
		case NET_FLAG_GET_INFO:
			if (resultObj.getCode() == 0 ) {
				isSucc = true;
				// A response with code 0 but no bean or no exchange object is still treated as a
				// failure, and the server message is shown.
				TradeInfoChildBean bean = NetControllerV171.parseJsonToObj(resultObj.getData(), TradeInfoChildBean.class);
				if (bean == null || bean.getExchange() == null) {
					isSucc = false;
					errMsg = resultObj.getMsg();
				} else {
					dataBean = bean;
				}
			} else {
				isSucc = false;
				errMsg = resultObj.getMsg();
			}
			break;
		// All three operation results are recorded the same way here; they differ only in what
		// onNetComplete does afterwards.
		case 32://取消
			if (resultObj.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = resultObj.getMsg();
			}
			break;
		case NET_FLAG_BTN://其他按钮操作
			if (resultObj.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = resultObj.getMsg();
			}
			break;
		case 37://立即寄卖
			if (resultObj.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = resultObj.getMsg();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache,int requestType) {
		// For every request type, success or not, the loading dialog is closed and the pull
		// indicator is stopped.
		ViewUtils.dismissLoadingDialog(this);
		refreshView.onRefreshComplete();
		switch (requestType) {
		case NET_FLAG_GET_INFO://获取信息
			if (isSucc) {
				errLayout.setVisibility(View.GONE);
				//填充数据
				{
					
					//步骤在1-5之间时显示流程进度
					if (dataBean.getStep() > 0 && dataBean.getStep() <= 5) {
						// Steps 1 to 5 map to a zero-based progress index, so step 3 draws index
						// 2. Any other step hides the progress block.
						findViewById(R.id.old_for_new_process_layout_containerLayout).setVisibility(View.VISIBLE);
						ViewUtils.useOldForNewProcessView(containerView,dataBean.getStep()-1,"#ffffff");	
					}else{
						findViewById(R.id.old_for_new_process_layout_containerLayout).setVisibility(View.GONE);
					}
					
					// A preliminary price of zero means there is none, and the line is hidden.
					if (dataBean.getExchange().getEvaluatePrice() != 0) {
						//商品初步估价原文
						NumberFormat priceFormat = NumberFormat.getInstance();
						priceFormat.setGroupingUsed(false);
						String evaluation = String.format("初步预估回收价：%s 元心上余额", priceFormat.format(dataBean.getExchange().getEvaluatePrice()));
						SpannableStringBuilder evaSb = new SpannableStringBuilder(evaluation);
						// The label before the price is 8 characters long. With grouping off, a
						// price of 1200 formats as "1200", so the span covers 8 to 12 and restyles
						// only the digits.
						evaSb.setSpan(new EvaluationSpan(), 8, 8+priceFormat.format(dataBean.getExchange().getEvaluatePrice()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						estimateTv.setText(evaSb);
						estimateTv.setVisibility(View.VISIBLE);
					}
					else {
						estimateTv.setVisibility(View.GONE);
					}
					
					//寄出物流信息
					if (dataBean.getSellerSend() == null) {
						emsTv.setVisibility(View.GONE);
					}else {
						//物流名：物流号
						String emsInfo = String.format("商品已寄出：%s %s", dataBean.getSellerSend().getExpressName(),dataBean.getSellerSend().getExpressNo() );
						emsTv.setText(emsInfo);
						emsTv.setVisibility(View.VISIBLE);
					}
					
					//平台寄出快递单号
					if (dataBean.getPlateformSend() == null || Util.isEmpty(new String[]{dataBean.getPlateformSend().getExpressName(),dataBean.getPlateformSend().getExpressNo()})) {
						// Hidden when there is no platform shipment or when Util.isEmpty reports
						// the name and number pair as empty.
						platformemsTv.setVisibility(View.GONE);
					}else {
						//物流名：物流号
						platformemsTv.setText(String.format("平台寄出快递单号：%s%s", dataBean.getPlateformSend().getExpressName(),dataBean.getPlateformSend().getExpressNo()));
						platformemsTv.setVisibility(View.VISIBLE);
					}
					//最终回收价
					if (dataBean.getExchange().getSubmitPrice() != 0) {
						NumberFormat priceFormat = NumberFormat.getInstance();
						priceFormat.setGroupingUsed(false);
						String finalPrice = String.format("%s 元心上余额", priceFormat.format(dataBean.getExchange().getSubmitPrice()));
						SpannableStringBuilder finalPSb = new SpannableStringBuilder(finalPrice);
						// The span runs from 0 over the digits only; for a price of 850 it covers
						// 0 to 3, and the currency text keeps its normal style. The whole row is
						// hidden when the final price is zero.
						finalPSb.setSpan(new FinalPSpan(), 0, priceFormat.format(dataBean.getExchange().getSubmitPrice()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						finalPriceTv.setText(finalPSb);
						finalPriceLayout.setVisibility(View.VISIBLE) ;
					}
					else {
						finalPriceLayout.setVisibility(View.GONE);
					}
					
					//估价师评价
					if (!Util.isEmpty(dataBean.getExchange().getSubmitDesc())) {
						evaluationTv.setText(String.format("估价师评价：%s", dataBean.getExchange().getSubmitDesc()));
						evaluationTv.setVisibility(View.VISIBLE);
					}else{
						evaluationTv.setVisibility(View.GONE);
					}
					
					//按钮的情况
					if (!Util.isEmpty(dataBean.getButton())) {
						btnLayout.setVisibility(View.VISIBLE);
						// With one entry, only the right button shows and it is bound to index 0.
						// Otherwise the left button gets index 0 and the right gets index 1, and
						// entries after index 1 get no button.
						if (dataBean.getButton().size() == 1) {
							leftBtn.setVisibility(View.GONE);
							rightBtn.setText(dataBean.getButton().get(0).getName());
							rightBtn.setOnClickListener(new BtnListenr(0));
						}else{
							leftBtn.setVisibility(View.VISIBLE);
							leftBtn.setText(dataBean.getButton().get(0).getName());
							rightBtn.setText(dataBean.getButton().get(1).getName());
							rightBtn.setOnClickListener(new BtnListenr(1));
							leftBtn.setOnClickListener(new BtnListenr(0));
						}
					}else{
						btnLayout.setVisibility(View.GONE);
					}
					//提示
					if (!Util.isEmpty(dataBean.getPrompt())) {
						promptTv.setText(dataBean.getPrompt());
						promptTv.setVisibility(View.VISIBLE);
					}else {
						promptTv.setVisibility(View.GONE); 
					}
					
					
					//只用考虑评估价以及以下了
					if ((estimateTv.getVisibility() == View.GONE) && (emsTv.getVisibility() == View.GONE) && (finalPriceLayout.getVisibility() == View.GONE) && (evaluationTv.getVisibility() == View.GONE)) {
						// If the estimate, shipment, final price and evaluation are all hidden,
						// the compact header is used: the second state and tip views show, the
						// info block is hidden and the brand row moves 20dp down. The platform
						// shipment and prompt lines do not count toward this check.
						stateNameTv.setVisibility(View.GONE) ;
						noPassReasonTv.setVisibility(View.GONE) ;
						stateNameTv2.setVisibility(View.VISIBLE) ;
						stateNameTv2.setText(dataBean.getStateName()) ;
						tradeInfoLayout.setVisibility(View.GONE) ;
						if (Util.isEmpty(dataBean.getTip())) {
							noPassReasonTv2.setVisibility(View.GONE) ;
						}else{
							noPassReasonTv2.setVisibility(View.VISIBLE) ;
							noPassReasonTv2.setText(dataBean.getTip()) ;
						}
						//品牌布局距离上方20dp
						LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) brandLayout.getLayoutParams();
						llp.topMargin = Util.dip2px(this, 20);
						brandLayout.setLayoutParams(llp);
					}
					else {
						// Otherwise the first state and tip pair shows inside the visible info
						// block. Each branch hides the other pair, so only one state label is on
						// screen.
						stateNameTv2.setVisibility(View.GONE) ;
						noPassReasonTv2.setVisibility(View.GONE) ;
						stateNameTv.setVisibility(View.VISIBLE) ;
						stateNameTv.setText(dataBean.getStateName()) ;
						tradeInfoLayout.setVisibility(View.VISIBLE) ;
						if (Util.isEmpty(dataBean.getTip())) {
							noPassReasonTv.setVisibility(View.GONE) ;
						}else{
							noPassReasonTv.setVisibility(View.VISIBLE) ;
							noPassReasonTv.setText(dataBean.getTip()) ;
						}
					}
					
					
					//品牌
					brandNameTv.setText(dataBean.getExchange().getBrandName());
					
					//品类
					cateNameTv.setText(dataBean.getExchange().getSubCateName());
					
					//商品描述
					if (Util.isEmpty(dataBean.getExchange().getDescribe())) {
						descTv.setVisibility(View.GONE);
					}else{
						SpannableStringBuilder descSb = new SpannableStringBuilder(String.format("商品描述：%s",dataBean.getExchange().getDescribe()));
						// The description label is 5 characters long, so the span from 0 to 5
						// bolds only the label.
						descSb.setSpan(new DescSpan(), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						descTv.setText(descSb);
						descTv.setVisibility(View.VISIBLE);
					}
					
					//商品图片
					ReleasePicAdapter picadapter = new ReleasePicAdapter(dataBean.getPics(),
							(Util.getwidth(this) - Util.dip2px(this,55)) / 4, false);
					// Each cell is the screen width minus 55dp, divided by four. For a 1080 px
					// screen at density 3, 55dp is 165 px, giving about 228 px per cell. The
					// adapter is rebuilt on every successful load.
					gv.setAdapter(picadapter);
					
					//回寄地址
					if (dataBean.getReturnAddress() != null) {
						addrLayout.setVisibility(View.VISIBLE);
						addrTv.setText(dataBean.getReturnAddress().getAddress());
						nameAndPhoneTv.setText(new StringBuilder(String.valueOf(dataBean.getReturnAddress().getRecName())).append("    ").append(dataBean.getReturnAddress().getPhone()).toString());
					}
					else {
						addrLayout.setVisibility(View.GONE);
					}
					
				}

			}else{
				// On failure the error block shows the server message and becomes clickable;
				// onClick then retries with getData(true).
				errLayout.setVisibility(View.VISIBLE);
				errTv.setVisibility(View.VISIBLE);
				errIv.setVisibility(View.VISIBLE);
				errLayout.setOnClickListener(this);
				errTv.setText(errMsg);
			}
			
			break;
		case 32://取消回寄
			if (isSucc) {
				// A successful cancel refreshes like the other operations and also opens
				// TradeReturnGoodsAct.
				refreshView.setRefreshing(true);
				TradeInFrag.refreshNeedRefresh();
				Intent intent = new Intent(this, TradeReturnGoodsAct.class);
				startActivity(intent);
			}else {
				SToast.showToast(errMsg, this);
			}
			break;
		case NET_FLAG_BTN://其他按钮操作
			if (isSucc) {
				refreshView.setRefreshing(true);
				TradeInFrag.refreshNeedRefresh();
			}else {
				SToast.showToast(errMsg, this);
			}
			break;
		case 37://立即寄卖
			if (isSucc) {
				refreshView.setRefreshing(true);
				TradeInFrag.refreshNeedRefresh();
			}else {
				SToast.showToast(errMsg, this);
			}
			break;
		default:
			break;
		}
		
		// Resetting here makes the next request start as a failure with no message unless
		// onNetResult sets them.
		isSucc = false;
		errMsg =null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only on RESULT_OK with a data intent; requestCode is not checked. In this file,
		// only the code 35 button starts an activity for a result.
		if (resultCode == RESULT_OK && data != null) {
			refreshView.setRefreshing(true);
			TradeInFrag.refreshNeedRefresh();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
		// The error layout gets this listener only after a failed detail load, so tapping it
		// retries with the loading dialog.
		case R.id.net_err:
			getData(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The click handler does nothing; the span is used only for drawing. If a final price exists,
	 * the preliminary price is drawn smaller at 15sp in color f. Otherwise it uses the 23sp, color
	 * b style of FinalPSpan, so the larger style marks the price that currently applies. dataBean
	 * is read at draw time.
	 */
	private  class EvaluationSpan extends ClickableSpan{

		@Override
		public void onClick(View widget) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			if (dataBean.getExchange().getSubmitPrice() != 0) {
				ds.setTextSize(Util.sp2px(TradeInfoAct.this, 15)) ;
				ds.setColor(getResources().getColor(R.color.f));
				ds.setFakeBoldText(true);
			}
			else {
				ds.setColor(getResources().getColor(R.color.b));
				ds.setTextSize(Util.sp2px(TradeInfoAct.this, 23)) ;
				ds.setFakeBoldText(true);
			}
		}
		
	}
	
	private  class FinalPSpan extends ClickableSpan{

		@Override
		public void onClick(View widget) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.b));
			ds.setTextSize(Util.sp2px(TradeInfoAct.this, 23)) ;
			ds.setFakeBoldText(true);
		}
		
	}
	
	private  class DescSpan extends ClickableSpan{

		@Override
		public void onClick(View widget) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only bolds the text it covers, which is the description label.
			ds.setFakeBoldText(true);
		}
		
	}
	
	/**
	 * 按钮的点击事件，按按钮的code分别处理
	 */
	private class BtnListenr implements OnClickListener{

		/**
		 * Index into dataBean.getButton(). The list is read at click time, so it uses whichever
		 * bean the latest successful load stored.
		 */
		private int position ;
		public BtnListenr(int position) {
			this.position = position ;
		}
		@Override
		public void onClick(View v) {
			// A disabled button shows its prompt as a toast and sends nothing.
			if (dataBean.getButton().get(position).getDisable() == 1) {
				SToast.showToast(dataBean.getButton().get(position).getPrompt(), TradeInfoAct.this);
			}else {
				int code = dataBean.getButton().get(position).getCode() ;
				// Starts SendGoodAct for a result, passing the exchange id as bizId and goods_type
				// 3. A RESULT_OK return triggers a reload in onActivityResult.
				if (code == 35) { //寄卖
					Intent sendIntent = new Intent(TradeInfoAct.this,
							SendGoodAct.class);
					sendIntent.putExtra("bizId", dataBean.getExchange().getExchangeId()+"");
					sendIntent.putExtra("goods_type", 3);
					startActivityForResult(sendIntent, 0);
				}
				
				else if (code == 36) { // 进入回收页面，未登录时先登录
					// A logged-in user goes to MyRecycleEarnAct; otherwise LoginActivity opens.
					// Each path uses its own transition animations.
					if (PreferenceUtils.isLogin(TradeInfoAct.this)) {
						Intent intent = new Intent(TradeInfoAct.this,
								MyRecycleEarnAct.class);
						startActivity(intent);
						overridePendingTransition(
								R.anim.activity_start_int_anim,
								R.anim.activity_start_out_anim);
					} else {
						Intent intent = new Intent(
								TradeInfoAct.this,
								LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(
								R.anim.anim_loading_enter,
								R.anim.anim_loading_exit);
					}
				}else if (code == 32){ // 取消
					// With no prompt, cancel is sent at once as request type 32. Otherwise a
					// three-choice dialog appears: the left button confirms the cancel with code
					// 32, the bottom button sends operation 37 instead, and the right button only
					// closes the dialog.
					if (Util.isEmpty(dataBean.getButton().get(position).getPrompt())) {
						requestCodeNet(code+"", dataBean.getExchange().getExchangeId()+"");
					}else {
						// A fresh dialog, as SPHDialog.show() never hides a title that
						// showPromptDialog set.
						netDialog = new SPHDialog(TradeInfoAct.this, null, null);
						netDialog.setBtnCount(3);
						netDialog.setMessage(dataBean.getButton().get(position).getPrompt());
						netDialog.setleftBtnText("确认不卖了");
						netDialog.setrightBtnText("我再想想");
						netDialog.setBottomText("立即白手套寄卖");
						netDialog.setBottomOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								netDialog.dismiss();
								requestCodeNet("37", dataBean.getExchange().getExchangeId()+"");
							}
						});
						netDialog.setLeftOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								netDialog.dismiss();
								requestCodeNet(code+"", dataBean.getExchange().getExchangeId()+"");
							}
						});
						netDialog.setRightOnClickListenr(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								netDialog.dismiss();
							}
						});
						netDialog.show();
					}
				}else if (code == 38) {// 查看白手套
					// Opens the gloves detail screen, passing the exchange's gloves id as
					// key_bookid.
					Intent intent = new Intent(TradeInfoAct.this, MyGlovesDetailAct.class);
					intent.putExtra("key_bookid", dataBean.getExchange().getGlovesId());
					startActivity(intent);
				}
				else{
					// Any other code goes through showPromptDialog, with the button name as the
					// dialog title.
					showPromptDialog(code+"", dataBean.getButton().get(position).getPrompt(), dataBean.getExchange().getExchangeId()+"",dataBean.getButton().get(position).getName());
				}
			}
		}
		
	}
	
	private void showPromptDialog(final String code,String pormpt,final String exchangeId,String title){
		// With an empty prompt the operation is sent at once. Otherwise a two-button confirmation
		// appears, and only the right button sends the request.
		if (Util.isEmpty(pormpt)) {
			requestCodeNet(code, exchangeId);
		}else {
			// May reuse the dialog built by the cancel flow, so the button count, texts and both
			// listeners are set again here before it is shown.
			if (netDialog == null) {
				netDialog = new SPHDialog(this, null, null);
			}
			netDialog.setleftBtnText("取消");
			netDialog.setrightBtnText("确定");
			netDialog.setBtnCount(2);
			netDialog.setLeftOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					netDialog.dismiss();
				}
			});
			netDialog.setRightOnClickListenr(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					netDialog.dismiss();
					requestCodeNet(code, exchangeId);
				}
			});
			netDialog.setMessage(pormpt);
			netDialog.setTitle(title);
			netDialog.show();
		}
	}
	
	private void requestCodeNet(String code ,String exchangeId){
		// The loading dialog stays up until onNetComplete closes it for this request type.
		ViewUtils.showLoadingDialog(this, true);
		if (mNetControllerV171 == null) {
			mNetControllerV171 = new NetControllerV171();
		}
		String[] keys = mNetControllerV171.getStrArr("code","bizId") ;
		String[] values = mNetControllerV171.getStrArr(code,exchangeId) ;
		// The requestType comes from the code: "37" maps to 37, "32" maps to 32, and anything else
		// maps to NET_FLAG_BTN. For example, code "33" is reported back as 292.
		mNetController.requestNet(false, "exchange/operate", keys, values,
				this, false,false, "37".equals(code) ? 37 : 
					("32".equals(code)?32:NET_FLAG_BTN), null);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Passes false because the pull indicator already shows progress, so no loading dialog is
		// added.
		getData(false);
	}
}
