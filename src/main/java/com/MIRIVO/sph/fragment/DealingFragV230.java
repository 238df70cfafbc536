/*
 * Shows the user's items for the stateId "4" query of "v2/user/goods/list" as a paged
 * pull-to-refresh list, with edit and send actions on each row. A pull-down reloads page 1 and a
 * pull-up fetches the next page. onNetResult stores the parsed response in shared fields, and
 * onNetComplete then reads them to replace or extend the adapter's list and to set which pull
 * directions stay enabled. Row clicks open other screens for a result, and their returned data
 * updates single rows in place.
 */
package com.MIRIVO.sph.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MIRIVO.sph.EditReleaseAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SendGoodAct;
import com.MIRIVO.sph.adapter.MyReleaseAdapterV230;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.MyReleaseBean;
import com.MIRIVO.sph.bean.MyReleaseInfoBean;
import com.MIRIVO.sph.listener.IAdapterOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/********************************************************
* 文件名称 ： DealingFragV230.java
* 相关说明 ： 交易中
* 
********************************************************/
public class DealingFragV230 extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, OnNetResultListenerV170, IAdapterOnClickListener {
	  private MyReleaseAdapterV230 adapter;
		private List<MyReleaseBean> dataList;
		private PullToRefreshListView listView;
		/**
		 * One-based page number of the last page asked for: pull-down sets it to 1, pull-up raises
		 * it before the request and a failed pull-up lowers it again.
		 */
		private int pageIndex;
		private NetControllerV171 mNetController;
		/**
		 * Passed to requestNet as the request flag and handed back to onNetComplete, which uses it
		 * to choose between appending and replacing.
		 */
		private final static int PULL_UP = 291;
		private final static int PULL_DOWN = 292;

