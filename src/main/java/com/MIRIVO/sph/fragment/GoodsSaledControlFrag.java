/*
 * Shows one state's goods (state id from the "key_tags" argument) as a paged pull-to-refresh list
 * loaded from "v2/user/goods/list". A pull-down asks for page 1 and replaces the rows, while a
 * pull-up asks for pageIndex and appends to them. Each response arrives in two steps: onNetResult
 * stores the outcome in fields, then onNetComplete reads them by flag and clears them. Adapter
 * clicks open the edit-price (22) or ship (26) screen for a result. A finished shipment or an
 * "action_refresh_order" broadcast calls setRefreshing(true) again, the same call init uses to
 * start the first load.
 */
package com.MIRIVO.sph.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MIRIVO.sph.EditReleaseAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SendGoodAct;
import com.MIRIVO.sph.SphApplication;
import com.MIRIVO.sph.adapter.GoodsSaledControlFragAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.MyReleaseBean;
import com.MIRIVO.sph.bean.MyReleaseInfoBean;
import com.MIRIVO.sph.listener.IAdapterOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 销售商品管理  Frag
 *
 */
public class GoodsSaledControlFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170, IAdapterOnClickListener {

	/**
	 * Inflated in onCreateView, and findView looks up the list inside it, so it must be set before
	 * findView runs.
	 */
	private View rootView;
	// view组件
	private PullToRefreshListView refreshView;
	// 适配器
	private GoodsSaledControlFragAdapter adapter;
	/**
	 * Created lazily on the first request and also passed to the adapter with every list refresh.
	 */
	private NetControllerV171 mNetControllerV171;
	/**
	 * Next page to request. A successful pull-down resets it to 1, and it advances only after a successful load
	 * that is not the last page.
	 */
	private int pageIndex = 1;
	// 参数
	private String stateId;//状态id
	// 网络请求的全局变量
	private static final int FLAG_PULL_DOWN = 0x123;// 下拉刷新
	/**
	 * Evaluates to 0x124, and each request carries it so onNetComplete can choose between
	 * replacing and appending rows.
	 */
	private static final int FLAG_PULL_UP = FLAG_PULL_DOWN + 1;// 上拉刷新
	/**
	 * Pull-up appends into this same list object, so the adapter always receives every page loaded
	 * so far.
	 */
	private ArrayList<MyReleaseBean> dataList;//返回的数据
	/**
	 * Set by onNetResult and read by onNetComplete for the same flag; onNetComplete then resets it
	 * to false so a later callback never sees a stale success.
	 */
	private boolean isSucc;
	private String errMsg;
	/**
	 * Not cleared after use, but it is only read when isSucc is true, and isSucc is only set true
	 * in the same step that reassigns this field.
	 */
	private MyReleaseInfoBean netData;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_goods_saled_control, null);

		// The fragment must be created with an arguments bundle, or this line throws.
		stateId = getArguments().getString("key_tags");
		registActReceiver();
		// findView must come before init, because init configures refreshView.
		findView();
		init();
		return rootView;
	}
	
	private void findView() {
		refreshView = (PullToRefreshListView) rootView.findViewById(R.id.frag_goods_saled_control_refreshView);
	}
	private void init() {
		// Starts in pull-down-only mode; pull-up is switched on only once the server reports more
		// pages.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		refreshView.setOnRefreshListener(this);
		adapter = new GoodsSaledControlFragAdapter(getActivity());
		refreshView.setAdapter(adapter);
		adapter.setIAdapterOnClickListener(this);
		// No request is made directly here; the first load depends on this refreshing state
		// reaching onPullDownToRefresh.
		refreshView.setRefreshing(true);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestNet(FLAG_PULL_DOWN);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestNet(FLAG_PULL_UP);
	}
	
	private void requestNet(int flag){
		if (mNetControllerV171 == null) {
			mNetControllerV171 = new NetControllerV171();
		}
		String[] keys = mNetControllerV171.getStrArr("stateId","pageIndex");
		// A pull-down always sends "1". After page 1 of 3 loads, pageIndex is 2, so the next
		// pull-up sends "2".
		String[] values = mNetControllerV171.getStrArr(stateId,String.valueOf(flag == FLAG_PULL_DOWN ? 1 : pageIndex));
		mNetControllerV171.requestNet(false, "v2/user/goods/list", keys, values, this, false, false, flag, null);
	}
	
	@Override
	public void onLoadCache(Object results) {
		
	}
	@Override
	public void onNetResult(BaseParamBean baseParamBean, int flag) {
		// Code 0 means success, but the parsed data may still be null, which onNetComplete checks.
		if (baseParamBean.getCode() == 0) {
			isSucc = true;
			netData = NetControllerV171.parseJsonToObj(baseParamBean.getData(), MyReleaseInfoBean.class);
		}else {
			isSucc = false;
			errMsg = baseParamBean.getMsg();
		}
	}
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Stops the spinner before anything else, whatever the outcome.
		refreshView.onRefreshComplete();
		switch (flag) {
		case FLAG_PULL_DOWN:
			if (isSucc && netData != null) {
				pageIndex = 1;
				dataList = netData.getResult();
				// An empty first page shows a placeholder sized to the list's current height
				// instead of rows.
				if (!Util.isEmpty(dataList)) {
					adapter.refresh(dataList, mNetControllerV171,stateId);
				}else {
					adapter.refresh("暂无销售信息", R.drawable.siaieless1, refreshView.getHeight());
				}
				// With pageIndex 1 and totalPage 1 the list stays pull-down-only; with totalPage
				// 3, pageIndex becomes 2 and pulling up is enabled.
				if (netData.getPageIndex() >= netData.getTotalPage()) {
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}else {
					pageIndex ++;
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}else {
				// On failure the error placeholder replaces the list only when it has no rows;
				// existing rows stay and only a toast appears.
				if (adapter.getCount() == 0) {
					adapter.refresh(errMsg, R.drawable.icon_no_wlan, refreshView.getHeight());
				}
				SToast.showToast(errMsg, getActivity());
			}
			break;
		case FLAG_PULL_UP:
			if (isSucc && netData != null) {
				// Server pages are appended in the order they are requested, after the rows
				// already held.
				dataList.addAll(netData.getResult());
				adapter.refresh(dataList, mNetControllerV171,stateId);
				if (netData.getPageIndex() >= netData.getTotalPage()) {
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}else {
					pageIndex ++;
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}else {
				SToast.showToast(errMsg, getActivity());
			}
			break;
		default:
			break;
		}
		isSucc = false;
		errMsg = null;
	}
	
	@Override
	public String getPageId() {
		// No page id is reported for this screen.
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null until onCreateView has run init.
		if(adapter != null){
			adapter.dismissShareDialog();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregistActReceiver();
	}
	
	@Override
	public void onClick(View v, String orderId, int position,int requestCode) {
		// The request code is also the activity request code, so onActivityResult matches results
		// on the same values.
		switch (requestCode) {
		case 22://修改价格
			MobclickAgent.onEvent(getActivity(), "my_release_edit_price");
			Intent intent = new Intent(getActivity(), EditReleaseAct.class);
			intent.putExtra("ProductID", orderId);
			intent.putExtra("position", position);
			startActivityForResult(intent, requestCode);
			break;
		case 26://发货
			Intent mIntent = new Intent(getActivity(), SendGoodAct.class);
			mIntent.putExtra("orderId", orderId);
			mIntent.putExtra("position", position);
			mIntent.putExtra("goods_type", 2);
			startActivityForResult(mIntent, requestCode);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent changes nothing, even with RESULT_OK.
		if (data != null) {
			if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
				String price = data.getStringExtra("price");
				// If the extra is missing, -1 is passed unchanged to changePrice.
				int position = data.getIntExtra("position", -1);
				adapter.changePrice(price, position);
			}else if (requestCode == 26 && resultCode == Activity.RESULT_OK) {
				int position = data.getIntExtra("position", -1);
				// The shared listener on the application object is told which row was shipped, and
				// then the whole list is reloaded.
				if(SphApplication.getInstance().sellerofMineSpaceRefreshListener != null){
					SphApplication.getInstance().sellerofMineSpaceRefreshListener.onClick(null, null, position);
				}
				refreshView.setRefreshing(true);
			}
		}
	}
	
	/**
	 * An inner class, so it can use the fragment's refreshView directly.
	 */
	class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction() != null) {
				if(Util.isEqual(intent.getAction(), "com.MIRIVO.sph.action_refresh_order")) {
					refreshView.setRefreshing(true);
				}
			}
		}
	}
	private RefreshReceiver refreshReceiver;
	/**
	 * The null check stops a second registration; registering on the activity means unregistering
	 * must use the same activity.
	 */
	private void registActReceiver() {
		if(refreshReceiver == null){
			refreshReceiver = new RefreshReceiver();
			IntentFilter intentFilter = new IntentFilter("com.MIRIVO.sph.action_refresh_order");
			getActivity().registerReceiver(refreshReceiver, intentFilter);
		}
	}

	private void unregistActReceiver() {
		if(refreshReceiver != null){
			getActivity().unregisterReceiver(refreshReceiver);
		}
	}
	
}
