/*
 * Binds trade-in orders to list rows and turns each row's server-supplied buttons into network
 * operations, screen changes or confirmation dialogs. getView fills a recycled ViewHolder for each
 * row and attaches click handlers and spans that hold the row position and read the list again
 * when tapped. A button operation goes through showPromptDialog or the code 32 dialog to
 * requestCodeNet, which posts to exchange/operate. onNetResult stores the outcome in fields, and
 * onNetComplete acts on them. After a successful operation, refreshItemByPosition fetches that one
 * order from exchange/refresh and onNetComplete swaps it into the list in place, so the list must
 * be mutable.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.MyGlovesDetailAct;
import com.MIRIVO.sph.MyRecycleEarnAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SendGoodAct;
import com.MIRIVO.sph.TradeInfoListAct;
import com.MIRIVO.sph.TradeReturnGoodsAct;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ButtonBean;
import com.MIRIVO.sph.bean.TradeInfoBean;
import com.MIRIVO.sph.fragment.TradeInFrag;
import com.MIRIVO.sph.listener.OnAdapterNetResultListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter for the trade-in order list. The context is the activity that shows it: a
 * TradeInfoListAct (cast to it by the results of codes 32 and 37, which only its tabs offer) or
 * a TradeReturnGoodsAct; other paths cast it to Activity.
 */
public class TradeInAdapter extends BaseAdapter implements OnAdapterNetResultListener {
	/**
	 * Used as a Context and also cast to Activity for screen changes and activity results, so it
	 * has to be an Activity.
	 */
	private Context context;
	private List<TradeInfoBean> data;
	/**
	 * May be null at construction; refreshItemByPosition and requestCodeNet each create one when
	 * needed.
	 */
	private NetControllerV171 mNetControllerV171;
	/**
	 * Shared by showPromptDialog and the code 32 dialog. The code 32 path builds a new one each
	 * time, while showPromptDialog reuses whatever instance is held.
	 */
	private SPHDialog netDialog;
	/**
	 * Flag for every exchange/operate request except codes 32 and 37, which use their own numbers
	 * so onNetComplete can handle them separately.
	 */
	private static final int NET_FLAG_BTN = 291;
	/**
	 * Flag for the single-order refresh, whose completion swaps the list entry at the request's
	 * position.
	 */
	private static final int NET_FLAG_REFRESH_ITEM = 292;
	/**
	 * errMsg, isSucc and tradeInfo pass one request's outcome from onNetResult to onNetComplete;
	 * they hold only the most recent result.
	 */
	private String errMsg;
	private boolean isSucc;
	/**
	 * Bean parsed from the last successful refresh and inserted into data by onNetComplete.
	 */
	private TradeInfoBean tradeInfo;
	public TradeInAdapter(Context context, List<TradeInfoBean> data, NetControllerV171 mNetControllerV171) {
		super();
		this.context = context;
		this.data = data;
		this.mNetControllerV171 = mNetControllerV171;
	}

	/**
	 * Replaces both the list reference and the controller, then redraws every row.
	 */
	public void refresh(List<TradeInfoBean> data, NetControllerV171 mNetControllerV171) {
		this.data = data;
		this.mNetControllerV171 = mNetControllerV171;
		notifyDataSetChanged();
	}
	
	/**
	 * Negative positions are ignored. The position travels with the request so that onNetComplete
	 * can put the new bean back at the same index.
	 */
	public void refreshItemByPosition(int position){
		if(position>=0){
			if (mNetControllerV171 == null) {
				mNetControllerV171 = new NetControllerV171();
			}
			// keys and values are parallel arrays: bizId is paired with the exchange id converted
			// to a string.
			String[] keys = mNetControllerV171.getStrArr("bizId");
			String[] values = mNetControllerV171.getStrArr(data.get(position).getExchange().getExchangeId()+"");
			mNetControllerV171.requestNet(false, "exchange/refresh", keys, values, this, NET_FLAG_REFRESH_ITEM, position);
		}
	}

