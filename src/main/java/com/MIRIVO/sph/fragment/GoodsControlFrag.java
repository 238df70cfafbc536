/*
 * Shows a paged, pull-to-refresh list of the user's goods for one state read from the fragment
 * arguments, with keyword search, a header ad and batch actions on selected items. A pull-down
 * first fetches config for the header ad and, only if that succeeds, chains to the first search
 * page; a pull-up appends the next page. Each response goes through onNetResult, which stores the
 * parsed bean plus isSucc and errMsg in fields, then onNetComplete, which reads and clears them,
 * so the two calls must come in that order. Edit mode disables search and refresh and makes items
 * selectable; a confirmed batch request ends by broadcasting a refresh action that this fragment's
 * own receiver picks up.
 */
package com.MIRIVO.sph.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.MIRIVO.sph.EditReleaseAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SendGoodAct;
import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.adapter.GoodsControlAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ConfigBean;
import com.MIRIVO.sph.bean.MyReleaseBean;
import com.MIRIVO.sph.bean.MyReleaseInfoBean;
import com.MIRIVO.sph.listener.IAdapterOnClickListener;
import com.MIRIVO.sph.listener.IOnSelectListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 *
 */
public class GoodsControlFrag extends BaseFragment implements OnRefreshListener2<ListView>, OnNetResultListenerV170, OnClickListener, IAdapterOnClickListener, IOnSelectListener, OnEditorActionListener {
	private View rootView;
	private GoodsControlAdapter adapter;
	private PullToRefreshListView refreshView; //可下拉刷新
	private LinearLayout bottomLayout; //批量管理
	private ImageView checkIv; //编辑状态时的是否全选标识 
	private TextView checkTv; //编辑状态时的是否全选文字 
	private EditText searchEt; //关键字 
	private Button rightBtn; //编辑按钮 
	private Button searchBtn; //搜索按钮
	private LinearLayout checkLayout; //编辑状态时的是否全选布局 
	private NetControllerV171 mNetController;
	/**
	 * state is the list filter, one of the STATE_ codes below; editState starts at 1 (not editing)
	 * and is flipped only by the rightBtn branch of onClick.
	 */
	private int state, editState = 1; // 编辑状态  1-未编辑 2-编辑
	private MyReleaseInfoBean rootBean;
	private List<MyReleaseBean> dataList;
	/**
	 * Written by onNetResult and read, then reset to false, by onNetComplete, so one response's
	 * outcome never leaks into the next.
	 */
	private boolean isSucc, //是否请求成功 
			isAllCheck; //批量管理是否全选 
	private String errMsg; //网络请求错误提示 
	/**
	 * Assigned as the ad image's view id so onClick can tell it apart; it shares the number 291
	 * with PULL_UP, but the two are never compared with each other.
	 */
	private final int headerViewId = 291;
	/**
	 * Passed to requestNet as the request tag and handed back as the type argument of onNetResult
	 * and onNetComplete.
	 */
	private static final int PULL_UP = 291, PULL_DOWN = 292, GET_CONFIG = 293,
			FLAG_BATCH = 294; //网络请求类型标识 
	private ImageView allCheckIv; //批量管理是否全选
	private TableRow allCheckLayout; //批量管理全选布局
	private Button delBtn, //批量管理擦亮/删除按钮  
		downBtn; //批量管理上/下架按钮 
	private SPHDialog confirmDialog;
	private int currentBatchFlag; // 1-删除 2-上架 3-下架 4-擦亮
	/**
	 * Set to 1 on pull-down and incremented on pull-up, then decremented again if that page fails,
	 * so the next pull-up asks for the same page.
	 */
	private int pageIndex; //页码 
	private ImageView headerView; //列表头广告图 
	private View headerViewLayout;
	private ConfigBean configBean;
	private RefreshReceiver refreshReceiver; //刷新广播接收器
	/**
	 * The same codes arrive as the "key_tags" argument and as the "tagId" broadcast extra.
	 */
	private static final int STATE_WAIT_CHECK = 11, // 待审核
			STATE_NO_PASS = 12, // 未通过
			STATE_SALES = 31, // 出售中
			STATE_DOWN = 38; // 已下架
	
