/*
 * Builds the shared "mine" page for buyers and sellers. The page is a pull-to-refresh list: its
 * header holds the profile, the coupon, red packet and balance entries, order shortcuts, the
 * buyer/seller switch and seller tools, and recommended goods fill the rows below. onCreateView
 * inflates both layouts, registers the broadcast receiver, then runs findView to bind header
 * widgets and init to wire clicks, read login state and the "key_user_attr" argument, and call the
 * abstract hooks that subclasses fill in. MineReceiver broadcasts flip loginMode and rerun those
 * hooks. requestGoods fetches recommendations from BfdAgent and forwards the item ids to an
 * "xz/list" request.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.EditProfileAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.MineSetAct;
import com.MIRIVO.sph.MyCouponActV277;
import com.MIRIVO.sph.MyRedPacketAct;
import com.MIRIVO.sph.MyearnAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ShoppingCartAct;
import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.listener.ICheckClickListener;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.MineFragmentItem;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base: subclasses supply the login-state layouts, bottom data, network refresh and
 * coupon red point through the abstract methods, and this class calls them at fixed points in
 * init, onClick and MineReceiver.
 */
public abstract class SuperMineFragmentV274 extends BaseFragment implements View.OnClickListener, 
PullToRefreshBase.OnRefreshListener<ListView>, OnNetResultListenerV170{
	
	/**
	 * Inflated from mine_fragment_v274 and returned by onCreateView; only the pull-to-refresh list
	 * is looked up in it, every other widget is searched in headerView.
	 */
	protected View rootView;
	
	/**
	 * Inflated on its own and added to the list in init, so it scrolls together with the
	 * recommended goods.
	 */
	protected View headerView;
	
	protected PullToRefreshListView refreshView;
	
	//顶部按钮
	protected ImageButton setBtn;
	protected ImageButton cartBtn;
	//登录后部分
	protected LinearLayout loginedLayout;
	protected TextView nickNameTv;
	protected CircleImageView headIv;
	//未登录布局
	protected LinearLayout notLoginLayout;	
	protected Button loginBtn;
	
	//优惠券红包余额部分
	protected LinearLayout couponLayout;
	protected TextView couponNumTv;
	protected ImageView couponRedPointIv;
	protected LinearLayout redbagLayout;
	protected TextView redbagNumTv;
	protected LinearLayout balanceLayout;
	protected TextView balanceNumTv;
	
	//订单列表部分
	protected LinearLayout orderItem;
	protected TextView orderItemNameTv;
	
	protected LinearLayout itemLayout;
	protected RelativeLayout notPayItem;
	protected TextView notPayNumTv;
	protected RelativeLayout notSendItem;
	protected TextView notSendNumTv;
	protected RelativeLayout notReceiveItem;
	protected TextView notReceiveNumTv;
	protected RelativeLayout notEvalItem;
	protected TextView notEvalNumTv;
	
	//切换买卖家部分
	protected LinearLayout checkLayout;
	protected TextView checkNameTv;
	protected ImageView checkHintIv;
	//购物车部分
	protected TextView cartNumTv;
	protected ImageButton callBtn;
	
	//买家布局部分
	protected LinearLayout buyerLayout;
	//卖家布局部分
	protected LinearLayout sellerLayout;
	protected ImageView authIv;
	
	//点击按钮
	protected LinearLayout controlLayout;
	
	//我卖出的部分
	protected LinearLayout mySalesItem;
	protected TextView mySalesItemNameTv;

	//待付款
	protected RelativeLayout wait4PayLayout;
	protected TextView wait4PayPointTv;
	//待发货
	protected RelativeLayout wait4SendLayout;
	protected TextView wait4SendPointTv;
	//待收货
	protected RelativeLayout wait4ReceiveLayout;
	protected TextView wait4ReceiverPointTv;
	//打回
	protected RelativeLayout rejectLayout;
	protected TextView rejectPointTv;

	//商品管理
	protected LinearLayout goodsManageLayout;
	
	//我卖出的
	protected LinearLayout mySalesLayout;
	
	//我的店铺
	protected LinearLayout myShopLayout;
	
	//工作时间
	protected MineFragmentItem workTimeItem;
	//销售数据
	protected MineFragmentItem salesDataItem;
	
	//验证状态布局
	protected LinearLayout verifyLayout;
	protected TextView verifyTv;
	
	//供应商状态等级
	protected ImageView levelIv;
	
	protected GoodsListAdapter goodsAdapter;
	
	//是否已登录
	protected boolean loginMode;
	
	//买家"0"，卖家"1"
	protected String userAttribute;
	
	/**
	 * Passed to requestNet for the recommended-goods request so the net result callback can tell
	 * that reply apart from others.
	 */
	protected static final int FLAG_BFD_XZ_LIST = 0x126;
	
	/**
	 * Upper bound on how many recommendation entries requestGoods reads; with 80 results only the
	 * first 50 are scanned, with 30 all 30 are.
	 */
	protected static final int MAX_BFD_LENGTH = 50;
	
	/**
	 * Created once by regisMineReceiver and unregistered in onDestroy.
	 */
	protected MineReceiver mMineReceiver;
	
	/**
	 * Created lazily inside the recommendation callback on first use and reused afterwards.
	 */
	protected NetControllerV171 mNetController;
	
	protected boolean isSucc;
	protected String errMsg;
	/**
	 * Set from the BfdAgent callback, and only when that callback brings a non-empty result.
	 */
	protected String recommendRequestId;

	protected SearchFilterInfoV220Bean bfdXzListBean;
	
	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it.
	 */
	protected SPHDialog phoneCallDialog;
	
	/**
	 * Receives userAttribute once checkHandler's delay ends; when null, a switch tap only shows
	 * and closes the loading dialog.
	 */
	private ICheckClickListener checkClickListener;
	
	public void setCheckClickListener(ICheckClickListener listener) {
		checkClickListener = listener;
	}
	
	/**
	 * Told "hidePoint" on a coupon tap and "login" or "logout" on the matching broadcasts; each
	 * call passes a null view and 0.
	 */
	protected IOnClickListener mOnClickListener;
	
	public void setIOnclickListener(IOnClickListener listener) {
		mOnClickListener = listener;
	}
	
	@Override
	public String getPageId() {
		return "mine_view";
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mine_fragment_v274, null);
		headerView = inflater.inflate(R.layout.mine_fragment_v274_header, null);
		regisMineReceiver();
		// Order matters: init reads every widget that findView binds, so findView must run first.
		findView();
		init();
		return rootView;
	}
	
	protected void findView() {
		// Only this lookup uses rootView; the remaining ones search headerView, which is not yet
		// attached to the list at this point.
		refreshView = (PullToRefreshListView) rootView.findViewById(R.id.mine_fragment_v274_refreshView);
		//顶部按钮
		setBtn = (ImageButton) headerView.findViewById(R.id.mine_fragment_v274_setBtn);
		cartBtn = (ImageButton) headerView.findViewById(R.id.mine_fragment_v274_cartBtn);
		//登录后的布局
		loginedLayout = (LinearLayout) headerView.findViewById(R.id.mine_fragment_v274_loginedLayout);
		nickNameTv = (TextView) headerView.findViewById(R.id.mine_fragment_v274_nickNameTv);
		headIv = (CircleImageView) headerView.findViewById(R.id.mine_fragment_v274_headIv);
		//未登录布局部分
		notLoginLayout = (LinearLayout) headerView.findViewById(R.id.mine_fragment_v274_notloginLayout);
		loginBtn = (Button) headerView.findViewById(R.id.mine_fragment_v274_loginBtn);
		
		//优惠券红包余额部分
		couponLayout = (LinearLayout) headerView.findViewById(R.id.mine_fragment_v274_couponLayout);
		couponNumTv = (TextView) headerView.findViewById(R.id.mine_fragment_v274_couponNumTv);
		couponRedPointIv = (ImageView) headerView.findViewById(R.id.mine_fragment_v274_couponRedPointIv);
		redbagLayout = (LinearLayout) headerView.findViewById(R.id.mine_fragment_v274_redbagLayout);
		redbagNumTv = (TextView) headerView.findViewById(R.id.mine_fragment_v274_redbagNumTv);
		balanceLayout = (LinearLayout) headerView.findViewById(R.id.mine_fragment_v274_balanceLayout);
		balanceNumTv = (TextView) headerView.findViewById(R.id.mine_fragment_v274_balanceNumTv);
		
		//订单列表部分
		orderItem = (LinearLayout) headerView.findViewById(R.id.layout_mine_fragment_orderItem);
		// The order row reuses a shared item layout, so its name text is found inside the row's
		// own view and its number view is hidden.
		orderItemNameTv = (TextView) headerView.findViewById(R.id.layout_mine_fragment_orderItem).findViewById(R.id.layout_mine_fragment_item_itemNameTv);
		headerView.findViewById(R.id.layout_mine_fragment_orderItem).findViewById(R.id.layout_mine_fragment_item_itemNumTv).setVisibility(View.GONE);
		
		notPayItem = (RelativeLayout) headerView.findViewById(R.id.layout_mine_fragment_notPayLayout);
		notPayNumTv = (TextView) headerView.findViewById(R.id.layout_mine_fragment_notPayLayout_pointTv);
		notSendItem = (RelativeLayout) headerView.findViewById(R.id.layout_mine_fragment_notSendLayout);
		notSendNumTv = (TextView) headerView.findViewById(R.id.layout_mine_fragment_notSendLayout_pointTv);
		notReceiveItem = (RelativeLayout) headerView.findViewById(R.id.layout_mine_fragment_notReceiveLayout);
		notReceiveNumTv = (TextView) headerView.findViewById(R.id.layout_mine_fragment_notReceiveLayout_pointTv);
		notEvalItem = (RelativeLayout) headerView.findViewById(R.id.layout_mine_fragment_notEvalLayout);
		notEvalNumTv = (TextView) headerView.findViewById(R.id.layout_mine_fragment_notEvalLayout_pointTv);
		
		checkLayout = (LinearLayout) headerView.findViewById(R.id.mine_fragment_v274_checkLayout);
		// The switch row uses the same item layout; its description, bottom line and number are
		// hidden, leaving the name and the hint dot.
		checkNameTv = (TextView) headerView.findViewById(R.id.mine_fragment_v274_checkLayout).findViewById(R.id.layout_mine_fragment_item_itemNameTv);
		checkHintIv = (ImageView) headerView.findViewById(R.id.mine_fragment_v274_checkLayout).findViewById(R.id.layout_mine_fragment_item_pointIv);
		headerView.findViewById(R.id.mine_fragment_v274_checkLayout).findViewById(R.id.layout_mine_fragment_item_itemDescTv).setVisibility(View.GONE);
		headerView.findViewById(R.id.mine_fragment_v274_checkLayout).findViewById(R.id.layout_mine_fragment_item_bottomLine).setVisibility(View.GONE);
		headerView.findViewById(R.id.mine_fragment_v274_checkLayout).findViewById(R.id.layout_mine_fragment_item_itemNumTv).setVisibility(View.GONE);
		
		itemLayout = (LinearLayout) headerView.findViewById(R.id.mine_fragment_v274_itemLayout);
		
		//购物车部分
		cartNumTv = (TextView) headerView.findViewById(R.id.layout_cart_num_cartNumTv);
		callBtn = (ImageButton) headerView.findViewById(R.id.mine_fragment_v274_callBtn);
		
		//我卖出的部分
		mySalesItem = (LinearLayout) headerView.findViewById(R.id.layout_seller_item_mySalesItem);
		mySalesItemNameTv = (TextView) headerView.findViewById(R.id.layout_seller_item_mySalesItem).findViewById(R.id.layout_mine_fragment_item_itemNameTv);
		headerView.findViewById(R.id.layout_seller_item_mySalesItem).findViewById(R.id.layout_mine_fragment_item_itemNumTv).setVisibility(View.GONE);
		//待付款
		wait4PayLayout = (RelativeLayout) headerView.findViewById(R.id.layout_seller_item_watiForPayFatherLayout);
		//待发货
		wait4SendLayout = (RelativeLayout) headerView.findViewById(R.id.layout_seller_item_waitForSendFatherLayout);
		//待收货
		wait4ReceiveLayout = (RelativeLayout) headerView.findViewById(R.id.layout_seller_item_waitForReceiverFatherLayout);
		//拒收
		rejectLayout = (RelativeLayout) headerView.findViewById(R.id.layout_seller_item_rejectedFatherLayout);
		
		wait4PayPointTv = (TextView) headerView.findViewById(R.id.layout_seller_item_watiForPayPointTv);
		wait4SendPointTv = (TextView) headerView.findViewById(R.id.layout_seller_item_waitForSendPointTv);
		wait4ReceiverPointTv = (TextView) headerView.findViewById(R.id.layout_seller_item_waitForReceiverPointTv);
		rejectPointTv = (TextView) headerView.findViewById(R.id.layout_seller_item_rejectedPointTv);
		
		//商品管理
		goodsManageLayout = (LinearLayout) headerView.findViewById(R.id.layout_seller_item_goodsManageLayout);
		//我卖出的
		mySalesLayout = (LinearLayout) headerView.findViewById(R.id.layout_seller_item_mySalesLayout);
		//我的店铺
		myShopLayout = (LinearLayout) headerView.findViewById(R.id.layout_seller_item_myShopLayout);
		//工作时间
		workTimeItem = (MineFragmentItem) headerView.findViewById(R.id.layout_seller_item_workTimeItem);
		//销售数据
		salesDataItem = (MineFragmentItem) headerView.findViewById(R.id.layout_seller_item_salesDataItem);
		
		//买家布局部分
		buyerLayout = (LinearLayout) headerView.findViewById(R.id.mine_fragment_v274_buyerLayout);
		//卖家布局部分
		sellerLayout = (LinearLayout) headerView.findViewById(R.id.mine_fragment_v274_sellerLayout);
		//是否已经加v
		authIv = (ImageView) headerView.findViewById(R.id.mine_fragment_v274_authIv);
		//控制点击事件的layout
		controlLayout = (LinearLayout) headerView.findViewById(R.id.layout_seller_item_controlLayout);
		
		//验证布局部分
		verifyLayout = (LinearLayout) headerView.findViewById(R.id.mine_fragment_v274_verifyLayout);
		verifyTv = (TextView) headerView.findViewById(R.id.mine_fragment_v274_verifyTv);
		
		levelIv = (ImageView) headerView.findViewById(R.id.mine_fragment_v274_levelIv);
	}
	
	/**
	 * Each clickable header view routes to this fragment's onClick; those without a case there,
	 * such as the seller items and verifyLayout, reach its default branch.
	 */
	protected void init() {
		setBtn.setOnClickListener(this);
		cartBtn.setOnClickListener(this);
		
		couponLayout.setOnClickListener(this);
		redbagLayout.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		
		orderItem.setOnClickListener(this);
		notPayItem.setOnClickListener(this);
		notSendItem.setOnClickListener(this);
		notReceiveItem.setOnClickListener(this);
		notEvalItem.setOnClickListener(this);
		
		checkLayout.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		
		loginedLayout.setOnClickListener(this);
		verifyLayout.setOnClickListener(this);
		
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
		
		controlLayout.setOnClickListener(this);
		
		// The coupon red point starts hidden; setPointVisivility and the login-task broadcast are
		// what turn it on later.
		couponRedPointIv.setVisibility(View.GONE);
		
		//初始化listView部分
		refreshView.setOnRefreshListener(this);
		// Only pull-down refresh is enabled, and onRefresh forwards each pull to requestNet.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		refreshView.setScrollingWhileRefreshingEnabled(true);
		// The header is added before setAdapter below; ListView on older Android versions rejects
		// a header added after an adapter is set.
		refreshView.getRefreshableView().addHeaderView(headerView);
		
		//初始化条目文字
		orderItemNameTv.setText("我的订单");
		mySalesItemNameTv.setText("我卖出的");
		workTimeItem.setVisibility(View.VISIBLE);
		workTimeItem.setItemName("工作时间");
		// The work time text is read from preferences once here and is not updated by any code in
		// this class.
		workTimeItem.setRightValuesTvText(PreferenceUtils.getWorkTime(getActivity()));
		workTimeItem.setRightValueTvVisibility(View.VISIBLE);
		workTimeItem.setRightValuesTvColor(Color.parseColor("#666666"));
		workTimeItem.setLeftVisibility(View.GONE);
		salesDataItem.setLeftVisibility(View.GONE);
		salesDataItem.setVisibility(View.GONE);
		salesDataItem.setBottomLineVisibility(View.GONE);
		
		// loginMode starts from saved preferences and afterwards follows the login and logout
		// broadcasts.
		loginMode = PreferenceUtils.isLogin(getActivity());
		// The fragment needs an arguments Bundle; without one getArguments() returns null and this
		// line throws.
		userAttribute = getArguments().getString("key_user_attr");
		refreshCartNum(PreferenceUtils.getCartNum(getActivity()));
		
		if (loginMode) {
			// The hint dot shows only when no role was saved yet; saving userAttribute just after
			// means the next creation hides it.
			if (Util.isEmpty(PreferenceUtils.getUserAttr(getActivity()))) {
				checkHintIv.setVisibility(View.VISIBLE);
			} else {
				checkHintIv.setVisibility(View.GONE);
			}
			PreferenceUtils.setUserAttr(getActivity(), userAttribute);
			init4Logined();
		} else {
			init4NotLogined();
		}
		
		// Exactly "0" takes the buyer branch, hiding the seller layout; any other value, null
		// included, hides the buyer layout and shows verifyLayout.
		if (Util.isEqual(userAttribute, "0")) {
			sellerLayout.setVisibility(View.GONE);
			checkNameTv.setText("切换至卖家");
		} else {
			buyerLayout.setVisibility(View.GONE);
			verifyLayout.setVisibility(View.VISIBLE);
			checkNameTv.setText("切换至买家");
		}
		
		// Runs after the role layouts are chosen and before the adapter exists.
		initBottomData();
		
		// The adapter starts with null data and gets a reference to this fragment through setFrag.
		goodsAdapter = new GoodsListAdapter(getActivity(), null, null);
		goodsAdapter.setFrag(this);
		refreshView.setAdapter(goodsAdapter);
	}
	
	@Override
	public void onClick(View v) {
		// Taps that UtilClick.isFastClick reports as too close together are dropped before any
		// branch runs.
		if (UtilClick.isFastClick()) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.mine_fragment_v274_setBtn:
			startActivity(MineSetAct.class);
			break;
		case R.id.mine_fragment_v274_cartBtn:
			// The tracking event is sent on every cart tap, but the cart opens only when logged
			// in, so logged-out taps are just recorded.
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this), "enter_shopping_cart", ScUtil.getScStr(ShoppingCartAct.class)));
			if (loginMode) {
				startActivity(ShoppingCartAct.class);
			}
			break;
		case R.id.mine_fragment_v274_loginBtn: {
			intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("key_focus_brand", true);
			startActivity(intent);
		} break;
		case R.id.mine_fragment_v274_loginedLayout:
			intent = new Intent(getActivity(), EditProfileAct.class);
			intent.putExtra("nick", nickNameTv.getText().toString());
			startActivity(intent);
	    	getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
			break;
		case R.id.mine_fragment_v274_couponLayout:
			// The outer listener is told to hide its point before this fragment hides its own and
			// opens the coupon screen.
			if (loginMode) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick(null, "hidePoint", 0);
				}
				setPointVisivility(false);
				startActivity(MyCouponActV277.class);
			}
			break;
		case R.id.mine_fragment_v274_redbagLayout:
			if (loginMode) {
				startActivity(MyRedPacketAct.class);
			}
			break;
		case R.id.mine_fragment_v274_balanceLayout:
			if (loginMode) {
				startActivity(MyearnAct.class);
			}
			break;
		case R.id.mine_fragment_v274_checkLayout: {
			// Logged in: hides the hint, shows the loading dialog and posts message 0 with a 1000
			// ms delay, after which checkHandler closes the dialog and calls checkClickListener;
			// logged out goes to toLogin instead.
			if (loginMode) {
				checkHintIv.setVisibility(View.GONE);
				ViewUtils.showLoadingDialog(getActivity(), false);
				checkHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				toLogin();
			}
		} break;
		case R.id.mine_fragment_v274_callBtn:
			// The first listener only dismisses the dialog; the second dismisses it and starts a
			// call intent.
			phoneCallDialog = new SPHDialog(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneCallDialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once without showing the dialer, which Android allows
					// only with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-555-0199"));
					phoneCallDialog.dismiss();
					startActivity(intent);
			    	getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
				}
			});
			phoneCallDialog.setMessage("拨打官方客服电话400-555-0199");
			phoneCallDialog.setBtnCount(2);
			phoneCallDialog.setleftBtnText("取消");
			phoneCallDialog.setrightBtnText("拨打");
			phoneCallDialog.show();
			break;
		default: break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreateView is released here, at the fragment's destruction.
		unRegidMineReceiver();
	}
	
	/**
	 * 延时后关闭加载框并通知切换买家/卖家
	 */
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message contents are ignored; each delivered message closes the dialog and
			// passes the current userAttribute, which nothing here changes, to the listener.
			ViewUtils.dismissLoadingDialog(getActivity());
			if (checkClickListener != null) {
				checkClickListener.onClick(userAttribute);
			}
		}
	};
	
	protected abstract void init4Logined();
	protected abstract void init4NotLogined();
	protected abstract void initBottomData();
	/**
	 * 刷新数据
	 */
	protected abstract void refresh();
	
	/**
	 * Asks BfdAgent for recommendations keyed by the user id; the answer arrives asynchronously in
	 * run, which builds the id list and starts the goods request.
	 */
	protected void requestGoods() {
		HashMap<String, String> goodsMap = new HashMap<String, String>();
		goodsMap.put("uid", Util.getBfdUid(getActivity()));
		
		BfdAgent.recommend(getActivity(), "rec_1B493650_5062_AEC9_CEF9_0F67ADE99403", goodsMap, new BfdAgent.Runnable() {
			@Override
			public void run(String requestId, JSONArray result) {
				// A null or empty result leaves recommendRequestId unchanged and sends no goods
				// request.
				if (result != null && result.length() > 0) {
					recommendRequestId = requestId;
					//解析goodsIds
					StringBuffer sb = new StringBuffer();
					// len is the smaller of the result size and MAX_BFD_LENGTH, so 120 results
					// give 50 and 7 give 7.
					int len = (MAX_BFD_LENGTH < result.length()) ? MAX_BFD_LENGTH : result.length();
					for (int i = 0; i < len; i++) {
						try {
							JSONObject recommendItem = result.getJSONObject(i);
							if (recommendItem != null) {
								// Entries without an "iid" or with an empty one are skipped; ids
								// are joined by commas with none leading, e.g. "12,34", and a
								// JSONException on one entry is printed while the loop goes on.
								if (recommendItem.has("iid") && !Util.isEmpty(recommendItem.getString("iid"))) {
									if (sb.length() > 0)
										sb.append(",");
									sb.append(recommendItem.getString("iid"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					if (mNetController == null) {
						mNetController = new NetControllerV171();
					}
					// rows is sent as len, the number of entries scanned, which can exceed the
					// number of ids joined when entries were skipped; the reply comes back to this
					// fragment tagged FLAG_BFD_XZ_LIST.
					mNetController.requestNet(false, "xz/list", mNetController.getStrArr("goodsId", "rows"), 
							mNetController.getStrArr(sb.toString(), String.valueOf(len)), SuperMineFragmentV274.this, false, false, FLAG_BFD_XZ_LIST, null);
				}
			}
		});
	}
	
	protected void refreshCartNum(int cartNum) {
		// Zero hides the cart badge; any other value is shown as its decimal text.
		if (cartNum == 0) {
			cartNumTv.setVisibility(View.GONE);
		} else {
			cartNumTv.setText(String.valueOf(cartNum));
			cartNumTv.setVisibility(View.VISIBLE);
		}
	}
	
	protected abstract void setData();
	protected abstract void setPointVisivility(boolean isShow);
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestNet();
	}
	
	protected abstract void requestNet();
	
	/**
	 * 更新头像
	 */
	protected void updateHeadIv() {
		//更新昵称和头像
		nickNameTv.setText(PreferenceUtils.getNickName(getActivity()));
		
		// The image is loaded only when Util.getTagWithImageView returns true for the saved URL,
		// and the URL is then stored as the view's tag under home_imageview_tag1.
		if (Util.getTagWithImageView(headIv, PreferenceUtils.getHeadImgUrl(getActivity()))) {
			ImageLoader.getInstance().displayImage(PreferenceUtils.getHeadImgUrl(getActivity()), headIv);
			headIv.setTag(R.id.home_imageview_tag1, PreferenceUtils.getHeadImgUrl(getActivity()));
		}
	
		// The auth badge shows only on the SellerMineFragment subclass and only when the saved
		// supplier state is 1.
		if (PreferenceUtils.getSupplierStateID(getActivity()) == 1 && this instanceof SellerMineFragment) {
			authIv.setVisibility(View.VISIBLE);
		} else {
			authIv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 注册收到发送来的广播
	 */ 
	protected void regisMineReceiver(){
		// The null check keeps a repeated call from registering a second receiver.
		if (mMineReceiver == null) {
			mMineReceiver = new MineReceiver();
			// These six actions are the ones onReceive handles; the strings must match the
			// senders' actions exactly, including their differing prefixes.
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_update_head");
			filter.addAction("com.MIRIVO.sph.action_login");
			filter.addAction("com.MIRIVO.sph.action_logout");
			filter.addAction("com.new.sph.action_login_task_finish");
			filter.addAction("com.new.sph.action_draw_succ");
			filter.addAction("com.MIRIVO.sph.action_refresh_cart_num_succ");
			getActivity().registerReceiver(mMineReceiver, filter);
		}
	}
	protected void unRegidMineReceiver(){
		// Unregisters only when a receiver was created, which regisMineReceiver does in
		// onCreateView.
		if (mMineReceiver != null) {
			getActivity().unregisterReceiver(mMineReceiver);
		}
	}
	
	/**
	 * Inner class so it can change loginMode and call the fragment's hooks directly.
	 */
	class MineReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared with each string in turn; an action matching none of them is
			// ignored.
			if (intent != null) {
				if (Util.isEqual(intent.getAction(), "com.MIRIVO.sph.action_update_head")) {
					updateHeadIv();
				} else if (Util.isEqual(intent.getAction(), "com.MIRIVO.sph.action_login")) {
					// loginMode is set before the hooks run so init4Logined and requestNet see the
					// logged-in state; logout, unlike login, starts no request.
					loginMode = true;
					if (mOnClickListener != null) {
						mOnClickListener.onClick(null, "login", 0);
					}
					init4Logined();
					requestNet();
				} else if (Util.isEqual(intent.getAction(), "com.MIRIVO.sph.action_logout")) {
					loginMode = false;
					if (mOnClickListener != null) {
						mOnClickListener.onClick(null, "logout", 0);
					}
					init4NotLogined();
				} else if (Util.isEqual(intent.getAction(), "com.new.sph.action_login_task_finish")) {
					// A missing "key_is_show" extra defaults to false, hiding the red point.
					setPointVisivility(intent.getBooleanExtra("key_is_show", false));
				} else if (Util.isEqual(intent.getAction(), "com.new.sph.action_draw_succ")) {
					refresh();
				} else if (Util.isEqual(intent.getAction(), "com.MIRIVO.sph.action_refresh_cart_num_succ")) {
					// A missing "key_cart_num" extra gives 0, which hides the badge.
					refreshCartNum(intent.getIntExtra("key_cart_num", 0));
				}
			}
		}
	}
}
