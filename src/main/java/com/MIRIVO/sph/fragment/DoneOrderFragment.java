/*
 * Shows completed orders (orderState "7") for the order type held by OrderListAct, in a paged
 * pull-to-refresh list. getData decides from the page number whether the response replaces or
 * extends the list. onNetResult parses the page and records the indexes of orders with pay time
 * left. onNetComplete merges the page into tmpList, refreshes the adapter, switches the empty or
 * error layout and advances listIndex. A registered countdown receiver calls onCountdown, which
 * lowers the remaining pay time of the recorded rows. The static INSTANCE is set in onCreateView
 * and cleared in onDestroyView.
 */
package com.MIRIVO.sph.fragment;

import android.app.Activity;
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

public class DoneOrderFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, OnNetResultListenerV170, IOnCoundownListener {

	private OrderListAdapter adapter;
	public static DoneOrderFragment INSTANCE;
	private OrderListBean data;
	public PullToRefreshListView refreshView;
	private RelativeLayout errLayout;
	private TextView errText, toptext;
	private ImageView errImg;
	/**
	 * The next page to request. It is raised only after a successful page when more pages remain.
	 */
	private int listIndex = 1;
	public boolean isCanloading = true; // 是否可以加载动作
	private View view;
	/**
	 * True while the current request is for a later page whose rows are appended; false for page
	 * 1.
	 */
	private boolean upOrdown = false;

	/**
	 * Holds every order loaded so far across pages. Later pages are added to it.
	 */
	private ArrayList<OrderListBean.OrderBean> tmpList = new ArrayList<OrderListBean.OrderBean>();
	private NetControllerV171 mNetController;
	private boolean isSucc;// 联网是否成功
	private String errMsg;