	/**
	 * The null check keeps a recreated view from registering a second receiver; the filter covers
	 * both the batch-refresh and the edit-release actions.
	 */
	private void registActReceiver() {
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver();
			IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_refresh_order");
			filter.addAction("com.MIRIVO.sph.action_edit_release");
			getActivity().registerReceiver(refreshReceiver, filter);
		}
	}

	/**
	 * Called from onDestroy to undo the registration made in onCreateView.
	 */
	private void unregistActReceiver() {
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregistActReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_goods_control, container, false);
		// Inflated without a parent because it becomes a list header only later, when a successful
		// pull-down finds items.
		headerViewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.sales_frag_headerview, null);
		// The controller is kept across view recreation and reused for all requests.
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		registActReceiver();
		// findView must run before init, since init wires listeners on the views it looks up.
		findView();
		init();
		return rootView;
	}

	private void findView() {
		checkIv = (ImageView) headerViewLayout.findViewById(R.id.sales_frag_header_checkIv);
		checkTv = (TextView) headerViewLayout.findViewById(R.id.sales_frag_header_checkTv);
		searchEt = (EditText) headerViewLayout.findViewById(R.id.sales_frag_header_et);
		rightBtn = (Button) headerViewLayout.findViewById(R.id.sales_frag_header_rightBtn);
		searchBtn = (Button) headerViewLayout.findViewById(R.id.sales_frag_header_searchBtn);
		checkLayout = (LinearLayout) headerViewLayout.findViewById(R.id.sales_frag_header_checkLayout);

		refreshView = (PullToRefreshListView) rootView.findViewById(R.id.frag_goods_control_lv);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.frag_goods_control_bottomLayout);
		allCheckIv = (ImageView) rootView.findViewById(R.id.frag_goods_control_allCheckIv);
		allCheckLayout = (TableRow) rootView.findViewById(R.id.frag_goods_control_allCheckLayout);
		delBtn = (Button) rootView.findViewById(R.id.frag_goods_control_delBtn);
		downBtn = (Button) rootView.findViewById(R.id.frag_goods_control_downBtn);
	}

	private void init() {
		// Defaults to the waiting-for-review list when the argument is missing.
		state = getArguments().getInt("key_tags", STATE_WAIT_CHECK);
		headerView = (ImageView) headerViewLayout.findViewById(R.id.sales_frag_header_iv);
		// The ad image is one fifth of the screen width tall, e.g. 1080 px wide gives 216 px.
		int headerViewHeight = Util.getwidth(getActivity()) / 5;
		LinearLayout.LayoutParams headerViewLp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		headerViewLp.height = headerViewHeight;
		headerView.setLayoutParams(headerViewLp);
		headerView.setScaleType(ScaleType.FIT_XY);
		headerView.setId(headerViewId);
		headerView.setOnClickListener(this);
		headerView.setVisibility(View.GONE);

		checkTv.setVisibility(View.GONE);
		checkIv.setVisibility(View.GONE);
		rightBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		checkLayout.setOnClickListener(this);
		allCheckLayout.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		searchEt.setOnEditorActionListener(this);

		dataList = new ArrayList<MyReleaseBean>();
		boolean isGoodsLayoutCanClick = false;
		// “出售中”和“已下架”的列表条目整体可点击
		if (state == STATE_SALES || state == STATE_DOWN) {
			isGoodsLayoutCanClick = true;
		}
		// The adapter is created with an empty list; data arrives only through adapter.refresh
		// after requests complete.
		adapter = new GoodsControlAdapter(getActivity(), dataList, isGoodsLayoutCanClick, state);
		refreshView.setOnRefreshListener(this);
		adapter.setIAdapterOnClickListener(this);
		adapter.setiOnSelectListener(this);
		refreshView.setAdapter(adapter);
		// Starting the refresh calls onPullDownToRefresh, which begins the config-then-search
		// chain.
		refreshView.setRefreshing(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			// Closes any share dialog the adapter left open when the fragment comes back into
			// view.
			adapter.dismissShareDialog();
		}
	}

	/**
	 * 请求刷新数据 
	 * @param type
	 */
	private void requestRefresh(int type, String keyword) {
		// PULL_DOWN sends state, current pageIndex and keyword to the search endpoint; GET_CONFIG
		// asks for config with typeId "8"; any other type sends nothing.
		if (type == PULL_DOWN) {
			String[] keys = mNetController.getStrArr("state", "pageIndex", "keyword");
			String[] values = mNetController.getStrArr(String.valueOf(state), String.valueOf(pageIndex), keyword);
			mNetController.requestNet(false, "user/goods/search", keys, values, this, false, false, PULL_DOWN, null);
		} else if (type == GET_CONFIG) {
			mNetController.requestNet(true, "app/getConfig", mNetController.getStrArr("typeId"), mNetController.getStrArr("8"), this, false, false, GET_CONFIG, null);
		}
	}

	/**
	 * 加载更多数据 
	 * @param keyword
	 */
	private void requestMore(String keyword) {
		// Same parameters as the pull-down search, but tagged PULL_UP so onNetComplete appends
		// rather than replaces.
		String[] keys = mNetController.getStrArr("state", "pageIndex", "keyword");
		String[] values = mNetController.getStrArr(String.valueOf(state), String.valueOf(pageIndex), keyword);
		mNetController.requestNet(false, "user/goods/search", keys, values, this, false, false, PULL_UP, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No search is sent here: config comes first, and the search starts from the GET_CONFIG
		// branch of onNetComplete.
		pageIndex = 1;
		requestRefresh(GET_CONFIG, searchEt.getText().toString());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is raised before the request; the PULL_UP failure branch lowers it
		// again.
		pageIndex++;
		requestMore(searchEt.getText().toString());
	}

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int type) {
		// Code 0 means success; GET_CONFIG data is parsed into configBean and every other type,
		// FLAG_BATCH included, into rootBean.
		if (baseBean.getCode() == 0) {
			isSucc = true;
			if (type == GET_CONFIG) {
				configBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ConfigBean.class);
			} else {
				rootBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MyReleaseInfoBean.class);
			}
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int type) {
		switch (type) {
		case PULL_UP: // 加载更多 
			refreshView.onRefreshComplete();
			if (isSucc && rootBean != null) {
				// Pull-up stays on while pages remain, e.g. page 2 of 3 gives BOTH, page 3 of 3
				// allows only pull-down.
				if (rootBean.getPageIndex() < rootBean.getTotalPage()) {
					refreshView.setMode(Mode.BOTH);
				} else {
					refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				// Appends the new page to the existing list, or adopts the result list when there
				// is no list yet.
				if (dataList != null && rootBean.getResult() != null) {
					dataList.addAll(rootBean.getResult());
				} else if (rootBean.getResult() != null) {
					dataList = rootBean.getResult();
				}
				adapter.refresh(dataList, mNetController, String.valueOf(state), state);
			} else {
				// Rolls the page number back so the failed page is requested again next time.
				pageIndex--;
				SToast.showToast(errMsg, getActivity());
			}
			break;
		case PULL_DOWN: // 刷新数据 
			refreshView.onRefreshComplete();
			if (isSucc && rootBean != null) {
				if (rootBean.getPageIndex() < rootBean.getTotalPage()) {
					refreshView.setMode(Mode.BOTH);
				} else {
					refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				}
				// A pull-down replaces the whole list rather than appending.
				dataList = rootBean.getResult();
				if (Util.isEmpty(dataList)) {
					if (editState == 2) {//刷新的时候，把页面切回到没有选中的状态
						// Clicking rightBtn in code runs its editState 2 branch, leaving edit mode
						// before the empty placeholder is shown.
						onClick(rightBtn);
					}
					refreshView.getRefreshableView().removeHeaderView(headerViewLayout);
					rightBtn.setVisibility(View.GONE);
					// Shows the empty placeholder sized to the list's current height and removes
					// the header and edit button.
					adapter.refresh("\u6682\u65e0\u5546\u54c1\u4fe1\u606f", R.drawable.no_release_icon, refreshView.getHeight());
				} else {
					// 已审核状态下的商品才有“编辑”的权限
					switch (state) {
					case STATE_WAIT_CHECK:
						rightBtn.setVisibility(View.GONE);
						break;
					case STATE_NO_PASS:
						rightBtn.setVisibility(View.GONE);
						break;
					case STATE_SALES:
						rightBtn.setVisibility(View.VISIBLE);
						downBtn.setText("\u4e0b\u67b6");
						delBtn.setText("\u64e6\u4eae");
						break;
					case STATE_DOWN:
						rightBtn.setVisibility(View.VISIBLE);
						downBtn.setText("\u4e0a\u67b6");
						delBtn.setText("\u5220\u9664");
						break;
					}
					// 显示列表头广告
					if (configBean.getOnSaleTopAdv() != null && !Util.isEmpty(configBean.getOnSaleTopAdv().getPicUrl())) {
						headerView.setVisibility(View.VISIBLE);
						if (headerView.getTag() != null && !Util.isEmpty(headerView.getTag().toString())) {// 第二次及以后的刷新
							if (!headerView.getTag().toString().equals(configBean.getOnSaleTopAdv().getPicUrl())) {
								headerView.setTag(configBean.getOnSaleTopAdv().getPicUrl());
								ImageLoader.getInstance().displayImage(configBean.getOnSaleTopAdv().getPicUrl(), headerView);
							}
						} else {// 第一次刷新
							ImageLoader.getInstance().displayImage(configBean.getOnSaleTopAdv().getPicUrl(), headerView);
							headerView.setTag(configBean.getOnSaleTopAdv().getPicUrl());
						}
					} else {
						headerView.setVisibility(View.GONE);
					}

					// 仅在出售中或已下架时有列表头布局
					if ((state == STATE_SALES || state == STATE_DOWN) && refreshView.getRefreshableView().getHeaderViewsCount() == 1) {
						refreshView.getRefreshableView().addHeaderView(headerViewLayout);
					}
					adapter.refresh(dataList, mNetController, String.valueOf(state), state);
				}
			} else {
				if (editState == 2) {//刷新的时候，把页面切回到没有选中的状态
					onClick(rightBtn);
				}
				rightBtn.setVisibility(View.GONE);
				refreshView.getRefreshableView().removeHeaderView(headerViewLayout);
				// On failure, items already shown are kept; the error placeholder appears only
				// when the list is empty.
				if (adapter.getCount() == 0) {
					adapter.refresh(errMsg, R.drawable.icon_no_wlan, refreshView.getHeight());
				}
				SToast.showToast(errMsg, getActivity());
			}
			currentBatchFlag = 0;
			break;
		case GET_CONFIG: //获取配置信息 
			// On config success the refresh indicator stays on and the search is sent with the
			// current keyword; only its completion ends the refresh.
			if (isSucc) {
				requestRefresh(PULL_DOWN, searchEt.getText().toString());
			} else {
				refreshView.onRefreshComplete();
				if (adapter.getCount() == 0) {
					if (editState == 2) {//刷新的时候，把页面切回到没有选中的状态
						onClick(rightBtn);
					}
					refreshView.getRefreshableView().removeHeaderView(headerViewLayout);
					adapter.refresh(errMsg, R.drawable.icon_no_wlan, refreshView.getHeight());
				}
				SToast.showToast(errMsg, getActivity());
			}
			break;
		case FLAG_BATCH: //批量管理 
			ViewUtils.dismissLoadingDialog(getActivity());
			if (isSucc) {
				// Mode is restored from DISABLED before broadcasting, so the receiver's mode check
				// lets this fragment refresh too.
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
				allCheckIv.setImageResource(R.drawable.icon_normal);
				isAllCheck = false;
				refreshView.setRefreshing(false);
				getActivity().sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_order"));
			} else {
				SToast.showToast(errMsg, getActivity());
			}
			break;
		}
		// Clears the shared result fields for the next response.
		isSucc = false;
		errMsg = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sales_frag_header_rightBtn: // 编辑
			switch (editState) {
			// Enters edit mode: clears every selection, disables search and refresh, and shows the
			// batch bar only for the on-sale and taken-down lists.
			case 1:
				// 已审核状态下的商品才可编辑，未审核的无编辑权限 -- 在数据请求成功后设置该按钮的可见性
				// 取消批量管理中的全选按钮 -- 默认选中无
				isAllCheck = false;
				handlerCheckState(isAllCheck);
				allCheckIv.setImageResource(R.drawable.icon_normal);
				searchBtn.setEnabled(false); // 禁用搜索按钮
				adapter.refresh(true); // 编辑状态，列表条目可选
				checkLayout.setEnabled(false);
				searchEt.setEnabled(false); // 禁用搜索输入框
				refreshView.setMode(Mode.DISABLED); // 禁用刷新功能
				rightBtn.setText("\u5b8c\u6210");
				editState = 2; // 编辑状态
				if (state == STATE_SALES || state == STATE_DOWN) { // 弹出批量管理
					bottomLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 2: // 未编辑
				// Leaves edit mode: deselects every item and restores pull-up only when rootBean
				// reports more pages.
				for (MyReleaseBean myReleaseBean : dataList) {
					myReleaseBean.setSelected(false);
				}
				searchBtn.setEnabled(true);
				adapter.refresh(false);
				checkLayout.setEnabled(true);
				searchEt.setEnabled(true);
				refreshView.setMode(rootBean != null && rootBean.getPageIndex() < rootBean.getTotalPage() ? Mode.BOTH : Mode.PULL_DOWN_TO_REFRESH);
				rightBtn.setText("\u7f16\u8f91");
				editState = 1;
				bottomLayout.setVisibility(View.GONE);
				break;
			}
			break;
		case R.id.sales_frag_header_searchBtn: //搜索 
			Util.hideInputMethod(getActivity());
			// Search only triggers a refresh; onPullDownToRefresh reads the keyword from searchEt.
			refreshView.setRefreshing();
			break;
		case headerViewId: // 列表头广告
			// The ad helper may return no intent, in which case nothing is started.
			Intent headerViewIntent = AdsUtil.go2NextAct(getActivity(), configBean.getOnSaleTopAdv());
			if (headerViewIntent != null) {
				startActivity(headerViewIntent);
			}
			break;
		case R.id.frag_goods_control_allCheckLayout: // 全选 
			isAllCheck = !isAllCheck;
			if (isAllCheck) {
				allCheckIv.setImageResource(R.drawable.xuan);
			} else {
				allCheckIv.setImageResource(R.drawable.icon_normal);
			}
			handlerCheckState(isAllCheck);
			break;
		case R.id.frag_goods_control_downBtn: { // 上/下架 
			// Builds a comma-separated id list of the selected items, e.g. selected goods 5 and 9
			// give "5,9".
			final StringBuffer goodsIds = new StringBuffer();
			for (MyReleaseBean myReleaseBean : dataList) {
				if (myReleaseBean.isSelected()) {
					if (goodsIds.length() != 0) {
						goodsIds.append(",");
					}
					goodsIds.append(myReleaseBean.getGoodsInfo().getGoodsId());
				}
			}
			// With nothing selected a toast is shown and no dialog or request follows.
			if (goodsIds.length() == 0) {
				SToast.showToast("\u8bf7\u9009\u62e9\u9700\u8981\u7f16\u8f91\u7684\u5546\u54c1", getActivity());
				return;
			}
			// The dialog is created once and shared by all batch actions; its confirm listener is
			// replaced each time so it sends the latest id list.
			if (confirmDialog == null) {
				confirmDialog = new SPHDialog(getActivity(), new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				}, null);
				confirmDialog.setleftBtnText("\u53d6\u6d88");
				confirmDialog.setrightBtnText("\u786e\u5b9a");
			}
			if (state == STATE_SALES) {
				confirmDialog.setMessage("\u786e\u5b9a\u4e0b\u67b6\u9009\u4e2d\u7684\u5546\u54c1\uff1f");
			} else {
				confirmDialog.setMessage("\u786e\u5b9a\u4e0a\u67b6\u9009\u4e2d\u7684\u5546\u54c1\uff1f");
			}
			confirmDialog.setRightOnClickListenr(new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					// actionType "2" on the taken-down list and "3" otherwise, matching the
					// currentBatchFlag codes.
					if (state == STATE_DOWN) {
						currentBatchFlag = 2;
						handlerBatchNet("2", goodsIds.toString());
					} else {
						currentBatchFlag = 3;
						handlerBatchNet("3", goodsIds.toString());
					}
				}
			});
			confirmDialog.show();
			break;
		}
		case R.id.frag_goods_control_delBtn: // 擦亮/删除 
			// The same button does action 4 on the on-sale list and action 1 on the taken-down
			// list; other states do nothing.
			switch (state) {
			case STATE_SALES: // 擦亮 
				final StringBuffer refreshIds = new StringBuffer();
				for (MyReleaseBean myReleaseBean : dataList) {
					if (myReleaseBean.isSelected()) {
						if (refreshIds.length() != 0) {
							refreshIds.append(",");
						}
						refreshIds.append(myReleaseBean.getGoodsInfo().getGoodsId());
					}
				}
				if (refreshIds.length() == 0) {
					SToast.showToast("\u8bf7\u9009\u62e9\u9700\u8981\u64e6\u4eae\u7684\u5546\u54c1", getActivity());
					return;
				}
				if (confirmDialog == null) {
					confirmDialog = new SPHDialog(getActivity(), new OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					}, null);
					confirmDialog.setleftBtnText("\u53d6\u6d88");
					confirmDialog.setrightBtnText("\u786e\u5b9a");
				}
				confirmDialog.setMessage("\u786e\u5b9a\u64e6\u4eae\u9009\u4e2d\u7684\u5546\u54c1\uff1f");
				confirmDialog.setRightOnClickListenr(new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						currentBatchFlag = 4;
						handlerBatchNet("4", refreshIds.toString());
					}
				});
				confirmDialog.show();
				break;
			case STATE_DOWN: // 删除
				final StringBuffer deleteIds = new StringBuffer();
				for (MyReleaseBean myReleaseBean : dataList) {
					if (myReleaseBean.isSelected()) {
						if (deleteIds.length() != 0) {
							deleteIds.append(",");
						}
						deleteIds.append(myReleaseBean.getGoodsInfo().getGoodsId());
					}
				}
				if (deleteIds.length() == 0) {
					SToast.showToast("\u8bf7\u9009\u62e9\u9700\u8981\u7f16\u8f91\u7684\u5546\u54c1", getActivity());
					return;
				}
				if (confirmDialog == null) {
					confirmDialog = new SPHDialog(getActivity(), new OnClickListener() {

						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
						}
					}, null);
					confirmDialog.setleftBtnText("\u53d6\u6d88");
					confirmDialog.setrightBtnText("\u786e\u5b9a");
				}
				confirmDialog.setMessage("\u786e\u5b9a\u5220\u9664\u9009\u4e2d\u7684\u5546\u54c1\uff1f");
				confirmDialog.setRightOnClickListenr(new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						currentBatchFlag = 1;
						handlerBatchNet("1", deleteIds.toString());
					}
				});
				confirmDialog.show();
				break;
			default:
				break;
			}
			break;
		}

	}

	private void handlerBatchNet(final String actionType, final String goodsId) {
		// The loading dialog shown here is dismissed in the FLAG_BATCH branch of onNetComplete.
		ViewUtils.showLoadingDialog(getActivity(), true);
		String[] keys = mNetController.getStrArr("goodsIds", "actionType");
		String[] values = mNetController.getStrArr(goodsId, actionType);
		mNetController.requestNet(true, "user/goods/batch", keys, values, this, false, false, FLAG_BATCH, null);
	}
	
	/**
	 * 处理各个选项的选中状态 
	 */
	private void handlerCheckState(boolean isChecked) {
		for (MyReleaseBean myReleaseBean : dataList) {
			myReleaseBean.setSelected(isChecked);
		}
		adapter.refresh(dataList, mNetController, "3", state);
	}

	@Override
	public void onClick(final View view, final String text, final int position, final int type) {
		switch (type) {
		case 22: // 修改商品在卖价 
			MobclickAgent.onEvent(getActivity(), "my_release_edit_price");
			Intent editIntent = new Intent(getActivity(), EditReleaseAct.class);
			editIntent.putExtra("ProductID", text);
			editIntent.putExtra("position", position);
			startActivityForResult(editIntent, type);
			break;
		case 26: // 立即寄件
			startActivityForResult(new Intent(getActivity(), SendGoodAct.class).putExtra("orderId", text).putExtra("position", position).putExtra("goods_type", 2), type);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored; the price update passes position through as received,
		// default -1, while the shipping update acts only on a position of 0 or more.
		if (data != null) {
			if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
				String price = data.getStringExtra("price");
				int position = data.getIntExtra("position", -1);
				adapter.changePrice(price, position);
			} else if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
				int position = data.getIntExtra("position", -1);
				if (position >= 0) {
					adapter.refreshPartItem(true, position);
					if (SphApplication.getInstance().sellerofMineSpaceRefreshListener != null) {
						// After shipping, the app-wide seller listener, if set, is told the
						// position as well.
						SphApplication.getInstance().sellerofMineSpaceRefreshListener.onClick(null, null, position);
					}
				}
			}
		}
	}

	@Override
	public String getPageId() {
		return null;
	}

	@Override
	public void onSelect(boolean isSelected) {
		isAllCheck = isSelected;
		if (isSelected) {
			allCheckIv.setImageResource(R.drawable.xuan);
		} else {
			allCheckIv.setImageResource(R.drawable.icon_normal);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// The keyboard search action runs the same refresh as the search button; returning true
		// marks the event consumed.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			Util.hideInputMethod(getActivity());
			refreshView.setRefreshing(true);
			handled = true;
		}
		return handled;
	}

	/**
	 * The refresh action is ignored while the list is in edit mode (DISABLED). After an edit, a
	 * waiting-for-review tag redraws one item on the waiting-for-review list, while a rejected tag
	 * removes the item from the rejected list, or shows the empty placeholder when it was the last
	 * one, and reloads the waiting-for-review list.
	 */
	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				if (Util.isEqual(intent.getAction(), "com.MIRIVO.sph.action_refresh_order")) {// 批量管理操作之后的刷新动作
					if (refreshView.getMode()!=Mode.DISABLED) {
						refreshView.setRefreshing(true);
					}
				} else if (Util.isEqual(intent.getAction(), "com.MIRIVO.sph.action_edit_release")) {// 商品编辑成功后的广播
					int tagId = intent.getIntExtra("tagId", -1);
					if (tagId == STATE_WAIT_CHECK) {
						if (state == STATE_WAIT_CHECK) {
							int position = intent.getIntExtra("key_position", -1);
							if (adapter != null && position != -1) {
								adapter.refreshPartItem(true, position);
							}
						}
					} else if (tagId == STATE_NO_PASS) {
						if (state == STATE_NO_PASS) {
							int position = intent.getIntExtra("key_position", -1);
							if (adapter != null && position != -1) {
								//如果只剩一条了,刷新整个页面
								if (adapter.getCount() == 1) {
									adapter.refresh("\u6682\u65e0\u5546\u54c1\u4fe1\u606f", R.drawable.no_release_icon, refreshView.getHeight());
								} else {
									adapter.removeItemByPosition(position);
								}
							}
						} else if (state == STATE_WAIT_CHECK) {
							refreshView.setRefreshing(true);
						}
					}
				}
			}
		}
	}
}
