/*
 * A pull-to-refresh category list loaded from "home/category". init requests with cache:
 * onLoadCache shows cached rows, or cancels and shows the refreshing state when there are none.
 * onNetResult stores the parsed categories plus isSuc and msg, and onNetComplete saves, shows or
 * toasts based on them.
 */
package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.AllType_TypeAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.AllTypeInfoBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class AllType_TypeFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, OnNetResultListenerV170 {
	private NetControllerV171 mNetController;
	/**
	 * Cache key used for every requestNet call on this page.
	 */
	private final String ALL_TYPE_TYPE_CACHE_NAME = "all_type_type_cache_data";
	private PullToRefreshListView refreshLv;
	private ArrayList<AdvBean> typeList;
	private AllType_TypeAdapter adapter;
	/**
	 * Set in onNetResult, read and reset in onNetComplete.
	 */
	private boolean isSuc = false;
	private String msg = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_type_type_frag, container, false);
		refreshLv = (PullToRefreshListView) view.findViewById(R.id.all_type_type_frag_lv);
		init();
		return view;
	}
	private void init(){
		refreshLv.setOnRefreshListener(this);
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// typeList is null until cache or network data arrives through refreshData.
		adapter = new AllType_TypeAdapter(typeList);
		refreshLv.setAdapter(adapter);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		// Runs from onCreateView, so every new view starts a cached request.
		request(true);
	}
	private void request(boolean isNeedCache){
		mNetController.requestNet(true, "home/category", null, null, this, isNeedCache, true, 0, ALL_TYPE_TYPE_CACHE_NAME);
	}
	@Override
	public String getPageId() {
		return null;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		request(false);
	}
	@Override
	public void onLoadCache(Object obj) {
		if (obj == null) {
			mNetController.cancelTask();
			refreshLv.setRefreshing(true);
		}else{
			// Matches the list onNetComplete passes to saveCacheData.
			typeList = (ArrayList<AdvBean>) obj;
			adapter.refreshData(typeList);
		}
	}
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// A reply with no data counts as failure; if parsing yields null, typeList keeps its old
		// value.
		if (baseBean.getCode() == 0 && baseBean.getData() != null) {
			isSuc = true;
			AllTypeInfoBean atiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), AllTypeInfoBean.class);
			if (atiBean != null) {
				typeList = atiBean.getCates();
			}
		}else{
			isSuc = false;
			msg = baseBean.getMsg();
		}
	}
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		refreshLv.onRefreshComplete();
		if (isSuc && isNeedSaveCache && typeList != null && typeList.size() > 0) {
			mNetController.saveCacheData(typeList);
		}
		// Success with a null or empty list also falls through to the toast, with msg still null.
		if(isSuc && typeList != null && typeList.size() > 0){
			adapter.refreshData(typeList);
		}else{
			SToast.showToast(msg, getActivity());
		}
		msg = null;
		isSuc = false;
	}
}
