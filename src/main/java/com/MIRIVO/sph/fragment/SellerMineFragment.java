/*
 * Seller-side "Me" page built on the shared mine fragment base class. A refresh calls "order/mine"
 * with tag 256, and its counts and profile fields are cached in preferences. After that result is
 * handled, "merchant/summary" is sent with tag 0, and its bean drives the order badges, the
 * verification prompt and the sales-data entry. onNetResult only parses and records the outcome in
 * the shared isSucc/errMsg fields and the beans. onNetComplete then acts on those fields and
 * resets them. The page also commits a chosen work-time range through "user/perfect" and reports
 * recommendation feedback before handing the list to the goods adapter.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MIRIVO.sph.AuthenticateBusinessAct;
import com.MIRIVO.sph.GoodsControlAct;
import com.MIRIVO.sph.GoodsSaledControlAct;
import com.MIRIVO.sph.MyGlovesAct;
import com.MIRIVO.sph.PersonalSpaceActV271;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.MineInfoBean;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.bean.SellerOfMineInfoBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.dialog.ChooseTimeDialog;
import com.MIRIVO.sph.widget.dialog.MarketingDialog;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * [卖家Me页面]
 *
 */
public class SellerMineFragment extends SuperMineFragmentV274 implements IOnClickListener {

	/**
	 * Registers this fragment on the application singleton as the seller refresh listener before
	 * the base class inflates the view. onDestroy clears the field again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		SphApplication.getInstance().sellerofMineSpaceRefreshListener = this;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Intentionally empty, so no cached response is applied to this page.
	 */
	@Override
	public void onLoadCache(Object obj) {
	}
	