	@Override
	public int getCount() {
		// Zero rows whenever Util.isEmpty reports the list as empty.
		return Util.isEmpty(data) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position >= 0 && position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and do not identify a
		// particular order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for a new row. A recycled row reuses the holder from its
		// tag, so each field below sets its visibility in both branches to clear what the previous
		// order showed.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tradein, null);
			holder = new ViewHolder();
			holder.stateIv = (ImageView) convertView.findViewById(R.id.item_trade_stateIv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.item_trade_stateTv);
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.item_trade_goods_iv);
			holder.brandNameTv = (TextView) convertView.findViewById(R.id.item_trade_brandNameTv);
			holder.cateNameTv = (TextView) convertView.findViewById(R.id.item_trade_cateNameTv);
			holder.descTv = (TextView) convertView.findViewById(R.id.item_trade_descTv);
			holder.noPassReasonTv = (TextView) convertView.findViewById(R.id.item_trade_not_pass_reasonTv);
			holder.estimateTv = (TextView) convertView.findViewById(R.id.item_trade_estimateTv);
			holder.emsTv = (TextView) convertView.findViewById(R.id.item_trade_emsTv);
			holder.finalPriceLayout = (TableRow) convertView.findViewById(R.id.item_trade_finalPriceLayout);
			holder.finalPriceTv = (TextView) convertView.findViewById(R.id.item_trade_finalPriceTv);
			holder.evaluationTv = (TextView) convertView.findViewById(R.id.item_trade_evaluationTv);
			holder.btnLayout = (TableRow) convertView.findViewById(R.id.item_trade_btnLayout);
			holder.leftBtn = (Button) convertView.findViewById(R.id.item_trade_leftBtn);
			holder.rightBtn = (Button) convertView.findViewById(R.id.item_trade_rightBtn);
			holder.glovesTv = (TextView) convertView.findViewById(R.id.item_trade_glovesTv);
			holder.promptTv = (TextView) convertView.findViewById(R.id.item_trade_promptTv);
			holder.platformEmsTv = (TextView) convertView.findViewById(R.id.item_trade_platformemsTv); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TradeInfoBean tradeInfoBean = data.get(position);
		// The label picture is hidden when it is absent, so a recycled row never shows the
		// previous order's label.
		if(!Util.isEmpty(tradeInfoBean.getExchange().getLabelPic())){
			holder.stateIv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(tradeInfoBean.getExchange().getLabelPic(), holder.stateIv);
		}else{
			holder.stateIv.setVisibility(View.GONE);
		}
		holder.stateTv.setText(tradeInfoBean.getStateName());
		// The picture is loaded only when Util.getTagWithImageView returns true; the URL is then
		// stored under home_imageview_tag1 for that check on the next bind.
		if (Util.getTagWithImageView(holder.goodsIv, tradeInfoBean.getExchange().getPicUrl())) {
			ImageLoader.getInstance().displayImage(tradeInfoBean.getExchange().getPicUrl(), holder.goodsIv);
			holder.goodsIv.setTag(R.id.home_imageview_tag1, tradeInfoBean.getExchange().getPicUrl());
		}
		holder.brandNameTv.setText(tradeInfoBean.getExchange().getBrandName());
		holder.cateNameTv.setText(tradeInfoBean.getExchange().getSubCateName());
		holder.descTv.setText(tradeInfoBean.getExchange().getDescribe());
		if(Util.isEmpty(tradeInfoBean.getTip())){
			holder.noPassReasonTv.setVisibility(View.GONE);
		}else{
			holder.noPassReasonTv.setText(tradeInfoBean.getTip());
			holder.noPassReasonTv.setVisibility(View.VISIBLE);
		}
		
		// With grouping off, a price such as 12345 prints without separators, so the span ranges
		// below cover exactly the formatted number.
		NumberFormat numberFormat = NumberFormat.getInstance(); 
        numberFormat.setGroupingUsed(false);
        
