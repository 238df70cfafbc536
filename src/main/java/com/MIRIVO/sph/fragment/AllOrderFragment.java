/*
 * Lists the user's orders page by page in a pull-to-refresh list and counts down the remaining pay
 * time of unpaid orders. Pull gestures call getData, which marks whether the request replaces the
 * list or appends to it. onNetResult parses the reply into data and records the merged-list
 * indexes of orders whose left pay time is positive. onNetComplete merges pages into tmpList,
 * refreshes the adapter, moves listIndex on and either switches the pull mode or shows an empty or
 * error panel. onCountdown, registered in onCreateView and unregistered in onDestroyView, edits
 * those same indexes on each tick.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.OrderDetailAct;
import com.MIRIVO.sph.OrderListAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.OrderListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.OrderListBean;
import com.MIRIVO.sph.listener.IOnCoundownListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 所有订单
 */
public class AllOrderFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
		OnNetResultListenerV170, IOnCoundownListener{

	private View view;
	public PullToRefreshListView refreshView;
	private NetControllerV171 mNetController;
	//默认第一页
	private int listIndex = 1;
	public boolean isCanloading = true;
	private OrderListAdapter adapter;
	/**
	 * True when the current request is for a later page whose result must be appended to tmpList,
	 * and false for page 1, which replaces it.
	 */
	private boolean upOrdown = false;
	public static AllOrderFragment INSTANCE;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;
	private TextView toptext;
	private OrderListBean data;
	/**
	 * Holds the orders of every loaded page; after a page-1 reply it is the same list object that
	 * data holds.
	 */
	private ArrayList<OrderListBean.OrderBean> tmpList = new ArrayList<OrderListBean.OrderBean>();
	private boolean isSucc;
	private String errMsg;
	/**
	 * Indexes into the merged result list of orders still counting down; it stays null until a
	 * reply holds such an order.
	 */
	private List<Integer> lockPositions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.frag_order_list_all, null);
		INSTANCE = this;
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// Registers this fragment as countdown listener; onDestroyView unregisters it, so the two
		// calls must stay paired.
		registTimeCountDownReiver(this);
		findView();
		init();
		refreshView.requestFocus();
		return view;
	}

	public void findView() {
		refreshView = (PullToRefreshListView) view
				.findViewById(R.id.frag_order_list_all_listview);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errText = (TextView) view.findViewById(R.id.net_err_textview);
		toptext = (TextView) view.findViewById(R.id.net_err_toptext);
	}

	public void init() {
		
		refreshView.setOnRefreshListener(AllOrderFragment.this);
		// The adapter needs the hosting OrderListAct; when it is null no adapter is set, and
		// onNetComplete skips the refresh.
		if (OrderListAct.INSTANCE != null) {
			adapter = new OrderListAdapter(mNetController,
					OrderListAct.INSTANCE, data, refreshView);
			refreshView.setAdapter(adapter);
		}
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		// getData is not called here; loading starts only through the refresh callbacks, and
		// tapping the error panel starts it the same way.
		refreshView.setRefreshing(true);
		errLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshView.setRefreshing(true);
			}
		});
	}

	public void getData(int pageIndex) {
		// Page 1 is a fresh load that replaces the list, and any other page is appended. For
		// example, listIndex 3 sets upOrdown to true.
		if (pageIndex == 1) {
			upOrdown = false;
		} else {
			upOrdown = true;
		}
		refreshView.setVisibility(View.VISIBLE);
		errLayout.setVisibility(View.GONE);
		String[] keys = mNetController.getStrArr("orderState", "orderType",
				"pageIndex");
		if (OrderListAct.INSTANCE != null) {
			// orderState is always sent as 0, and orderType is read from the host activity.
			String[] values = mNetController.getStrArr("0",
					OrderListAct.INSTANCE.orderType + "", pageIndex + "");
			mNetController.requestNet(false, "v2/user/order/list", keys, values, this,
					false, false, 0, null);

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// 下拉刷新
		listIndex = 1;
		getData(listIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// listIndex already points at the next page, because onNetComplete advanced it after the
		// previous page loaded.
		getData(listIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(OrderListAct.INSTANCE!=null){
			Intent intent = new Intent(OrderListAct.INSTANCE,OrderDetailAct.class);
			// position minus one indexes data's merged result list, which after appends holds
			// every loaded page.
			intent.putExtra("key_order_id", data.getResult().get(position-1).getOrderId());
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
		}
	}

	@Override
	public void onLoadCache(Object obj) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单页_全部"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单页_全部"); 
	}
	//销毁视图
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		if (INSTANCE != null) {
			INSTANCE = null;
		}
		if (adapter != null) {
			adapter.dismissDialog();
		}
		unregistTimeCountDownReiver();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		
		if(baseBean.getCode()==0){
			isSucc = true;
			data = NetControllerV171.parseJsonToObj(baseBean.getData(),
					OrderListBean.class);
			// offset is the number of orders already shown, read before onNetComplete appends this
			// page. Example: 10 shown orders and an order at i = 3 with a positive time give index
			// 13.
			int offset = upOrdown ? tmpList.size() : 0;
			// A fresh page 1 drops the old indexes, since they pointed into the list being
			// replaced.
			if(!upOrdown && !Util.isEmpty(lockPositions)){
				lockPositions.clear();
			}
			for(int i=0;i<data.getResult().size();i++){
				if(data.getResult().get(i).getLeftPayTime()>0){
					if(lockPositions==null){
						lockPositions = new ArrayList<Integer>();
					}
					if(!lockPositions.contains(i + offset)){
						lockPositions.add(i + offset);
					}
				}
			}
		}else{
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		
		refreshView.onRefreshComplete();
		// isCanloading ends false after a filled page and true only when the empty or error panel
		// is shown.
		isCanloading = false;
		if (isSucc && data != null) {
			// Page 1 simply takes the new list; later pages are appended and data is pointed at
			// the whole list, so the adapter and onCountdown see every page.
			if (!upOrdown) {
				tmpList = data.getResult();
			} else {
				tmpList.addAll(data.getResult());
				data.setResult(tmpList);
			}
			if (adapter != null) {
				adapter.refresh(data);
			}
			refreshView.setOnItemClickListener(AllOrderFragment.this);
			// 数据为空
			if (data.getResult() != null && data.getResult().size() == 0) {
				refreshView.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				toptext.setVisibility(View.VISIBLE);
				errImg.setImageResource(R.drawable.siaieless1);
				toptext.setText("暂无订单");
				errText.setText("喜欢的就赶紧拍下它啦！");
				errLayout.setClickable(true);
				isCanloading = true;
			}
			// listIndex becomes the next page to fetch. Example: with totalPage 3, loading page 1
			// moves it to 2 and keeps pull-up; once listIndex reaches 3, only pull-down is left.
			if (data.getTotalPage() > listIndex) {// 有数据
				listIndex++;
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {// 没有数据了
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}

		} else {
			// A failed page 1, including a failed pull-down that reset listIndex, replaces the
			// list with the error panel; a failed later page only shows a toast and keeps the
			// rows.
			if (listIndex == 1) {// 第一页数据都没加载到
				refreshView.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errImg.setImageResource(R.drawable.icon_no_wlan);
				toptext.setVisibility(View.GONE);
				errText.setText(errMsg);
				isCanloading = true;
				errLayout.setClickable(true);
			} else if(listIndex != 1){
				SToast.showToast(errMsg, getActivity());
			}
		}
		// Both are reset, so a completion without a preceding onNetResult counts as a failure and
		// shows no stale message.
		isSucc=false;
		errMsg=null;
	}

	@Override
	public String getPageId() {
		return null;
	}
	
	@Override
	public void onCountdown() {
		if(Util.isEmpty(lockPositions)){
			return;
		}
		boolean isNeedRefresh = false;
		Iterator<Integer> iterator = lockPositions.iterator();
		while(iterator.hasNext()){
			Integer position = iterator.next();
			// position indexes data's merged list, the same list onNetResult numbered.
			long oldLockTime = data.getResult().get(position).getLeftPayTime();
			if(oldLockTime>0){
				isNeedRefresh = true;
				// Each tick takes off 1000. Example: 1500 becomes 500; on the next tick it drops
				// below zero, is clamped to 0, its index is removed and -1 is stored.
				oldLockTime = oldLockTime - 1000;
				if(oldLockTime<=0){
					oldLockTime = 0;
				}
				if(oldLockTime<=0){
					// Removing through the iterator avoids a ConcurrentModificationException while
					// looping.
					iterator.remove();
					data.getResult().get(position).setLeftPayTime(-1);
				}else{
					data.getResult().get(position).setLeftPayTime(oldLockTime);
				}
			}
		}
		if(isNeedRefresh){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the detail screen puts the list back into its refreshing state, the
		// same way init and the error panel start a load.
		if(resultCode==android.app.Activity.RESULT_OK){
			//刷新
			refreshView.setRefreshing(true);
		}
	}
}