		/**
		 * isSucc, rootBean and errMsg are written by onNetResult and read by onNetComplete for the
		 * same request, so those two callbacks must run in that order.
		 */
		private boolean isSucc = false;
		private MyReleaseInfoBean rootBean;
		private String errMsg;
		private View rootView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.frag_release_v230, container,
					false);
			// Created only once, so the controller outlives a recreated view.
			if (mNetController == null) {
				mNetController = new NetControllerV171();
			}
			findView();
			init();
			return rootView;
		}

		private void findView() {
			listView = (PullToRefreshListView) rootView
					.findViewById(R.id.frag_release_lv);
		}

		private void init() {

			dataList = new ArrayList<MyReleaseBean>();
			adapter = new MyReleaseAdapterV230(getActivity(), dataList);
			listView.setOnRefreshListener(this);
			adapter.setIAdapterOnClickListener(this);
			listView.setAdapter(adapter);
			// Puts the list into its refreshing state on creation; nothing else in init requests
			// data.
			listView.setRefreshing(true);
		}

		@Override
		public void onResume() {
			super.onResume();
			if (adapter != null) {
				// Closes any share dialog the adapter left open when the user comes back to this
				// screen.
				adapter.dismissShareDialog();
			}
		}

		private void request(boolean isNeedShowLoading, int flag) {
			if (isNeedShowLoading) {
				ViewUtils.showLoadingDialog(getActivity(), true);
			}
			// Keys and values are parallel arrays, so the value at each index belongs to the key
			// at the same index.
			String[] keys = mNetController.getStrArr("stateId", "pageIndex");
			String[] values = mNetController.getStrArr("4", pageIndex + "");
			// Passes false for every cache-related flag and null as the cache name, so onLoadCache
			// has nothing to handle here.
			mNetController.requestNet(false, "v2/user/goods/list", keys, values, this,
					false, false, flag, null);

		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageIndex = 1;
			request(false, PULL_DOWN);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageIndex++;
			request(false, PULL_UP);
		}

		@Override
		public void onLoadCache(Object obj) {

		}

		@Override
		public void onNetResult(BaseParamBean baseBean, int flag) {
			// A code of 0 counts as success; any other code keeps the server message for
			// onNetComplete.
			if (baseBean.getCode() == 0) {
				isSucc = true;
				rootBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						MyReleaseInfoBean.class);
			} else {
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		}

		@Override
		public void onNetComplete(boolean isNeedSaveCache, int flag) {
			// The loading dialog and the refresh indicator are cleared before branching, so both
			// outcomes end the spinner.
			ViewUtils.dismissLoadingDialog(getActivity());
			listView.onRefreshComplete();
			switch (flag) {
			case PULL_UP:
				if (isSucc && rootBean != null) {
					// For example, page 2 of 5 keeps both directions enabled, while page 5 of 5
					// leaves only pull-down.
					if (rootBean.getPageIndex() < rootBean.getTotalPage()) {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
					// Appends the new page to the list already shown, or takes the result list as
					// it is when no list exists yet.
					if (dataList != null && rootBean.getResult() != null) {
						dataList.addAll(rootBean.getResult());
					} else if (rootBean.getResult() != null) {
						dataList = rootBean.getResult();
					}
					adapter.refresh(dataList, mNetController,"4");
				} else {
					// Undoes the increment from onPullUpToRefresh, so the next pull-up asks for
					// the same page again.
					pageIndex--;
					SToast.showToast(errMsg, getActivity());
				}
				break;

			case PULL_DOWN:
				if (isSucc && rootBean != null) {
					if (rootBean.getPageIndex() < rootBean.getTotalPage()) {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					}
					// A pull-down replaces the whole list with page 1 and does not merge it.
					dataList = rootBean.getResult();
					if (Util.isEmpty(dataList)) {
						// An empty first page shows the hint text and image in place of the rows.
						adapter.refresh("还未发布闲置信息，家里的衣柜要炸了", R.drawable.no_release_icon, 0);
					} else {
						adapter.refresh(dataList, mNetController,"4");
					}
				} else {
					// A failed request shows the error message. Otherwise, when the response did
					// not parse and nothing is loaded, the empty-list hint is shown instead.
					if (!isSucc) {
						adapter.refresh(errMsg, R.drawable.icon_no_wlan, 0);
					} else if (Util.isEmpty(dataList)) {
						adapter.refresh("还未发布闲置信息，家里的衣柜要炸了", R.drawable.no_release_icon, 0);
					}
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void onClick(View v, String itemId, int pos, int requestCode) {
			// Each request code doubles as the activity request code and is matched again in
			// onActivityResult. itemId carries the item ID and pos its list index.
			switch (requestCode) {
			// 编辑
			case 22:
				MobclickAgent.onEvent(getActivity(), "my_release_edit_price");
				Intent editIntent = new Intent(getActivity(),
						EditReleaseAct.class);
				editIntent.putExtra("ProductID", itemId);
				editIntent.putExtra("position", pos);
				startActivityForResult(editIntent, requestCode);
				break;
			case 26:
				
				startActivityForResult(
						new Intent(getActivity(), SendGoodAct.class).putExtra(
								"orderId", itemId).putExtra("position", pos).putExtra("goods_type", 2),
								requestCode);
				break;
			default:
				break;
			}

		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (data != null
					&& requestCode == 22
					&& resultCode == Activity.RESULT_OK) {
				String price = data.getStringExtra("price");
				int position = data.getIntExtra("position", -1);
				adapter.changePrice(price, position);
			} else if (requestCode == 26
					&& resultCode == Activity.RESULT_OK && data != null) {
				int position = data.getIntExtra("position", -1);
				// The -1 default means the extra was missing, so no row is refreshed.
				if (position >= 0) {
					adapter.refreshPartItem(true, position);
				}

			}

		}
		
		/**
		 * Exposes the list view so callers outside the fragment can drive it.
		 */
		public PullToRefreshListView geDealingPullToRefreshListView(){
			return listView;
		}

		@Override
		public String getPageId() {
			return null;
		}
	}