		// A zero estimate hides the whole line.
		if(tradeInfoBean.getExchange().getEvaluatePrice()==0){
			holder.estimateTv.setVisibility(View.GONE);
		}else{
			String estimateStr = String.format("预估回收价：%s  元心上余额",numberFormat.format(tradeInfoBean.getExchange().getEvaluatePrice()));
			SpannableStringBuilder estimateSb = new SpannableStringBuilder(estimateStr);
			EstimateSpan estimateSpan = new EstimateSpan(position);
			// The span starts after the six-character label and covers only the number. For
			// example, 1500 formats to "1500", so characters 6 to 10 are styled.
			estimateSb.setSpan(estimateSpan, 6, numberFormat.format(tradeInfoBean.getExchange().getEvaluatePrice()).length()+6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			holder.estimateTv.setText(estimateSb);
			holder.estimateTv.setVisibility(View.VISIBLE);
		}
		// Without a seller shipment the line is hidden; otherwise the carrier name and tracking
		// number are joined with no space.
		if(tradeInfoBean.getSellerSend() ==null){
			holder.emsTv.setVisibility(View.GONE);
		}else{
			holder.emsTv.setText(String.format("商品已寄出：%s%s",tradeInfoBean.getSellerSend().getExpressName(),tradeInfoBean.getSellerSend().getExpressNo()));
			holder.emsTv.setVisibility(View.VISIBLE);
		}
		// A zero final price hides the row.
		if(tradeInfoBean.getExchange().getSubmitPrice()==0){
			holder.finalPriceLayout.setVisibility(View.GONE);
		}else{
			// This plain text is replaced by the styled text a few steps later, and only the
			// styled text is shown.
			holder.finalPriceTv.setText(tradeInfoBean.getExchange().getSubmitPrice()+"");
			String finalPriceStr = String.format("%s  元心上余额",numberFormat.format(tradeInfoBean.getExchange().getSubmitPrice()));
			SpannableStringBuilder finalPriceSb = new SpannableStringBuilder(finalPriceStr);
			FinalPriceSpan fpSpan = new FinalPriceSpan();
			// The styled range runs from 0 to the length of the formatted number, e.g. 0 to 3 for
			// 800, which leaves the unit text plain.
			finalPriceSb.setSpan(fpSpan, 0, numberFormat.format(tradeInfoBean.getExchange().getSubmitPrice()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			holder.finalPriceTv.setText(finalPriceSb);
			holder.finalPriceLayout.setVisibility(View.VISIBLE);
		}
		if(Util.isEmpty(tradeInfoBean.getExchange().getSubmitDesc())){
			holder.evaluationTv.setVisibility(View.GONE);
		}else{
			holder.evaluationTv.setText(String.format("估价师评价：%s", tradeInfoBean.getExchange().getSubmitDesc()));
			holder.evaluationTv.setVisibility(View.VISIBLE);
		}
		// The button list arrives from the server with each order; an empty list hides the button
		// row.
		if(Util.isEmpty(tradeInfoBean.getButton())){
			holder.btnLayout.setVisibility(View.GONE);
		}else{
			holder.btnLayout.setVisibility(View.VISIBLE);
			// With two buttons, index 0 goes on the left and index 1 on the right. With one
			// button, the left is hidden and that button is bound to the right with index 0. Any
			// other non-empty count changes neither button.
			if(tradeInfoBean.getButton().size()==2){
				holder.leftBtn.setVisibility(View.VISIBLE);
				holder.rightBtn.setVisibility(View.VISIBLE);
				holder.leftBtn.setText(tradeInfoBean.getButton().get(0).getName());
				holder.rightBtn.setText(tradeInfoBean.getButton().get(1).getName());
				holder.leftBtn.setOnClickListener(new BtnListenr(position,0));
				holder.rightBtn.setOnClickListener(new BtnListenr(position, 1));
			}else if(tradeInfoBean.getButton().size()==1){
				holder.leftBtn.setVisibility(View.GONE);
				holder.rightBtn.setText(tradeInfoBean.getButton().get(0).getName());
				holder.rightBtn.setOnClickListener(new BtnListenr(position,0));
			}
		}
		// The text is the link title followed by its button title, and GlovesSpan covers only the
		// button title. A 10-character title with a 4-character button title puts the span at 10
		// to 14.
		if(tradeInfoBean.getLink() !=null){
			holder.glovesTv.setVisibility(View.VISIBLE);
			SpannableStringBuilder glovesSb = new SpannableStringBuilder();
			glovesSb.append(tradeInfoBean.getLink().getTitle());
			glovesSb.append(tradeInfoBean.getLink().getButtonTitle());
            GlovesSpan glovesURLSpan = new GlovesSpan(position);
            glovesSb.setSpan(glovesURLSpan, tradeInfoBean.getLink().getTitle().length(), tradeInfoBean.getLink().getButtonTitle().length()+tradeInfoBean.getLink().getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			holder.glovesTv.setText(glovesSb);
			// LinkMovementMethod is what delivers taps on the text to the ClickableSpan.
			holder.glovesTv.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			holder.glovesTv.setVisibility(View.GONE);
		}
		// Hidden when the platform shipment is missing or Util.isEmpty reports the array of its
		// name and number as empty.
		if(Util.isEmpty(tradeInfoBean.getPlateformSend()) ||  Util.isEmpty(new String[]{tradeInfoBean.getPlateformSend().getExpressName(),tradeInfoBean.getPlateformSend().getExpressNo()})){
			holder.platformEmsTv.setVisibility(View.GONE);
		}else{
			holder.platformEmsTv.setVisibility(View.VISIBLE);
			holder.platformEmsTv.setText(String.format("平台寄出快递单号：%s%s", tradeInfoBean.getPlateformSend().getExpressName(),tradeInfoBean.getPlateformSend().getExpressNo()));
		}
		if(Util.isEmpty(tradeInfoBean.getPrompt())){
			holder.promptTv.setVisibility(View.GONE);
		}else{
			holder.promptTv.setText(tradeInfoBean.getPrompt());
			holder.promptTv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class ViewHolder {
		ImageView stateIv;
		TextView stateTv;
		ImageView goodsIv;
		TextView brandNameTv;
		TextView cateNameTv;
		TextView descTv;
		TextView noPassReasonTv;
		TextView estimateTv;
		TextView emsTv;
		TableRow finalPriceLayout; // 最终价格
		TextView finalPriceTv;
		TextView evaluationTv;
		TableRow btnLayout;
		Button leftBtn;
		Button rightBtn;
		TextView glovesTv;
		TextView promptTv;
		TextView platformEmsTv;
	}
	/**
	 * Stores the row position and button index instead of the bean, so each click looks up the
	 * button in the current list.
	 */
	private class BtnListenr implements View.OnClickListener {
		private int position;
		private int index;
		public BtnListenr(int position,int index) {
			this.position =position;
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			// A disabled button shows its prompt as a toast and does nothing else.
			if(data.get(position).getButton().get(index).getDisable()==1){
				SToast.showToast(data.get(position).getButton().get(index).getPrompt(), context);
				return;
			}
			// The code picks the action: 35 opens SendGoodAct for a result, 36 opens
			// MyRecycleEarnAct or LoginActivity, 32 may ask through a three-way dialog, 38 opens
			// MyGlovesDetailAct, and any other code goes through showPromptDialog.
			int code = data.get(position).getButton().get(index).getCode();
			if(code==35){
				//寄出商品
				Intent sendIntent = new Intent(context, SendGoodAct.class);
				// Passes the exchange id, row position and goods_type 3. Because
				// startActivityForResult is called on the Activity, the result goes to that
				// activity and not to this adapter.
				sendIntent.putExtra("bizId", data.get(position).getExchange().getExchangeId()+"");
				sendIntent.putExtra("position", position);
				sendIntent.putExtra("goods_type", 3);
				((Activity) context).startActivityForResult(sendIntent, 0);
			}else if(code==36){
				// Login is checked at click time, and each path uses its own transition animation.
				if (PreferenceUtils.isLogin(context)) {
					context.startActivity(new Intent(context, MyRecycleEarnAct.class));
					((Activity) context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				} else {
					context.startActivity(new Intent(context, LoginActivity.class));
					((Activity) context).overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
				}
			}else if(code==32){// 已经不卖了
				// With no prompt, code 32 is sent at once. With a prompt, the dialog offers three
				// choices: left sends code 32, bottom sends code 37 instead, and right only closes
				// the dialog.
				if(Util.isEmpty(data.get(position).getButton().get(index).getPrompt())){
					requestCodeNet(code+"",data.get(position).getExchange().getExchangeId()+"",position);
				}else{
					// A fresh dialog, as SPHDialog.show() never hides a title that showPromptDialog set.
					netDialog = new SPHDialog(context, null, null);
					netDialog.setBtnCount(3);
					netDialog.setMessage(data.get(position).getButton().get(index).getPrompt());
					netDialog.setleftBtnText("确认不卖了");
					netDialog.setrightBtnText("我再想想");
					netDialog.setBottomText("立即白手套寄卖");
					netDialog.setBottomOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							netDialog.dismiss();
							requestCodeNet("37" ,data.get(position).getExchange().getExchangeId()+"",position);
						}
					});
					netDialog.setLeftOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							netDialog.dismiss();
							requestCodeNet(code+"",data.get(position).getExchange().getExchangeId()+"",position);
						}
					});
					netDialog.setRightOnClickListenr(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							netDialog.dismiss();
							
						}
					});
					netDialog.show();
				}
			}else if(code==38){
				// The glove id is passed under key_bookid.
				Intent intent = new Intent(context, MyGlovesDetailAct.class);
				intent.putExtra("key_bookid", data.get(position).getExchange().getGlovesId());
				context.startActivity(intent);
			}else{
				// The button's name becomes the dialog title.
				showPromptDialog(code+"",data.get(position).getButton().get(index).getPrompt(),position,data.get(position).getExchange().getExchangeId()+"",data.get(position).getButton().get(index).getName());
			}
		}

	}

	/**
	 * Draws the button-title part underlined in colour b. A tap opens the link's buttonUrl through
	 * AdsUtil.go2NextAct; nothing starts if the URL is empty or no intent comes back.
	 */
	private class GlovesSpan extends ClickableSpan {
		private int position;
		public GlovesSpan(int position) {
			this.position =position;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.b));
			ds.setFakeBoldText(false);
			ds.setUnderlineText(true); //设置下划线
		}
		@Override
		public void onClick(View widget) {
			if(!Util.isEmpty(data.get(position).getLink().getButtonUrl())){
				Intent intent = AdsUtil.go2NextAct(context, Uri.parse(data.get(position).getLink().getButtonUrl()));
				if (intent != null) {
					context.startActivity(intent);
				}	
			}
		}

	}
	
	
	/**
	 * Draws the final price number bold in colour b at 22sp; tapping it does nothing.
	 */
	private class FinalPriceSpan extends ClickableSpan {
		public FinalPriceSpan() {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(R.color.b));
			ds.setFakeBoldText(true);
			ds.setTextSize(Util.sp2px(context, 22));
		}

		@Override
		public void onClick(View widget) {

		}

	}
	/**
	 * Styles the estimate number: bold black at 13sp once a final price exists, bold colour b at
	 * 22sp while there is none. The check reads the current list entry each time the span is
	 * drawn.
	 */
	private class EstimateSpan extends ClickableSpan {
		private int position;
		public EstimateSpan(int position) {
			this.position =position;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			if(data.get(position).getExchange().getSubmitPrice()!=0){
				ds.setColor(context.getResources().getColor(R.color.black));
				ds.setFakeBoldText(true);
				ds.setTextSize(Util.sp2px(context, 13));
			}else{
				ds.setColor(context.getResources().getColor(R.color.b));
				ds.setFakeBoldText(true);
				ds.setTextSize(Util.sp2px(context, 22));
			}
		}

		@Override
		public void onClick(View widget) {

		}

	}

	/**
	 * Sends the operation directly, or after confirmation when a prompt is given.
	 */
	private void showPromptDialog(final String code, String pormpt, final int position,final String exchangeId, String title) {
		// Used for codes without a dedicated branch. An empty prompt sends the operation at once;
		// otherwise a two-button confirmation appears where only the right button sends it.
		if (Util.isEmpty(pormpt)) {
			requestCodeNet(code, exchangeId, position);
		} else {
			// Created once and then reused. Texts, button count, listeners and title are set on
			// every call, overwriting those from the previous use.
			if (netDialog == null) {
				netDialog = new SPHDialog(context, null, null);
			}
			netDialog.setleftBtnText("取消");
			netDialog.setrightBtnText("确定");
			netDialog.setBtnCount(2);
				netDialog.setLeftOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						netDialog.dismiss();
					}
				});
				netDialog.setRightOnClickListenr(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						netDialog.dismiss();
						requestCodeNet(code,exchangeId ,position);
					}
				});
				netDialog.setMessage(pormpt);
				netDialog.setTitle(title);
			netDialog.show();
		}

	}

	private void requestCodeNet(String code, String exchangeId, int position) {
		// Called before the request is sent, whatever its outcome turns out to be.
		TradeInFrag.refreshNeedRefresh();
		// onNetComplete closes this loading dialog for every flag.
		ViewUtils.showLoadingDialog(context, true);
		if (mNetControllerV171 == null) {
			mNetControllerV171 = new NetControllerV171();
		}
		// The operation code and exchange id are sent as a code/bizId pair.
		String[] keys = mNetControllerV171.getStrArr("code", "bizId");
		String[] values = mNetControllerV171.getStrArr(code, exchangeId);
		// Codes "37" and "32" reuse their own value as the request flag so onNetComplete can
		// follow up differently. All other codes share NET_FLAG_BTN. These flags do not collide
		// with NET_FLAG_BTN and NET_FLAG_REFRESH_ITEM.
		mNetControllerV171.requestNet(false, "exchange/operate", keys, values,
				this, "37".equals(code)?37:"32".equals(code)?32:NET_FLAG_BTN, position);
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag, int position) {
		// Records only the outcome here, and all UI work waits for onNetComplete. Any flag not
		// listed is ignored.
		switch (flag) {
		case NET_FLAG_BTN: // 更新交易单状态
			if (baseBean.getCode() == 0) {
				isSucc = true;
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		case 32:
		case 37: 
			isSucc = baseBean.getCode()==0;
			if(!isSucc){
				errMsg = baseBean.getMsg();
			}
			break;
		case NET_FLAG_REFRESH_ITEM :
			if(baseBean.getCode()==0){
				isSucc = true;
				// The data JSON is parsed into a full TradeInfoBean that replaces the row on
				// completion.
				tradeInfo =NetControllerV171.parseJsonToObj(baseBean.getData(), TradeInfoBean.class);
			}else{
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		}

	}

	@Override
	public void onNetComplete(int flag, int position) {
		// Closed first for every flag, including the refresh started below, which opens no loading
		// dialog of its own.
		ViewUtils.dismissLoadingDialog(context);
		switch (flag) {
		case NET_FLAG_BTN: // 更新交易单状态
			// Success refreshes only this row, then moves a TradeInfoListAct host to its first
			// page; any other host stays where it is.
			if (isSucc) {
				refreshItemByPosition(position);
				if (context instanceof TradeInfoListAct) {
					((TradeInfoListAct)context).getVp().setCurrentItem(0, false);
				}
			} else {
				SToast.showToast(errMsg, context);
			}
			break;
		// Besides refreshing the row and returning to the first page, success here also opens
		// TradeReturnGoodsAct.
		case 32:
			if(isSucc){
				refreshItemByPosition(position);
				((TradeInfoListAct)context).getVp().setCurrentItem(0, false);
				context.startActivity(new Intent(context,TradeReturnGoodsAct.class));
			}else{
				SToast.showToast(errMsg, context);
			}
			break;
		// Same as code 32 but with no extra screen opened.
		case 37:
			if(isSucc){
				refreshItemByPosition(position);
				((TradeInfoListAct)context).getVp().setCurrentItem(0, false);
			}else{
				SToast.showToast(errMsg, context);
			}
			break;
		case NET_FLAG_REFRESH_ITEM :
			if(isSucc){
				// Removes and re-adds at the same index, so the fresh bean keeps its place:
				// position 2 in a five-item list stays at index 2.
				data.remove(position);
				data.add(position,tradeInfo);
				notifyDataSetChanged();
			}else{
				SToast.showToast(errMsg, context);
			}
			break;
		}

	}
}