	/**
	 * Only parses and records success, error message and beans here; all view work waits for
	 * onNetComplete, which reads and then resets these fields. A non-zero code is a failure
	 * carrying the server message. Any tag other than the commit, recommendation-list or 256 tags
	 * is treated as the merchant summary.
	 */
	@Override
	public void onNetResult(BaseParamBean baseBean, int tag) {
		if (baseBean.getCode()==0) {
			if (tag == FLAG_COMMIT) {
				isSucc = true;
			}else if (tag == FLAG_BFD_XZ_LIST){
				isSucc = true;
				// Keeps at most 40 recommended goods; for example, 55 items become subList(0, 40),
				// copied into a new ArrayList so the result is a plain list rather than a view of
				// the parsed one.
				bfdXzListBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchFilterInfoV220Bean.class);
				//超过40件商品的数据截取
				if (bfdXzListBean != null && !Util.isEmpty(bfdXzListBean.getResult()) && bfdXzListBean.getResult().size() > 40) {
					bfdXzListBean.setResult(new ArrayList<GoodsInfoBean>(bfdXzListBean.getResult().subList(0, 40)));
				}
			}else if (tag == 256) {
				// Tag 256 is the "order/mine" request from requestNet; a response without an
				// order-count block counts as a failure.
				MineInfoBean miBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MineInfoBean.class);
				isSucc = true;
				if (null == miBean || null == miBean.getOrderCount()) {
					isSucc = false;
					errMsg = baseBean.getMsg();
				}else {
					// Every count and profile field is written to preferences; setData and
					// initBottomData read them back from there rather than from this bean. The
					// evaluate count is stored as the "done" count shown on the evaluation badge.
					PreferenceUtils.setWaitPayCount(getActivity(), miBean.getOrderCount().getWaitPayOrderCount());
					PreferenceUtils.setWaitSendCount(getActivity(), miBean.getOrderCount().getWaitSendOutOrderCount());
					PreferenceUtils.setWaitReceiveCount(getActivity(),miBean.getOrderCount().getWaitReceiveOrderCount());
					PreferenceUtils.setDoneCount(getActivity(), miBean.getOrderCount().getWaitEvaluateOrderCount());
					PreferenceUtils.setPublishWaitSendCount(getActivity(),miBean.getOrderCount().getPublishWaitSendCount());
					PreferenceUtils.setGlovesConfirmCount(getActivity(),miBean.getOrderCount().getGlovesConfirmCount());
					PreferenceUtils.setBonusValidCount(getActivity(), miBean.getOrderCount().getBonusValidCount());
					PreferenceUtils.setRedPacketCount(getActivity(),miBean.getOrderCount().getRedbagTotal());
					PreferenceUtils.setEarn(getActivity(),miBean.getOrderCount().getCashTotal());
					PreferenceUtils.setRecycleEarn(getActivity(),miBean.getOrderCount().getCoinBalance());
					PreferenceUtils.setMyReleaseRecycle(getActivity(),miBean.getOrderCount().getDisplaceCount());
					PreferenceUtils.setHeadImgUrl(getActivity(), miBean.getUser().getHeadImg());
					PreferenceUtils.setNickName(getActivity(),miBean.getUser().getNickName());
					PreferenceUtils.setUsrSign(getActivity(),miBean.getUser().getSignature());
					PreferenceUtils.setUserStatus(getActivity(),miBean.getUser().getStatus());
					PreferenceUtils.setSellerCount(getActivity(), miBean.getOrderCount().getSellerOrderCount());
					// The level image is written only when a level is present, otherwise the
					// previously stored value stays in effect.
					if (null != miBean.getUser().getSellerLevel()) {
						PreferenceUtils.setSellerLevelImg(getActivity(), miBean.getUser().getSellerLevel().getLevelImg());
					}
				}
			}else {
				// The merchant summary sent with tag 0 ends up in this branch; a null parse result
				// is a failure.
				somiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SellerOfMineInfoBean.class);
				if (null != somiBean) {
					isSucc = true;
				}else {
					isSucc = false;
					errMsg = baseBean.getMsg();
				}
			}
		}else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}
	
	/**
	 * Ends the pull-to-refresh first, then dispatches on the tag, and finally clears isSucc/errMsg
	 * so the next response starts from the failure default.
	 */
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int tag) {
		refreshView.onRefreshComplete();
		if (isSucc) {
			// The work-time range is shown and persisted only after the server accepts it.
			if (tag == FLAG_COMMIT) {
				workTimeItem.setRightValuesTvText(startTimeStr + " - " + endTimeStr);
				PreferenceUtils.setWorkTime(getActivity(),startTimeStr + " - " + endTimeStr);
				SToast.showToast("工作时间修改成功", getActivity());
			}else {
				if (tag == FLAG_BFD_XZ_LIST) {
					if (isSucc&&null!=bfdXzListBean&&null!=bfdXzListBean.getResult()&&bfdXzListBean.getResult().size()>0) {
						refreshGoodsData();
					}
				}else if (tag== 256) {
					// init4Logined and init4NotLogined both call setData, which would otherwise
					// call requestNet; the flag stops each "order/mine" result from firing another
					// "order/mine" request.
					handlingMineResult = true;
					loginMode = PreferenceUtils.isLogin(getActivity());
					if (loginMode) {

						// Reads the stored user attribute before it is overwritten below, so the
						// hint reflects the value from before this refresh.
						if(Util.isEmpty(PreferenceUtils.getUserAttr(getActivity()))){
							checkHintIv.setVisibility(View.VISIBLE);
						}else{
							checkHintIv.setVisibility(View.GONE);
						}

						PreferenceUtils.setUserAttr(getActivity(), userAttribute);
						init4Logined();
					}else {
						init4NotLogined();
					}
					handlingMineResult = false;
					// Chains the merchant summary with tag 0 after the flag is cleared; its result
					// lands in the final else branch here.
					mNetController.requestNet(false, "merchant/summary", null, null, this, false, false, 0, null);
				}else {
					// The summary result: goods are requested and the bottom section is redrawn
					// from the fresh summary bean.
					requestGoods();
					initBottomData();
				}
			}
		}else {
			// Every failure path shows errMsg, which may be the server's message.
			SToast.showToast(errMsg, getActivity());
		}
		isSucc = false;
		errMsg = null;
	}
	
	/**
	 * Shows the logged-in layout and the four order badges, then setData fills them from the
	 * cached preference values.
	 */
	@Override
	protected void init4Logined() {

		loginedLayout.setVisibility(View.VISIBLE);
		notLoginLayout.setVisibility(View.GONE);
		
		updateHeadIv();

		notPayNumTv.setVisibility(View.VISIBLE);
		notSendNumTv.setVisibility(View.VISIBLE);
		notReceiveNumTv.setVisibility(View.VISIBLE);
		notEvalNumTv.setVisibility(View.VISIBLE);

		setData();
	}

	/**
	 * Drops the summary bean so initBottomData falls back to the stored auth state and hides every
	 * order badge.
	 */
	@Override
	protected void init4NotLogined() {
		
		loginedLayout.setVisibility(View.GONE);
		notLoginLayout.setVisibility(View.VISIBLE);
		loginBtn.setOnClickListener(this);
		
		notPayNumTv.setVisibility(View.GONE);
		notSendNumTv.setVisibility(View.GONE);
		notReceiveNumTv.setVisibility(View.GONE);
		notEvalNumTv.setVisibility(View.GONE);
		
		somiBean = null;
		setData();
		initBottomData();
	}

	/**
	 * Fills the counters from preferences: a non-positive evaluation count hides its badge, and
	 * empty strings display as "0". It ends with a fresh "order/mine" request unless a 256 result
	 * is being handled.
	 */
	@Override
	protected void setData() {
		if (PreferenceUtils.getDoneCount(getActivity()) <= 0) {
			notEvalNumTv.setText("0");
			notEvalNumTv.setVisibility(View.GONE);
		}else {
			notEvalNumTv.setText(String.valueOf(PreferenceUtils.getDoneCount(getActivity())));
			notEvalNumTv.setVisibility(View.VISIBLE);
		}
		
		if (PreferenceUtils.getBonusValidCount(getActivity()) <= 0) {
			couponNumTv.setText("0");
		}else {
			couponNumTv.setText(String.valueOf(PreferenceUtils.getBonusValidCount(getActivity())));
		}
		
		if (Util.isEmpty(PreferenceUtils.getRedPacketCount(getActivity()))) {
			redbagNumTv.setText("0");
		}else {
			redbagNumTv.setText(PreferenceUtils.getRedPacketCount(getActivity()));
		}
		
		if (Util.isEmpty(PreferenceUtils.getEarn(getActivity()))) {
			balanceNumTv.setText("0");
		}else {
			balanceNumTv.setText(PreferenceUtils.getEarn(getActivity()));
		}

		if (!handlingMineResult) {
			requestNet();
		}
	}

	/**
	 * Intentionally empty for the seller page.
	 */
	@Override
	protected void setPointVisivility(boolean isVisible) {
	}

	@Override
	protected void refresh() {
		requestNet();
	}

	/**
	 * Creates the controller lazily; tag 256 routes the response to the order-count branches.
	 */
	@Override
	protected void requestNet() {
		if (null == mNetController) {
			mNetController = new NetControllerV171();
		}
		mNetController.requestNet(false, "order/mine", null, null, this, false, false, 256, null);
	}

	/**
	 * The auth state comes from the summary bean when present and is then persisted; otherwise the
	 * stored value is used. For example, state 2 with a stored level image shows the level icon
	 * and hides the verification text, and state -1 shows the prompt to verify.
	 */
	@Override
	protected void initBottomData() {
		verifyTv.setVisibility(View.VISIBLE);

		int authState = 0;
		if (null != somiBean) {
			authState = somiBean.getAuthState();
			PreferenceUtils.setAuthState(getActivity(), authState);
		}else {
			authState = PreferenceUtils.getAuthState(getActivity());
		}

		String levelImg = PreferenceUtils.getSellerLevelImg(getActivity());

		if(Util.isEmpty(levelImg) || authState != 2){
			levelIv.setVisibility(View.GONE);
		}else{
			levelIv.setVisibility(View.VISIBLE);
			levelIv.setOnClickListener(this);
			// The tag is set and the image loaded only when getTagWithImageView returns true;
			// otherwise the current image is left as is.
			if (Util.getTagWithImageView(levelIv, levelImg)) {
				levelIv.setTag(R.id.home_imageview_tag1, levelImg);
				ImageLoader.getInstance().displayImage(levelImg, levelIv);
			}
		}

		if (authState != -2){
			verifyTv.setVisibility(View.VISIBLE);
			if (authState == -1) {
				verifyTv.setText("加速售卖，立即实名认证 >>");
			}else if (authState == 0) {
				verifyTv.setText("实名认证已提交，正在审核中 >>");
			}else if (authState == 1) {
				verifyTv.setText("实名认证审核不通过，修改重新提交 >>");
			}else {
				verifyTv.setVisibility(View.GONE);
			}
		}else {
			verifyTv.setVisibility(View.GONE);
		}

		// Each badge appears only for a positive count in the summary bean, so a null bean hides
		// all four.
		if (null != somiBean && somiBean.getWaitPayOrderCount() > 0) {
			wait4PayPointTv.setVisibility(View.VISIBLE);
			wait4PayPointTv.setText(somiBean.getWaitPayOrderCount()+"");
		}else {
			wait4PayPointTv.setVisibility(View.GONE);
		}
		
		if (null != somiBean && somiBean.getWaitSendOutOrderCount() > 0) {
			wait4SendPointTv.setVisibility(View.VISIBLE);
			wait4SendPointTv.setText(somiBean.getWaitSendOutOrderCount()+"");
		}else {
			wait4SendPointTv.setVisibility(View.GONE);
		}
		
		wait4ReceiverPointTv.setVisibility(View.GONE);
		if (null != somiBean && somiBean.getWaitReceiveOrderCount() > 0) {
			wait4ReceiverPointTv.setVisibility(View.VISIBLE);
			wait4ReceiverPointTv.setText(somiBean.getWaitReceiveOrderCount()+"");
		}
		
		if (null != somiBean && somiBean.getRefundOrderCount() > 0) {
			rejectPointTv.setVisibility(View.VISIBLE);
			rejectPointTv.setText(somiBean.getRefundOrderCount()+"");
		}else {
			rejectPointTv.setVisibility(View.GONE);
		}
		
		// The sales-data entry is shown only when the summary carries an advert with a non-empty
		// link; onClick checks the same condition again before navigating.
		if (null != somiBean &&null!=somiBean&&null != somiBean.getSaleDataAdv() && !Util.isEmpty(somiBean.getSaleDataAdv().getLinkUrl())) {
			salesDataItem.setVisibility(View.VISIBLE);
			salesDataItem.setItemName("销售数据");
		}else {
			salesDataItem.setVisibility(View.GONE);
		}
		
	}

	/**
	 * The base class handles the click first. When logged out, the four listed ids do nothing
	 * here, and any other id sends the user to log in.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (loginMode) {
			switch (v.getId()) {
			case R.id.layout_seller_item_myShopLayout:
				Intent personalIntent = new Intent(getActivity(), PersonalSpaceActV271.class);
				personalIntent.putExtra("key_seller_id", PreferenceUtils.getUserID(getActivity()));
				startActivity(personalIntent);
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				break;
			case R.id.layout_seller_item_goodsManageLayout:
				startActivity(new Intent(getActivity(), GoodsControlAct.class));
				break;
			case R.id.layout_seller_item_mySalesItem:
			case R.id.layout_seller_item_watiForPayFatherLayout:
			case R.id.layout_seller_item_waitForSendFatherLayout:
			case R.id.layout_seller_item_waitForReceiverFatherLayout:
			case R.id.layout_seller_item_rejectedFatherLayout:
				Intent mySalesIntent = new Intent(getActivity(), GoodsSaledControlAct.class);
				// The tab key values are "1" for unpaid, "2" for unsent, "4" for awaiting receipt
				// and "5" for rejected; the plain sales item passes no key.
				if (v.getId() == R.id.layout_seller_item_watiForPayFatherLayout) {
					mySalesIntent.putExtra("key_tags", "1");
				}else if(v.getId() == R.id.layout_seller_item_waitForSendFatherLayout) {
					mySalesIntent.putExtra("key_tags", "2");
				}else if(v.getId() == R.id.layout_seller_item_waitForReceiverFatherLayout) {
					mySalesIntent.putExtra("key_tags", "4");
				}else if(v.getId() == R.id.layout_seller_item_rejectedFatherLayout) {
					mySalesIntent.putExtra("key_tags", "5");
				}
				startActivity(mySalesIntent);
				break;
			case R.id.layout_seller_item_mySalesLayout:
				startActivity(MyGlovesAct.class);
				break;
			case R.id.layout_seller_item_controlLayout:
				// The marketing dialog is built once and reused on later clicks.
				if (null == markingDialog) {
					markingDialog = new MarketingDialog(getActivity());
				}
				markingDialog.show();
				break;
			case R.id.layout_seller_item_workTimeItem:
				showChooseTimeDialog();
				break;
			case R.id.layout_seller_item_salesDataItem:
				if (null != somiBean && null!= somiBean && null != somiBean.getSaleDataAdv() && !Util.isEmpty(somiBean.getSaleDataAdv().getLinkUrl())) {
					Intent salesDataIntent = AdsUtil.go2NextAct(getActivity(), somiBean.getSaleDataAdv());
					if (null != salesDataIntent) {
						startActivity(salesDataIntent);
					}
				}
				break;

			case R.id.mine_fragment_v274_levelIv:
				Intent intent = AdsUtil.go2NextAct(getActivity(), PreferenceUtils.getUserLevelUrl(getActivity()));
				if (null != intent) {
					startActivity(intent);
				}
				break;

			case R.id.mine_fragment_v274_verifyLayout:
				startActivity(AuthenticateBusinessAct.class);
				break;
			default:
				break;
			}
		}else {
			switch (v.getId()) {
			case R.id.mine_fragment_v274_loginBtn:
				
				break;
			case R.id.mine_fragment_v274_checkLayout:
				
				break;
			case R.id.mine_fragment_v274_setBtn:
				
				break;
			case R.id.mine_fragment_v274_callBtn:
				
				break;
			default:
				toLogin();
				break;
			}
		}
	}
	
	private String[] timeItems = null;
	private ChooseTimeDialog timeWvDialog;
	/**
	 * The dialog and its 24 hourly labels are built on the first call only; later calls just show
	 * the same dialog.
	 */
	private void showChooseTimeDialog() {
		if (null == timeWvDialog) {
			timeWvDialog = new ChooseTimeDialog(getActivity());
			timeItems = new String[24];
			for (int i = 0; i < timeItems.length; i++) {
                // Pads single-digit hours, e.g. 7 becomes "07:00" and 15 becomes "15:00", so the
                // labels run "00:00" to "23:00".
                if (i < 10){
                    timeItems[i] = "0" + i + ":00";
                }else {
                    timeItems[i] = i + ":00";
                }
			}
			timeWvDialog.setLeftTimeItemArray(timeItems);
			timeWvDialog.setRightTimeItemArray(timeItems);
			timeWvDialog.setOkBtnOnClickListener(new IOnClickListener() {
				@Override
				public void onClick(View v, String str, int position) {
					timeWvDialog.dismiss();
					int leftSelectIndex = timeWvDialog.getLeftPickerView().getCurrentItem();
					int rightSelectIndex = timeWvDialog.getRightPickerView().getCurrentItem();
					// Both picker indices are checked against the label array before indexing.
					if (null != timeItems&&timeItems.length > leftSelectIndex && timeItems.length > rightSelectIndex) {
						startTimeStr =timeItems[leftSelectIndex];
						endTimeStr =timeItems[rightSelectIndex];
						workTimeItem.setRightValueTvVisibility(View.VISIBLE);
						// The displayed value is updated only in onNetComplete once the commit
						// succeeds.
						commitWorkTime();
					}
				}
			});
			timeWvDialog.showDialog();
		}else {
			timeWvDialog.show();
		}
	}
	
	private String startTimeStr = "";
	private String endTimeStr = "";
	/**
	 * Response tag that marks the work-time commit in onNetResult and onNetComplete.
	 */
	private final int FLAG_COMMIT = 293;
	private void commitWorkTime() {
		if (null == mNetController) {
			mNetController = new NetControllerV171();
		}
		// Shows a loading dialog before sending the work-time commit request.
		ViewUtils.showLoadingDialog(getActivity(), true);
		// Sends the single field "workTime" with a value such as "09:00 - 18:00".
		mNetController.requestNet(true, "user/perfect",mNetController.getStrArr("workTime"),
				mNetController.getStrArr(startTimeStr + " - " + endTimeStr), this, false, false, FLAG_COMMIT, null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SphApplication.getInstance().sellerofMineSpaceRefreshListener = null;
	}

	private MarketingDialog markingDialog;
	private SellerOfMineInfoBean somiBean;
	/**
	 * Guard that keeps setData from requesting "order/mine" while a 256 result is being applied.
	 */
	private boolean handlingMineResult = false;
	/**
	 * Starts the pull-to-refresh spinner unless one is already running; the arguments are ignored.
	 */
	@Override
	public void onClick(View view, String type, int position) {
		if (null != refreshView && !refreshView.isRefreshing()) {
			refreshView.setRefreshing(true);
		}
	}

	/**
	 * Called only with a non-empty list. It joins the goods ids with "|", so ids 12, 34 and 56
	 * become "12|34|56". That string is reported as an "MDFeedBack" event together with the uid
	 * and recommendRequestId, and the list is then passed to the goods adapter.
	 */
	private void refreshGoodsData(){
		StringBuffer sb = new StringBuffer();
		for (GoodsInfoBean goodsInfo: bfdXzListBean.getResult()) {
			if (sb.length() != 0) {
				sb.append("|");
			}
			sb.append(goodsInfo.getGoodsId());
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("iids", sb.toString());
		params.put("uid", Util.getBfdUid(getActivity()));
		params.put("rid", recommendRequestId);
		BfdAgent.onEvent(getActivity(), "MDFeedBack", params);
		goodsAdapter.refreshBfdData(bfdXzListBean.getResult(),recommendRequestId,null, ScUtil.getScStr(this));
	}

}
