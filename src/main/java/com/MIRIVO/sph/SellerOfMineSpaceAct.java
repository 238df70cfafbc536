/*
 * Shows the seller's dashboard: profile, verification status, income, badges with pending order
 * counts and editable working hours. init wires the clicks, fills the profile from preferences
 * and, after 200 ms, puts the pull-to-refresh view into its refreshing state; onRefresh is the
 * only caller of requestServer. Each network request reports back first through onNetResult, which
 * sets isSuc, errMsg and somiBean, and then through onNetComplete, which reads those fields to
 * update the views and resets the flags. The working-time submit uses the same controller with
 * request type FLAG_COMMIT, so both callbacks can tell it apart from the summary request, which
 * uses 0. While the screen exists, it is registered on the application singleton as a refresh
 * listener.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.SellerOfMineInfoBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.MineFragmentItem;
import com.MIRIVO.sph.widget.dialog.ChooseTimeDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我是卖家=my space
 * 
 */
public class SellerOfMineSpaceAct extends BaseTouchBackActivity implements
		View.OnClickListener, OnNetResultListenerV170,PullToRefreshBase.OnRefreshListener<ScrollView>,IOnClickListener {
	
	/**
	 * Pull-down container whose refresh listener is this activity; onNetComplete ends its
	 * refreshing state after every request, including the working-time submit.
	 */
	private PullToRefreshScrollView scrollFatherView;

	private ImageButton backBtn;
	private CircleImageView avatarIv;
	private ImageView verifyIconIv;
	private TextView nickNameTv, verifyTv,moneyTv,moneySimbolTv,moneyLeftTv;
	private Button releaseC2cBtn;

	private MineFragmentItem mySalesItem,salesDataItem;

	// 待付款中
	private RelativeLayout wait4PayLayout;
	// 待发货
	private RelativeLayout wait4SendLayout;
	// 待收货中
	private RelativeLayout wait4ReceiveLayout;
	// 退货中
	private RelativeLayout rejectLayout;
	/**
	 * Badge views for the four order rows; each is hidden unless its count in the latest summary
	 * is greater than zero.
	 */
	private TextView wait4PayPointTv;
	private TextView wait4SendPointTv;
	private TextView wait4ReceiverPointTv;
	private TextView rejectPointTv;

	private LinearLayout goodsManageLayout;
	private LinearLayout mySalesLayout;
	private LinearLayout myShopLayout;
	private TableRow moneyLayout;
	private MineFragmentItem workTimeItem;

	/**
	 * Latest parsed summary, null until a summary parses. A response with code 0 that fails to
	 * parse sets it back to null, while a non-zero code leaves the previous value in place.
	 */
	private SellerOfMineInfoBean somiBean;
	private NetControllerV171 mNetController;
	/**
	 * Written by onNetResult and read, then reset to false and null, by onNetComplete, so each
	 * request starts from the failure default.
	 */
	private boolean isSuc = false;
	private String errMsg = null;
	/**
	 * Created on the first tap on working time and reused afterwards; timeItems is built at the
	 * same time.
	 */
	private ChooseTimeDialog timeWvDialog;
	private String[] timeItems = null;
	/**
	 * Hours picked in the dialog. They are joined as "start - end" for the request and are shown
	 * and saved only after the submit succeeds.
	 */
	private String startTimeStr = "", endTimeStr = "";

	/**
	 * Request type for the working-time submit; the summary request passes 0, so this value is
	 * what routes a response to the commit branches.
	 */
	private final int FLAG_COMMIT = 293;

	/**
	 * Creates the controller on first use and shares it with commitWorkTime. It then posts the
	 * summary request with no parameters and request type 0.
	 */
	private void requestServer() {
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		mNetController.requestNet(false,
				"merchant/summary", null, null,
				this, false, false, 0,null);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_seller_of_mine);
		// Publishes this screen as the app-wide refresh listener; onDestroy clears it so the
		// singleton does not keep a destroyed activity.
		SphApplication.getInstance().sellerofMineSpaceRefreshListener = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SphApplication.getInstance().sellerofMineSpaceRefreshListener = null;
	}

	@Override
	protected void findView() {
		scrollFatherView = (PullToRefreshScrollView) findViewById(R.id.act_seller_of_mine_refreshScrollView);
		backBtn = (ImageButton) findViewById(R.id.act_seller_of_mine_backBtn);

		avatarIv = (CircleImageView) findViewById(R.id.act_seller_of_mine_avatarIv);
		nickNameTv = (TextView) findViewById(R.id.act_seller_of_mine_nickNameTv);
		verifyTv = (TextView) findViewById(R.id.act_seller_of_mine_verifyTv);
		releaseC2cBtn = (Button) findViewById(R.id.act_seller_of_mine_releaseC2cBtn);
		moneyLayout = (TableRow) findViewById(R.id.act_seller_of_mine_moneyLayout);
		moneyLeftTv = (TextView) findViewById(R.id.act_seller_of_mine_moneyLeftTv);
		moneySimbolTv =  (TextView) findViewById(R.id.act_seller_of_mine_moneySimbolTv);
		moneyTv = (TextView) findViewById(R.id.act_seller_of_mine_moneyTv);
		mySalesItem = (MineFragmentItem) findViewById(R.id.layout_seller_item_mySalesItem);

		wait4PayLayout = (RelativeLayout) findViewById(R.id.layout_seller_item_watiForPayFatherLayout);
		wait4SendLayout = (RelativeLayout) findViewById(R.id.layout_seller_item_waitForSendFatherLayout);
		wait4ReceiveLayout = (RelativeLayout) findViewById(R.id.layout_seller_item_waitForReceiverFatherLayout);
		rejectLayout = (RelativeLayout) findViewById(R.id.layout_seller_item_rejectedFatherLayout);
		wait4PayPointTv = (TextView) findViewById(R.id.layout_seller_item_watiForPayPointTv);
		wait4SendPointTv = (TextView) findViewById(R.id.layout_seller_item_waitForSendPointTv);
		wait4ReceiverPointTv = (TextView) findViewById(R.id.layout_seller_item_waitForReceiverPointTv);
		rejectPointTv = (TextView) findViewById(R.id.layout_seller_item_rejectedPointTv);

		goodsManageLayout = (LinearLayout) findViewById(R.id.layout_seller_item_goodsManageLayout);
		mySalesLayout = (LinearLayout) findViewById(R.id.layout_seller_item_mySalesLayout);
		myShopLayout = (LinearLayout) findViewById(R.id.layout_seller_item_myShopLayout);
		workTimeItem = (MineFragmentItem) findViewById(R.id.layout_seller_item_workTimeItem);
		salesDataItem = (MineFragmentItem) findViewById(R.id.layout_seller_item_salesDataItem);
		verifyIconIv = (ImageView) findViewById(R.id.act_seller_of_mine_verifyIconIv);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		verifyTv.setOnClickListener(this);
		releaseC2cBtn.setOnClickListener(this);

		mySalesItem.setOnClickListener(this);

		wait4PayLayout.setOnClickListener(this);
		wait4SendLayout.setOnClickListener(this);
		wait4ReceiveLayout.setOnClickListener(this);
		rejectLayout.setOnClickListener(this);

		goodsManageLayout.setOnClickListener(this);
		mySalesLayout.setOnClickListener(this);
		myShopLayout.setOnClickListener(this);
		workTimeItem.setOnClickListener(this);
		salesDataItem.setOnClickListener(this);

		// Avatar and nickname come from stored preferences, so they appear before and regardless
		// of the summary response.
		ImageLoader.getInstance().displayImage(
				PreferenceUtils.getHeadImgUrl(this), avatarIv);
		nickNameTv.setText(PreferenceUtils.getNickName(this));

		scrollFatherView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollFatherView.setOnRefreshListener(this);

		mySalesItem.setItemName("我卖出的");
		mySalesItem.setRightValuesTvText("全部订单");
		mySalesItem.setRightValueTvVisibility(View.VISIBLE);
		mySalesItem.setRightValuesTvColor(Color.parseColor("#666666"));
		
		// Shows the stored working time; onNetComplete replaces it after a successful submit.
		workTimeItem.setVisibility(View.VISIBLE);
		workTimeItem.setItemName("工作时间");
		workTimeItem.setRightValuesTvText(PreferenceUtils.getWorkTime(this));
		
		workTimeItem.setRightValueTvVisibility(View.VISIBLE);
		workTimeItem.setRightValuesTvColor(Color.parseColor("#666666"));
		
		mySalesItem.setLeftVisibility(View.GONE);
		workTimeItem.setLeftVisibility(View.GONE);
		salesDataItem.setLeftVisibility(View.GONE);
		
		// The sales data row and the income row stay hidden until a successful summary decides
		// their visibility.
		salesDataItem.setVisibility(View.GONE);
		moneyLayout.setVisibility(View.GONE);
		// A handler created here posts to the main thread's looper. After 200 ms it starts the
		// refreshing state, which is how the first summary load begins.
		Handler h = new Handler(){};
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollFatherView.setRefreshing(true);
			}
		}, 200);
		
	}

	/**
	 * 用户是否登录
	 * 
	 * @return
	 */
	private boolean checkLogin() {
		// Returns false and opens the login screen when preferences say no one is logged in. Each
		// caller returns right away on false, so nothing else starts.
		boolean isLogin = true;
		if (!PreferenceUtils.isLogin(this)) {
			isLogin = false;
			Intent goToLogintent = new Intent(this, LoginActivity.class);
			startActivity(goToLogintent);
			overridePendingTransition(R.anim.anim_loading_enter,
					R.anim.anim_loading_exit);
		}
		return isLogin;
	}

	@Override
	public void onClick(View v) {
		// Only verification, release, selling items and my shop check login first. The order rows,
		// goods management, working time and sales data open without that check.
		switch (v.getId()) {
		case R.id.act_seller_of_mine_backBtn:// 返回
			back();
			break;
		case R.id.act_seller_of_mine_verifyTv:// 加速售卖，立即实名认证
			//实名认证
			if (!checkLogin()) {
				return;
			}
			Intent certificationIntent = new Intent(this,
					AuthenticateBusinessAct.class);
			startActivity(certificationIntent);
			break;
		case R.id.act_seller_of_mine_releaseC2cBtn:// 立即上架
			//上架
			if (!checkLogin()) {
				return;
			}
			Intent releaseIntent = new Intent(this, ReleaseAct.class);
			// Tells the release screen to show its recycle view only when a recycle-release link
			// URL is stored.
			releaseIntent.putExtra("key_is_show_recycle_view",
					!Util.isEmpty(PreferenceUtils.getShowRecycleReleaseLinkUrl(this)));
			startActivity(releaseIntent);
			overridePendingTransition(R.anim.activity_open_in_anim,
					android.R.anim.fade_out);
			break;
		case R.id.layout_seller_item_mySalesItem:// 我卖出的>全部订单
		case R.id.layout_seller_item_watiForPayFatherLayout:// 待付款中
		case R.id.layout_seller_item_waitForSendFatherLayout:// 待发货
		case R.id.layout_seller_item_waitForReceiverFatherLayout:// 待收货中
		case R.id.layout_seller_item_rejectedFatherLayout:// 退货中
			//卖出的/全部订单
			Intent mySalesIntent = new Intent(this,
					GoodsSaledControlAct.class);
			// The "all orders" row sends no tag. Waiting for payment sends "1", waiting to ship
			// "2", waiting for receipt "4" and returns "5".
			if (v.getId() == R.id.layout_seller_item_watiForPayFatherLayout) {
				mySalesIntent.putExtra("key_tags", "1");
			} else if (v.getId() == R.id.layout_seller_item_waitForSendFatherLayout) {
				mySalesIntent.putExtra("key_tags", "2");
			} else if (v.getId() == R.id.layout_seller_item_waitForReceiverFatherLayout) {
				mySalesIntent.putExtra("key_tags", "4");
			} else if (v.getId() == R.id.layout_seller_item_rejectedFatherLayout) {
				mySalesIntent.putExtra("key_tags", "5");
			}
			startActivity(mySalesIntent);
			break;
		case R.id.layout_seller_item_goodsManageLayout:// 商品管理
			//商品管理
			Intent goodsIntent = new Intent(this, GoodsControlAct.class);
			startActivity(goodsIntent);
			break;
		case R.id.layout_seller_item_mySalesLayout:// 我在售卖的
			if (!checkLogin()) {
				return;
			}
			//我在售卖的
			Intent gloveIntent = new Intent(this, MyGlovesAct.class);
			startActivity(gloveIntent);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		case R.id.layout_seller_item_myShopLayout:// 我的店铺
			if (!checkLogin()) {
				return;
			}
			Intent personalIntent = new Intent(this, PersonalSpaceActV271.class);
			personalIntent.putExtra("key_seller_id", PreferenceUtils.getUserID(this));
			startActivity(personalIntent);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		case R.id.layout_seller_item_workTimeItem:// 工作时间
			//工作时间
			showChooseTimeDialog();
			break;
			
			// 销售数据
		case R.id.layout_seller_item_salesDataItem:
			// Opens only when the last summary carries a sales-data ad with a non-empty link. If
			// AdsUtil returns no intent, the tap does nothing.
			if (somiBean !=  null && somiBean.getSaleDataAdv() != null && !Util.isEmpty(somiBean.getSaleDataAdv().getLinkUrl())) {
				Intent salesDataIntent = AdsUtil.go2NextAct(this, somiBean.getSaleDataAdv());
				if (salesDataIntent != null) {
					startActivity(salesDataIntent);
				}
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * 提交工作时间
	 */
	private void commitWorkTime() {
		// Shows a loading dialog that onNetComplete dismisses. It sends key workTime with a value
		// such as "09:00 - 18:00", built from the two fields set by the dialog.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		ViewUtils.showLoadingDialog(this, true);
		mNetController.requestNet(true,
				"user/perfect",
				mNetController.getStrArr("workTime"),
				mNetController.getStrArr(startTimeStr + " - " + endTimeStr),
				this, false, false, FLAG_COMMIT,null);
	}
	
	private void showChooseTimeDialog() {
		if (timeWvDialog == null) {
			timeWvDialog = new ChooseTimeDialog(this);
			// Builds 24 labels from "00:00" to "23:00". Values below 10 are zero-padded, so i=9
			// gives "09:00" and i=10 gives "10:00".
			timeItems = new String[24];
			for (int i = 0; i < timeItems.length; i++) {
				if (i < 10) {
					timeItems[i] = "0" + i + ":00";
				}else{
					timeItems[i] = i + ":00";
				}
			}
			timeWvDialog.setLeftTimeItemArray(timeItems);
			timeWvDialog.setRightTimeItemArray(timeItems);
			timeWvDialog.setOkBtnOnClickListener(new IOnClickListener() {
				@Override
				public void onClick(View view, String text, int position) {
					// The selected indexes are read after dismiss, straight from the two picker
					// views.
					timeWvDialog.dismiss();
					int leftSelectIndex = timeWvDialog.getLeftPickerView().getCurrentItem();
					int rightSelectIndex = timeWvDialog.getRightPickerView().getCurrentItem();
					// Submits only when both picker indexes fall inside the array. The order of
					// the hours is not checked, so start 22:00 with end 06:00 is sent as "22:00 -
					// 06:00".
					if (timeItems != null && timeItems.length > leftSelectIndex && timeItems.length > rightSelectIndex) {
						startTimeStr = timeItems[leftSelectIndex];
						endTimeStr = timeItems[rightSelectIndex];
						workTimeItem.setRightValueTvVisibility(View.VISIBLE);
						// 提交工作时间
						commitWorkTime();
					}
				}
			});
			// The first opening uses showDialog after setup; later openings call show on the same
			// instance.
			timeWvDialog.showDialog();
		}else{
			timeWvDialog.show();
		}
	}
	
	@Override
	public void onLoadCache(Object data) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int requestType) {
		// Code 0 means success. For a working-time submit the response body is ignored. For a
		// summary, a body that does not parse into SellerOfMineInfoBean counts as a failure and
		// keeps the server message for the toast.
		if (baseBean.getCode() == 0) {
			if (requestType == FLAG_COMMIT) {
				isSuc = true;
			}else{
				somiBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						SellerOfMineInfoBean.class);
				if (somiBean != null) {
					isSuc = true;
				} else {
					isSuc = false;
					errMsg = baseBean.getMsg();
				}
			}
		} else {
			isSuc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isCache, int requestType) {
		// Both request types end here, so the loading dialog and the pull-down indicator are
		// cleared whether the response succeeded or failed.
		ViewUtils.dismissLoadingDialog(this);
		scrollFatherView.onRefreshComplete();
		if (isSuc) {
			if (requestType == FLAG_COMMIT) {
				workTimeItem.setRightValuesTvText(startTimeStr+" - "+endTimeStr);
				PreferenceUtils.setWorkTime(this, startTimeStr+" - "+endTimeStr);
				SToast.showToast("工作时间修改成功", this);
			}else{
				// 认证状态(-1：未提交审核;0:待审核;1:审核不通过;2:审核通过) 审核状态(-1：未提交;0:待审核;1:审核不通过;2:审核通过)
				verifyTv.setVisibility(View.VISIBLE);
				verifyIconIv.setVisibility(View.GONE);
				
				// Auth states -1, 0 and 1 each show their own clickable prompt. Any other value,
				// such as 2 for approved, hides the prompt and shows the verified icon.
				if (somiBean.getAuthState() == - 1) {
					verifyTv.setText("加速售卖，立即实名认证 >>");
				}else if (somiBean.getAuthState() == 0) {
					verifyTv.setText("实名认证已提交，正在审核中 >>");
				}else if (somiBean.getAuthState() == 1) {
					verifyTv.setText("实名认证审核不通过，修改重新提交 >>");
				}else{
					verifyTv.setVisibility(View.GONE);
					verifyIconIv.setVisibility(View.VISIBLE);
				}
				moneyLayout.setVisibility(View.VISIBLE);
				// An empty income shows "0", and both branches make the currency symbol and amount
				// visible.
				if (!Util.isEmpty4Str(somiBean.getIncome())) {
					moneySimbolTv.setVisibility(View.VISIBLE);
					moneyTv.setVisibility(View.VISIBLE);
					moneyLeftTv.setText("在心上赚了");
					moneyTv.setText(somiBean.getIncome());
				}else{
					moneySimbolTv.setVisibility(View.VISIBLE);
					moneyTv.setVisibility(View.VISIBLE);
					moneyLeftTv.setText("在心上赚了");
					moneyTv.setText("0");
				}
				
				// Each badge is hidden before it is checked, so a count that drops to zero on a
				// later refresh removes the badge shown earlier.
				wait4PayPointTv.setVisibility(View.GONE);
				if (somiBean.getWaitPayOrderCount() > 0) {
					wait4PayPointTv.setVisibility(View.VISIBLE);
					wait4PayPointTv.setText(somiBean.getWaitPayOrderCount()+"");
				}
				
				wait4SendPointTv.setVisibility(View.GONE);
				if (somiBean.getWaitSendOutOrderCount() > 0) {
					wait4SendPointTv.setVisibility(View.VISIBLE);
					wait4SendPointTv.setText(somiBean.getWaitSendOutOrderCount()+"");
				}
				
				wait4ReceiverPointTv.setVisibility(View.GONE);
				if (somiBean.getWaitReceiveOrderCount() > 0) {
					wait4ReceiverPointTv.setVisibility(View.VISIBLE);
					wait4ReceiverPointTv.setText(somiBean.getWaitReceiveOrderCount()+"");
				}
				
				rejectPointTv.setVisibility(View.GONE);
				if (somiBean.getRefundOrderCount() > 0) {
					rejectPointTv.setVisibility(View.VISIBLE);
					rejectPointTv.setText(somiBean.getRefundOrderCount()+"");
				}
				
				// The sales data row appears only when the summary has an ad with a link, which
				// matches the check in its click handler.
				if (somiBean == null || somiBean.getSaleDataAdv() == null || Util.isEmpty(somiBean.getSaleDataAdv().getLinkUrl())) {
					salesDataItem.setVisibility(View.GONE);
				}else{
					salesDataItem.setVisibility(View.VISIBLE);
					salesDataItem.setItemName("销售数据");
				}
			}
			
		}else{
			// On failure, shows the message kept by onNetResult; the views keep whatever the
			// previous successful summary set.
			SToast.showToast(errMsg,this);
		}
		isSuc = false ;
		errMsg = null ;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Every pull-down, including the automatic one from init and the one from the external
		// callback, issues a new summary request here.
		requestServer();
	}

	@Override
	public void onClick(View view, String text, int position) {
		// Called through the application-wide listener. It starts a refresh only when none is
		// running, so repeated calls do not stack summary requests.
		if (scrollFatherView != null && !scrollFatherView.isRefreshing()) {
			scrollFatherView.setRefreshing(true);
		}
	}

}
