/*
 * Runs the buyer's "mine" screen: it requests "order/mine" under flag 256, writes the returned
 * order counts and profile fields into PreferenceUtils, and setData later reads them back into the
 * badge views. onNetResult only parses and records isSucc/errMsg, and onNetComplete acts on them
 * and then clears them, so the two must run in that order for each flag. A successful flag-256
 * result re-reads the login state, rebuilds the matching layout and calls requestGoods; a goods
 * list arriving under FLAG_BFD_XZ_LIST is capped at 40 and handed to goodsAdapter. initBottomData
 * builds a three-column entry grid from fixed items plus pipe-separated profile strings stored in
 * preferences.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.MyDailyListAct;
import com.MIRIVO.sph.MyFavorAct;
import com.MIRIVO.sph.OrderListAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SellerListAct;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.MineInfoBean;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class BuyerMinefragment extends SuperMineFragmentV274 {
	/**
	 * Entries of the bottom grid, indexed by cell position; null items are padding cells with no
	 * content or click action.
	 */
	private ArrayList<AdvBean> advData;
	@Override
	protected void init() {
		super.init();
		requestGoods();
	}

	@Override
	protected void init4Logined() {
		// The badges are made visible here, but setData then hides each one whose stored count is
		// zero or below.
		loginedLayout.setVisibility(View.VISIBLE);
		notLoginLayout.setVisibility(View.GONE);
		updateHeadIv();
		notPayNumTv.setVisibility(View.VISIBLE);
		notSendNumTv.setVisibility(View.VISIBLE);
		notReceiveNumTv.setVisibility(View.VISIBLE);
		notEvalNumTv.setVisibility(View.VISIBLE);
		setData();
	}
	@Override
	protected void init4NotLogined() {
		loginedLayout.setVisibility(View.GONE);
		notLoginLayout.setVisibility(View.VISIBLE);
		// Only the not-logged-in layout wires loginBtn to this fragment's onClick.
		loginBtn.setOnClickListener(this);
		notPayNumTv.setVisibility(View.GONE);
		notSendNumTv.setVisibility(View.GONE);
		notReceiveNumTv.setVisibility(View.GONE);
		notEvalNumTv.setVisibility(View.GONE);
		setData();
	}
	@Override
	protected void setData() {
		// Each order badge shows its stored count only when it is positive; otherwise the text is
		// reset to "0" and the badge hidden, e.g. a wait-pay count of 3 shows "3" while 0 hides
		// it.
		if(PreferenceUtils.getWaitPayCount(getActivity())<=0){
			notPayNumTv.setText("0");
			notPayNumTv.setVisibility(View.GONE);
		}else{
			notPayNumTv.setText(String.valueOf(PreferenceUtils.getWaitPayCount(getActivity())));
			notPayNumTv.setVisibility(View.VISIBLE);
		}
		if(PreferenceUtils.getWaitSendCount(getActivity())<=0){
			notSendNumTv.setText("0");
			notSendNumTv.setVisibility(View.GONE);
		}else{
			notSendNumTv.setText(String.valueOf(PreferenceUtils.getWaitSendCount(getActivity())));
			notSendNumTv.setVisibility(View.VISIBLE);
		}
		if(PreferenceUtils.getWaitReceiveCount(getActivity())<=0){
			notReceiveNumTv.setText("0");
			notReceiveNumTv.setVisibility(View.GONE);
		}else{
			notReceiveNumTv.setText(String.valueOf(PreferenceUtils.getWaitReceiveCount(getActivity())));
			notReceiveNumTv.setVisibility(View.VISIBLE);
		}
		if(PreferenceUtils.getDoneCount(getActivity())<=0){
			notEvalNumTv.setText("0");
			notEvalNumTv.setVisibility(View.GONE);
		}else{
			notEvalNumTv.setText(String.valueOf(PreferenceUtils.getDoneCount(getActivity())));
			notEvalNumTv.setVisibility(View.VISIBLE);
		}
		// Unlike the order badges, the coupon count stays visible and simply reads "0" when none
		// are stored.
		if(PreferenceUtils.getBonusValidCount(getActivity()) <= 0){
			couponNumTv.setText("0");
		}else{
			couponNumTv.setText(String.valueOf(PreferenceUtils.getBonusValidCount(getActivity())));
		}
		// Red packet and balance are stored as strings and shown verbatim; an empty value displays
		// "0".
		if(Util.isEmpty(PreferenceUtils.getRedPacketCount(getActivity()))){
			redbagNumTv.setText("0");
		} else {
			redbagNumTv.setText(PreferenceUtils.getRedPacketCount(getActivity()));
		}
		if(Util.isEmpty(PreferenceUtils.getEarn(getActivity()))){
			balanceNumTv.setText("0");
		} else {
			balanceNumTv.setText(PreferenceUtils.getEarn(getActivity()));
		}
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// loginMode is refreshed from PreferenceUtils.isLogin in onNetComplete; tagId 0 to 4
		// chooses which order list tab opens.
		if(loginMode){
			switch (v.getId()) {
			case R.id.layout_mine_fragment_orderItem://全部订单
				startActivity(new Intent(getActivity(),OrderListAct.class).putExtra("tagId", 0));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);//启动动画	
				break;
			case R.id.layout_mine_fragment_notPayLayout://待付款
				startActivity(new Intent(getActivity(),OrderListAct.class).putExtra("tagId", 1));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);//启动动画	
				break;
			case R.id.layout_mine_fragment_notSendLayout://待发货
				startActivity(new Intent(getActivity(),OrderListAct.class).putExtra("tagId", 2));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);//启动动画	
				break;
			case R.id.layout_mine_fragment_notReceiveLayout://待收货
				startActivity(new Intent(getActivity(),OrderListAct.class).putExtra("tagId", 3));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);//启动动画	
				break;
			case R.id.layout_mine_fragment_notEvalLayout://已完成
				startActivity(new Intent(getActivity(),OrderListAct.class).putExtra("tagId", 4));
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);//启动动画	
				break;
			}
		} else {
			// Not logged in: the four listed ids take no action here, and any other clicked id
			// sends the user to login.
			switch (v.getId()) {
			case R.id.mine_fragment_v274_loginBtn:
			case R.id.mine_fragment_v274_setBtn:
			case R.id.mine_fragment_v274_checkLayout:
			case R.id.mine_fragment_v274_callBtn:
				break;
			default:
				toLogin();
				break;
			}
		}
	}
	@Override
	protected void setPointVisivility(boolean isVisible) {
		// INVISIBLE rather than GONE keeps the dot's space in the layout.
		couponRedPointIv.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
	}
	
	@Override
	protected void refresh() {
		refreshView.setRefreshing(true);
	}
	@Override
	protected void requestNet() {
		// Created on first use and reused for later requests.
		if(mNetController == null){
			mNetController = new NetControllerV171();
		}
		// The response arrives through onNetResult and onNetComplete with flag 256.
		mNetController.requestNet(false, "order/mine", null, null, this, false, false, 256, null);
	}
	@Override
	public void onLoadCache(Object obj) {
		
	}
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		switch (flag) {
		case 256:
			// A code of 0 means success; preferences are written only when orderCount was parsed,
			// so a missing block leaves the previously stored values for setData.
			if (baseBean.getCode() == 0) {
				MineInfoBean miBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MineInfoBean.class);
				isSucc = true;
				if(miBean != null && miBean.getOrderCount() != null){
					PreferenceUtils.setWaitPayCount(getActivity(),miBean.getOrderCount().getWaitPayOrderCount());//待付款
					PreferenceUtils.setWaitSendCount(getActivity(),miBean.getOrderCount().getWaitSendOutOrderCount());//待发货
					PreferenceUtils.setWaitReceiveCount(getActivity(),miBean.getOrderCount().getWaitReceiveOrderCount());//待收货
					PreferenceUtils.setDoneCount(getActivity(),miBean.getOrderCount().getWaitEvaluateOrderCount());//已完成
					PreferenceUtils.setPublishWaitSendCount(getActivity(), miBean.getOrderCount().getPublishWaitSendCount());
					PreferenceUtils.setGlovesConfirmCount(getActivity(), miBean.getOrderCount().getGlovesConfirmCount());
					PreferenceUtils.setBonusValidCount(getActivity(), miBean.getOrderCount().getBonusValidCount());
					PreferenceUtils.setRedPacketCount(getActivity(), miBean.getOrderCount().getRedbagTotal());
					PreferenceUtils.setEarn(getActivity(), miBean.getOrderCount().getCashTotal());

					PreferenceUtils.setRecycleEarn(getActivity(), miBean.getOrderCount().getCoinBalance());//回收金币
					PreferenceUtils.setMyReleaseRecycle(getActivity(), miBean.getOrderCount().getDisplaceCount());//我发布的回收
					PreferenceUtils.setHeadImgUrl(getActivity(), miBean.getUser().getHeadImg());
					PreferenceUtils.setNickName(getActivity(), miBean.getUser().getNickName());
					PreferenceUtils.setUsrSign(getActivity(), miBean.getUser().getSignature());
					PreferenceUtils.setUserStatus(getActivity(), miBean.getUser().getStatus());
					PreferenceUtils.setSellerCount(getActivity(), miBean.getOrderCount().getSellerOrderCount());
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		// Recommended goods: more than 40 results are cut to the first 40, e.g. 55 keeps indices
		// 0–39, copied into a new list because subList is only a view of the original.
		case FLAG_BFD_XZ_LIST:
			if (baseBean.getCode() == 0) {
				isSucc = true;
				bfdXzListBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchFilterInfoV220Bean.class);
				if(bfdXzListBean != null && !Util.isEmpty(bfdXzListBean.getResult()) && bfdXzListBean.getResult().size() > 40){
					bfdXzListBean.setResult(new ArrayList<GoodsInfoBean>(bfdXzListBean.getResult().subList(0, 40)));
				}
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
			break;
		}
	}
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// The refresh indicator is stopped for every flag before the result is handled.
		refreshView.onRefreshComplete();
		switch (flag) {
		case 256:
			if (isSucc) {
				// Login state is re-read after each successful refresh so the layout follows the
				// stored session.
				loginMode = PreferenceUtils.isLogin(getActivity());
				if (loginMode) {
					// The check hint is decided from the attribute stored before this refresh, and
					// only then is it overwritten with userAttribute.
					if(Util.isEmpty(PreferenceUtils.getUserAttr(getActivity()))){
						checkHintIv.setVisibility(View.VISIBLE);
					} else {
						checkHintIv.setVisibility(View.GONE);
					}
					PreferenceUtils.setUserAttr(getActivity(), userAttribute);
					init4Logined();
				} else {
					init4NotLogined();
				}
				// Goods are requested again after each successful profile refresh.
				requestGoods();
			} else {
				// errMsg was captured in onNetResult from the failed response.
				SToast.showToast(errMsg, getActivity());
			}
			break;
		case FLAG_BFD_XZ_LIST:
			// Goods views are refreshed only when the list holds at least one item.
			if (isSucc && bfdXzListBean != null && bfdXzListBean.getResult() != null && bfdXzListBean.getResult().size() > 0) {
				refreshGoodsData();
			}
			break;
		}
		// Cleared so the next request starts without the previous result's state.
		isSucc = false;
		errMsg = null;
	}
	private void refreshGoodsData(){
		// Joins the goods ids with "|" (ids 11, 12, 13 give "11|12|13"), sends them with the uid
		// and recommendRequestId as the BfdAgent event "MDFeedBack", then passes the list to the
		// adapter.
		StringBuffer sb = new StringBuffer();
		for(GoodsInfoBean goodsInfo:bfdXzListBean.getResult()){
			if(sb.length() != 0){
				sb.append("|");
			}
			sb.append(goodsInfo.getGoodsId());
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("iids", sb.toString());
		params.put("uid", Util.getBfdUid(getActivity()));
		params.put("rid", recommendRequestId);
		BfdAgent.onEvent(getActivity(), "MDFeedBack", params);
		goodsAdapter.refreshBfdData(bfdXzListBean.getResult(),recommendRequestId,null,ScUtil.getScStr(this));
	}

	@Override
	protected void initBottomData() {
		// The three fixed entries use local drawables and keyword linkUrls that setClick maps to
		// activities.
		advData = new ArrayList<AdvBean>(6);
		AdvBean favorAdv = new AdvBean();
		favorAdv.setTitle("我的收藏");
		favorAdv.setPicRes(R.drawable.icon_favor);
		favorAdv.setLinkUrl("favor");
		AdvBean focusAdv = new AdvBean();
		focusAdv.setTitle("我的关注");
		focusAdv.setPicRes(R.drawable.icon_focus);
		focusAdv.setLinkUrl("focus");
		AdvBean diaryAdv = new AdvBean();
		diaryAdv.setTitle("我的日记/晒单");
		diaryAdv.setPicRes(R.drawable.icon_diary);
		diaryAdv.setLinkUrl("diary");
		advData.add(favorAdv);
		advData.add(focusAdv);
		advData.add(diaryAdv);
		String itemPicUrl = PreferenceUtils.getProfilePicUrl(getActivity());
		String itemLinkUrl = PreferenceUtils.getProfileLinkUrl(getActivity());
		String itemTitle = PreferenceUtils.getProfileTitle(getActivity());
		String itemAliasTitle = PreferenceUtils.getProfileAliasTitle(getActivity());
		// Profile entries are added only when title, link and picture strings are all non-empty;
		// the i-th piece of each split string forms one entry.
		if(!Util.isEmpty(itemTitle) && !Util.isEmpty(itemLinkUrl) && !Util.isEmpty(itemPicUrl)){
			// The -1 limit keeps trailing empty pieces so positions stay aligned; titles are split
			// without it, so trailing empty titles are dropped and the title count alone bounds
			// the loop.
			String[] itemPicUrls =itemPicUrl.split("\\|", -1);
			String[] itemLinkUrls =itemLinkUrl.split("\\|", -1);
			String[] itemTitles =itemTitle.split("\\|");
			String[] itemAliasTitles = itemAliasTitle.split("\\|", -1);
			if(itemTitles != null && itemTitles.length > 0 && 
					itemLinkUrls != null && itemLinkUrls.length > 0 && 
					itemPicUrls != null && itemPicUrls.length > 0 && 
					itemAliasTitles != null && itemAliasTitles.length > 0){
				for(int i=0;i<itemTitles.length;i++){
					String itemName = itemTitles[i].trim();
					String itemToAct = itemLinkUrls[i].trim();
					String itemIcon = itemPicUrls[i].trim();
					// A missing alias piece becomes an empty alias.
					String itemAlias = i < itemAliasTitles.length ? itemAliasTitles[i].trim() : "";
					AdvBean adv = new AdvBean();
					adv.setTitle(itemName);
					adv.setLinkUrl(itemToAct);
					adv.setPicUrl(itemIcon);
					adv.setAliasTitle(itemAlias);
					advData.add(adv);
				}
			}
		}
		// Pads to a multiple of three, e.g. 3 fixed + 2 profile entries = 5, 5 % 3 = 2, so one
		// null gives 6 cells in 2 rows.
		if(advData.size()%3 == 1){
			advData.add(null);
			advData.add(null);
		} else if(advData.size()%3 == 2){
			advData.add(null);
		}
		// One inflated row per three entries, filling positions i*3, i*3+1 and i*3+2.
		int len = advData.size()/3;
		for(int i=0;i<len;i++){
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_mine_grid_father, itemLayout,false);
			ViewHolder leftHolder = new ViewHolder();
			ViewHolder middleHolder = new ViewHolder();
			ViewHolder rightHolder = new ViewHolder();
			setView(leftHolder,view.findViewById(R.id.item_mine_grid_leftView));
			setView(middleHolder,view.findViewById(R.id.item_mine_grid_middleView));
			setView(rightHolder,view.findViewById(R.id.item_mine_grid_rightView));
			initView(leftHolder, i*3);
			initView(middleHolder, i*3+1);
			initView(rightHolder, i*3+2);
			
			setClick(leftHolder, i*3);
			setClick(middleHolder, i*3+1);
			setClick(rightHolder, i*3+2);
			itemLayout.addView(view);
			// A divider goes between rows but not after the last.
			if(i !=len-1){
				View lineView = LayoutInflater.from(getActivity()).inflate(R.layout.item_line, itemLayout,false);
				itemLayout.addView(lineView);
			}
		}
	}
	/**
	 * Padding cells ignore clicks; "favor", "diary" and "focus" record a tracking event, then open
	 * their page if loginMode is true at click time or go to login otherwise; any other link goes
	 * through AdsUtil and is skipped when no Intent comes back.
	 */
	private void setClick(ViewHolder holder,final int position) {
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (advData.get(position) != null) {
					String linkUrl=advData.get(position).getLinkUrl();
					if(Util.isEqual(linkUrl, "favor")){//显示收藏页面
						ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(BuyerMinefragment.this),"my_collection",ScUtil.getScStr(MyFavorAct.class)));
						if(loginMode){
							startActivity(MyFavorAct.class);
						} else {
							toLogin();
						}
					} else if(Util.isEqual("diary", linkUrl)){
						ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(BuyerMinefragment.this),"my_diary",ScUtil.getScStr(MyDailyListAct.class)));
						if(loginMode){
							startActivity(MyDailyListAct.class);
						} else {
							toLogin();
						}
					} else if(Util.isEqual("focus", linkUrl)){
						ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(BuyerMinefragment.this),"my_concern",ScUtil.getScStr(SellerListAct.class)));
						if(loginMode){
							startActivity(SellerListAct.class);
						} else {
							toLogin();
						}
					} else {
						Intent intent = AdsUtil.go2NextAct(getActivity(), advData.get(position));
						if (intent != null) {
							startActivity(intent);
						}
					}
				}
			}
		});
	}
	/**
	 * Padding cells are blanked; otherwise the alias picks the badge: an empty alias hides the
	 * count, one that Double.valueOf accepts ("5") shows as the unread count, and any other text
	 * ("新") shows in descTv instead.
	 */
	private void initView(ViewHolder holder, int position) {
		if(advData.get(position) == null){
			holder.itemIv.setImageBitmap(null);
			holder.itemNameTv.setText("");
		} else {
			if(Util.isEmpty4Str2(advData.get(position).getAliasTitle())){
				holder.unreadCountTv.setVisibility(View.GONE);
			} else {
				try {
					Double.valueOf(advData.get(position).getAliasTitle());
					holder.unreadCountTv.setVisibility(View.VISIBLE);
					holder.descTv.setVisibility(View.GONE);
					holder.unreadCountTv.setText(advData.get(position).getAliasTitle());
				} catch (NumberFormatException e) {
					holder.unreadCountTv.setVisibility(View.GONE);
					holder.descTv.setVisibility(View.VISIBLE);
					holder.descTv.setText(advData.get(position).getAliasTitle());
				}
			}
			if(!Util.isEmpty(advData.get(position).getPicUrl())){
				// A remote picture URL takes precedence over picRes and is loaded only when
				// Util.getTagWithImageView returns true for this view and URL.
				if(Util.getTagWithImageView(holder.itemIv, advData.get(position).getPicUrl())){
					ImageLoader.getInstance().displayImage(advData.get(position).getPicUrl(),holder.itemIv);
					holder.itemIv.setTag(R.id.home_imageview_tag1, holder.itemIv);
				}
			} else {
				// Fixed entries fall back to their local drawable; 0 means none, so the image is
				// cleared.
				if(advData.get(position).getPicRes() != 0){
					holder.itemIv.setImageResource(advData.get(position).getPicRes());
				} else {
					holder.itemIv.setImageBitmap(null);
				}
			}
			holder.itemNameTv.setText(advData.get(position).getTitle());
		}
	}
	/**
	 * The cell root must be a LinearLayout, since it is cast to one.
	 */
	private void setView(ViewHolder holder,View convertView) {
		holder.itemIv = (ImageView) convertView.findViewById(R.id.item_mine_grid_itemIv);
		holder.itemNameTv = (TextView) convertView.findViewById(R.id.item_mine_grid_itemNameTv);
		holder.unreadCountTv = (TextView) convertView.findViewById(R.id.item_mine_grid_unreadCountTv);
		holder.descTv = (TextView) convertView.findViewById(R.id.item_mine_grid_descTv);
		holder.rootView = (LinearLayout) convertView;
	}
	class ViewHolder{
		ImageView itemIv;
		TextView itemNameTv,unreadCountTv,descTv;
		LinearLayout rootView;
	}
}