	/**
	 * Indexes into data.getResult() of orders whose pay countdown is still running.
	 */
	private List<Integer> lockPositions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_order_list_done, null);
		INSTANCE = this;
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// Registered here and unregistered in onDestroyView, so countdown ticks arrive only while
		// the view exists.
		registTimeCountDownReiver(this);
		findView();
		init();
		return view;
	}

	public void findView() {
		refreshView = (PullToRefreshListView) view
				.findViewById(R.id.frag_order_list_done_listview);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errText = (TextView) view.findViewById(R.id.net_err_textview);
		toptext = (TextView) view.findViewById(R.id.net_err_toptext);
	}

	public void init() {
		refreshView.setOnRefreshListener(this);
		// The adapter is built only when OrderListAct.INSTANCE exists. Without it the list has no
		// adapter, and onNetComplete skips the refresh.
		if (OrderListAct.INSTANCE != null) {
			adapter = new OrderListAdapter(mNetController, OrderListAct.INSTANCE, data, refreshView);
			refreshView.setAdapter(adapter);
		}
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setRefreshing(true);
		errLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error or empty layout retries through a new pull-down refresh.
				refreshView.setRefreshing(true);
			}
		});
	}

	/**
	 * 获取数据
	 * 
	 * @param pageIndex 页码
	 */
	public void getData(int pageIndex) {
		// For example, getData(1) sets upOrdown to false so the response replaces the list, while
		// getData(2) sets it to true so rows are appended.
		if (pageIndex == 1) {
			upOrdown = false;
		} else {
			upOrdown = true;
		}
		refreshView.setVisibility(View.VISIBLE);
		errLayout.setVisibility(View.GONE);
		String[] keys = mNetController.getStrArr("orderState", "orderType",
				"pageIndex");
		// The request is made only when OrderListAct.INSTANCE exists, because the order type is
		// read from it.
		if (OrderListAct.INSTANCE != null) {
			String[] values = mNetController.getStrArr("7",
					OrderListAct.INSTANCE.orderType + "", pageIndex + "");
			mNetController.requestNet(false, "v2/user/order/list",
					keys, values, this, false, false, 0, null);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		listIndex = 1;
		getData(listIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses listIndex as onNetComplete already advanced it, so no increment happens here.
		getData(listIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		if (OrderListAct.INSTANCE != null) {
			Intent intent = new Intent(OrderListAct.INSTANCE,
					OrderDetailAct.class);
			// The click position is one ahead of the result index, so position 1 opens the first
			// order.
			intent.putExtra("key_order_id", data.getResult().get(position - 1).getOrderId());
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);

		}
	}

	@Override
	public String getPageId() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单页_已完成"); // 手动统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单页_已完成");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetController != null) {
			// Cancels any pending request before the view is gone.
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

	@Override
	public void onLoadCache(Object obj) {

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSucc = true;
			data = NetControllerV171.parseJsonToObj(
					baseBean.getData(), OrderListBean.class);

			// Indexes of orders that still have pay time left. The list is rebuilt for the first
			// page and extended with merged-list indexes for later pages.
			int offset = upOrdown ? tmpList.size() : 0;
			// A first-page response starts the countdown list fresh.
			if (!upOrdown && !Util.isEmpty(lockPositions)) {
				lockPositions.clear();
			}
			// For example, with two rows already merged, a later page whose second row has pay
			// time left records index 2 + 1 = 3.
			for (int i = 0; i < data.getResult().size(); i++) {
				if (data.getResult().get(i).getLeftPayTime() > 0) {
					if (lockPositions == null) {
						lockPositions = new ArrayList<Integer>();
					}
					lockPositions.add(offset + i);
				}
			}

			return;
		} else {
			isSucc = false;
			errMsg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Hides the refresh indicator for every outcome, success or failure.
		refreshView.onRefreshComplete();
		isCanloading = false;
		if (isSucc && data != null) {
			// Page 1 replaces tmpList with the response list. Later pages are appended, and the
			// merged list is put back into data so the adapter and onCountdown index the full
			// list.
			if (!upOrdown) {
				tmpList = data.getResult();
			} else {
				tmpList.addAll(data.getResult());
				data.setResult(tmpList);
			}
			if (adapter != null) {
				adapter.refresh(data);
			}
			refreshView.setOnItemClickListener(this);
			// An empty first result hides the list and shows the "no orders" layout, which can be
			// tapped to retry.
			if ((data.getResult() != null && data.getResult().size() == 0)) {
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
			// For example, with totalPage 3 and listIndex 1, listIndex becomes 2 and pull-up stays
			// on. Once listIndex reaches 3, only pull-down is allowed.
			if (data.getTotalPage() > listIndex) {// 能上拉
				listIndex++;
				refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			} else { // 不能上拉
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			}
		} else {
			// Failure on page 1 replaces the list with the error layout. Failure on a later page
			// keeps the rows and shows a toast.
			if (listIndex == 1) {
				refreshView.setVisibility(View.GONE);
				errLayout.setVisibility(View.VISIBLE);
				errImg.setVisibility(View.VISIBLE);
				errText.setVisibility(View.VISIBLE);
				errImg.setImageResource(R.drawable.icon_no_wlan);
				toptext.setVisibility(View.GONE);
				errText.setText(errMsg);
				isCanloading = true;
				errLayout.setClickable(true);
			} else {
				if (listIndex != 1) {
					SToast.showToast(errMsg, getActivity());
				}
			}
		}
		// Both are reset so the next response starts from a clean state.
		isSucc = false;
		errMsg = null;
	
	}

	@Override
	public void onCountdown() {
		// Does nothing until some order has pay time left.
		if (!Util.isEmpty(lockPositions)) {
			boolean isNeedRefresh = false;
			Iterator<Integer> iterator = lockPositions.iterator();
			while (iterator.hasNext()) {
				Integer position = iterator.next();
				long oldLockTime = data.getResult().get(position)
						.getLeftPayTime();
				if (oldLockTime > 0) {
					isNeedRefresh = true;
					// Each call takes 1000 off the remaining time, floored at 0. A row that
					// reaches 0 is removed from lockPositions through the iterator, so it is not
					// counted again.
					long newLockTime = oldLockTime - 1000;
					newLockTime = newLockTime <= 0 ? 0 : newLockTime;
					if (newLockTime <= 0) {
						iterator.remove();
						data.getResult().get(position).setLeftPayTime(-1);
					} else {
						data.getResult().get(position)
								.setLeftPayTime(newLockTime);
					}
					data.getResult().get(position).setLeftPayTime(newLockTime);
				}
			}
			// The list is redrawn only when at least one row still had time on this call.
			if (isNeedRefresh) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result from the order detail screen reloads the list from page 1.
		if (resultCode == Activity.RESULT_OK) {
			refreshView.setRefreshing(true);
		}
	}

}
