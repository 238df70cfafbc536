/*
 * Shows a grid of profile-zone items, built with a seller flag that changes how the adapter is set
 * up. It also reports page start and end to MobclickAgent for analytics.
 */
package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.ProfileZoneAdapter;
import com.MIRIVO.sph.bean.ProfileZoneItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/***
 * 我的TA - 空间界面fragment
 */
public class ProfileZoneFragment extends BaseFragment {

	private List<ProfileZoneItemBean> dataList;
	private ProfileZoneAdapter adapter;
	/**
	 * Defaults to false; init prefers the value stored in the arguments when they exist.
	 */
	private boolean isSaler = false;
	private GridView goodsGv;

	/** For the framework, which recreates the fragment with this constructor and its arguments. */
	public ProfileZoneFragment() {
		super();
	}

	/**
	 * isSaler is kept here and in the arguments, which a recreated fragment reads back, and passed
	 * to the adapter in init.
	 */
	public ProfileZoneFragment(boolean isSaler) {
		super();
		this.isSaler = isSaler;
		Bundle args = new Bundle();
		args.putBoolean("isSaler", isSaler);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_zone_fragment, container,
				false);
		goodsGv = (GridView) view.findViewById(R.id.profile_zone_fragment_gv);
		init();
		return view;
	}

	private void init() {
		dataList = new ArrayList<ProfileZoneItemBean>();
		// The grid is filled with 100 copies of one fixed item built here.
		for (int i = 0; i < 100; i++) {
			dataList.add(new ProfileZoneItemBean(R.drawable.ic_launcher,
					"2015-09-06", "Salvatore Ferragamo", "【95新】 ¥4099"));
		}
		if (getArguments() != null) {
			// Reading the argument keeps the seller flag on a fragment recreated through the
			// no-argument constructor; the field value is only the fallback.
			isSaler = getArguments().getBoolean("isSaler", isSaler);
		}
		adapter = new ProfileZoneAdapter(dataList, isSaler);
		goodsGv.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		/*************
		 * umeng页面
		 */
		MobclickAgent.onPageStart("卖家_买家的空间页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		/*************
		 * umeng请求结束
		 */
		MobclickAgent.onPageEnd("卖家_买家的空间页面");
	}

	@Override
	public String getPageId() {
		return null;
	}
}
