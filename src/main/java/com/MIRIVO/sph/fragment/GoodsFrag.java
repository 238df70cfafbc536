/*
 * Lists goods and reports the list's height back to the host screen, which must be
 * PersonalSpaceActV271. refreshLv depends on the adapter built in onCreateView, so it must not be
 * called before the view exists.
 */
package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MIRIVO.sph.PersonalSpaceActV271;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;

import java.util.List;

public class GoodsFrag extends BaseFragment{

	private List<GoodsInfoBean> data;
	private View rootView;
	private ListView goodsLv;
	private GoodsListAdapter goodsAdapter;
	
	@Override
	public String getPageId() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_goods, null);
		goodsLv = (ListView)rootView.findViewById(R.id.layout_goodsLv);
		// data is still null here unless refreshLv ran before the view was built.
		goodsAdapter = new GoodsListAdapter(getActivity(),data,null);
		goodsLv.setAdapter(goodsAdapter);
		return rootView;
	}
	
	/**
	 * When the list has items, the adapter takes them and totlaH is replaced by the measured
	 * height of the list view. When the list is empty, the adapter shows a fixed "nothing new"
	 * message sized with the caller's totlaH. Either height is then passed to the host with
	 * currentTab, which is skipped once the fragment is detached.
	 */
	public void refreshLv(List<GoodsInfoBean> data,int currentTab,int totlaH){
		this.data = data;
		if (!Util.isEmpty(this.data)) {
			goodsAdapter.refresh(this.data);
			totlaH = ViewUtils.getGoodsListViewHeight(goodsLv);				
		}else {
			goodsAdapter.refresh(false, "最近没有上新哦〜", 0,totlaH);
		}
		if (getActivity()!=null) {
			((PersonalSpaceActV271)getActivity()).setListHeight(totlaH, currentTab);
		}
	}
	
}
