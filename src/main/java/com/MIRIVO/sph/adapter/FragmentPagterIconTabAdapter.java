/*
 * Builds and feeds the tab pages of a pager, keeping one child fragment per tab in the static map
 * on HomeSpecialTopicFrag, keyed by each title's value in its static titleList. refreshFragment
 * runs from the constructor and again on later calls. It creates any missing fragments and hands
 * the ad list to the single targeted tab. getItem and getPageTitle then resolve positions through
 * titleList, so the map and the list must stay in step.
 */
package com.MIRIVO.sph.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.SpecialTopicBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.fragment.HomeSpecialTopicChildFrag;
import com.MIRIVO.sph.fragment.HomeSpecialTopicFrag;
import com.MIRIVO.sph.listener.IRefreshTabListener;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPagterIconTabAdapter extends FragmentPagerAdapter {

	/**
	 * Attached only to the fragment of the first tab on each refresh.
	 */
	private IRefreshTabListener refreshTabListener;

	public FragmentPagterIconTabAdapter(int totalPage,
			IRefreshTabListener refreshTabListener, int pageIndex,
			String typeId, ArrayList<AdvBean> advList, FragmentManager fm) {
		super(fm);
		this.refreshTabListener = refreshTabListener;
		refreshFragment(totalPage, pageIndex, typeId, advList);
	}

	/**
	 * 刷新碎片
	 */
	public void refreshFragment(int totalPage, int pageIndex, String typeId,
			ArrayList<AdvBean> advList) {
		if (HomeSpecialTopicFrag.fragmentsMap == null) {
			HomeSpecialTopicFrag.fragmentsMap = new HashMap<String, HomeSpecialTopicChildFrag>();
		}
		for (int j = 0; j < (HomeSpecialTopicFrag.titleList == null ? 0
				: HomeSpecialTopicFrag.titleList.size()); j++) {
			TypeBean typeBean = HomeSpecialTopicFrag.titleList.get(j);
			// True when the fragment for this tab existed before this call, so it is updated in
			// place rather than seeded through arguments.
			boolean isRefresh = false;
			if (HomeSpecialTopicFrag.fragmentsMap
					.containsKey(typeBean.getValue())) {
				isRefresh = true;
			} else {
				HomeSpecialTopicChildFrag tmpFrag = new HomeSpecialTopicChildFrag();
				Bundle bundle = new Bundle();
				bundle.putString("typeId", typeBean.getValue());
				tmpFrag.setArguments(bundle);
				HomeSpecialTopicFrag.fragmentsMap.put(typeBean.getValue(),
						tmpFrag);
			}
			// && binds tighter than ||: "-1" targets the first tab (j == 0), and any other id
			// targets the tab whose value equals it.
			if (typeId.equals("-1") && j == 0 || typeId.equals(typeBean.getValue())) {// 指定刷新
				if (isRefresh) {
					if (advList != null && advList.size() > 0) {
						HomeSpecialTopicFrag.fragmentsMap.get(
								typeBean.getValue()).refresh(
								totalPage,
								pageIndex,
								typeId,
								new SpecialTopicBean(advList,
										HomeSpecialTopicFrag.titleList));
					}
				} else {
					if (advList != null && advList.size() > 0) {
						HomeSpecialTopicChildFrag tmpFrag = HomeSpecialTopicFrag.fragmentsMap
								.get(typeBean.getValue());
						Bundle bundle = tmpFrag.getArguments();
						bundle.putInt("pageIndex", pageIndex);
						bundle.putInt("totalPage", totalPage);
						SpecialTopicBean stBean = new SpecialTopicBean(advList,
								HomeSpecialTopicFrag.titleList);
						bundle.putSerializable("stBean", stBean);
						tmpFrag.setArguments(bundle);
						HomeSpecialTopicFrag.fragmentsMap.put(
								typeBean.getValue(), tmpFrag);
					}
				}
			}
			// Clearing the listener on the other tabs means only the first tab's fragment reports
			// refresh events.
			if (j == 0) {
				HomeSpecialTopicFrag.fragmentsMap.get(typeBean.getValue())
						.setIRefreshTabListener(refreshTabListener);
			} else {
				HomeSpecialTopicFrag.fragmentsMap.get(typeBean.getValue())
						.setIRefreshTabListener(null);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return HomeSpecialTopicFrag.titleList.get(position).getLabel();
	}

	@Override
	public HomeSpecialTopicChildFrag getItem(int position) {
		return HomeSpecialTopicFrag.fragmentsMap
				.get(HomeSpecialTopicFrag.titleList.get(position).getValue());
	}

	@Override
	public int getCount() {
		return HomeSpecialTopicFrag.titleList != null ? HomeSpecialTopicFrag.titleList
				.size() : 0;
	}

}
