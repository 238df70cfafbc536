/*
 * Supplies the tabs of the discovery pager. Their fragments live in the static
 * HomeDiscoveryFrag.fragmentsMap, keyed by each title's value, except that the first tab uses
 * "-1". refreshFragment walks HomeDiscoveryFrag.titleList and creates a single- or double-column
 * fragment for each title not yet in the map. It passes page data only to the tab named by typeId,
 * refreshes that tab if it already existed, and gives the refresh listener only to the first tab.
 * getItem, getCount and getPageTitle read the same static list and map, so refreshFragment must
 * have run for a title before its page is asked for.
 */
package com.MIRIVO.sph.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.DiscoveryBean;
import com.MIRIVO.sph.bean.DiscoveryInfoBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.fragment.DiscoveryDoubleItemFrag;
import com.MIRIVO.sph.fragment.DiscoverySingleItemFrag;
import com.MIRIVO.sph.fragment.HomeDiscoveryFrag;
import com.MIRIVO.sph.listener.IRefreshTabListener;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPagterDiscoveryIconTabAdapter extends FragmentPagerAdapter {

	private IRefreshTabListener refreshTabListener;

	/**
	 * 初始化数据
	 * 输入参数：totalPage -》分页总数，wamNum -》广告通栏位置，pageIndex -》返回页数，
	 * typeId -》进入的模块，bannerList -》banner数据，resultAdvList -》正文中的广告数据，
	 * resultList -》正文数据，fm -》FragmentManager管理类
	 */
	public FragmentPagterDiscoveryIconTabAdapter(int totalPage, int wamNum,
			IRefreshTabListener refreshTabListener, int pageIndex,
			String typeId, ArrayList<AdvBean> bannerList,
			ArrayList<AdvBean> resultAdvList,
			ArrayList<DiscoveryBean> resultList, FragmentManager fm) {
		super(fm);

		// The listener is stored before refreshFragment runs, because that method hands it to the
		// first tab.
		this.refreshTabListener = refreshTabListener;
		this.refreshFragment(totalPage, wamNum, pageIndex, typeId, bannerList,
				resultAdvList, resultList);
	}

	/**
	 * 根据页码和模块，来加载数据到相应的模块中
	 * 输入参数：totalPage -》分页总数，wamNum -》广告通栏位置，pageIndex -》返回页数，
	 * typeId -》进入的模块，bannerList -》banner数据，resultAdvList -》正文中的广告数据，
	 * resultList -》正文数据
	 */
	public void refreshFragment(int totalPage, int wamNum, int pageIndex,
			String typeId, ArrayList<AdvBean> bannerList,
			ArrayList<AdvBean> resultAdvList,
			ArrayList<DiscoveryBean> resultList) {

		// The map is static, so fragments created here outlive this adapter and are reused by
		// later calls and instances.
		if (HomeDiscoveryFrag.fragmentsMap == null) {
			HomeDiscoveryFrag.fragmentsMap = new HashMap<String, Fragment>();
		}

		// The loop stops at the first null title or title with an empty value, so later titles get
		// no fragment.
		for (int i = 0; i < (HomeDiscoveryFrag.titleList == null ? 0
				: HomeDiscoveryFrag.titleList.size()); i++) {
			TypeBean typeBean = HomeDiscoveryFrag.titleList.get(i);
			if (typeBean == null || Util.isEmpty(typeBean.getValue())) {
				break;
			}

			boolean isRefresh = false;
			// The first tab is keyed "-1" whatever its value; every other tab is keyed by its
			// value.
			if (HomeDiscoveryFrag.fragmentsMap.containsKey(i == 0 ? "-1"
					: typeBean.getValue())) {
				// 如果HomeDiscoveryFrag.fragmentsMap - key包含对应的key
				// 则刷新其数据
				isRefresh = true; // 设置刷新标识为真
			} else {

				// 如果是单区发现页
				if (Util.isSingleDiscovery(typeBean.getValue())) {
					// A single-column fragment receives only resultList in its bean, with no
					// banner, ad list or ad-row position.
					DiscoverySingleItemFrag tmpFrag = new DiscoverySingleItemFrag();
					Bundle bundle = new Bundle();
					bundle.putString("typeId", i == 0 ? "-1"
							: typeBean.getValue());

					// 如果是请求发现页的模块或者为"发现" 则初始化数据
					if ((typeId.equals("-1") && i == 0)
							|| typeId.equals(typeBean.getValue())) {
						// Only the requested tab gets page numbers and data in its arguments; the
						// others receive just their typeId.
						bundle.putInt("pageIndex", pageIndex); // 页码
						bundle.putInt("pageSize", totalPage); // 总页数
						DiscoveryInfoBean diBean = new DiscoveryInfoBean();
						diBean.setResult(resultList);

						bundle.putSerializable("key_serializeble", diBean);
					}
					tmpFrag.setArguments(bundle);

					if (i == 0) {
						HomeDiscoveryFrag.fragmentsMap.put("-1", tmpFrag);
					} else {
						HomeDiscoveryFrag.fragmentsMap
								.put(typeBean.getValue(), tmpFrag);
					}

				} else {
					// 默认为普通发现区
					DiscoveryDoubleItemFrag tmpFrag = new DiscoveryDoubleItemFrag();
					Bundle bundle = new Bundle();
					bundle.putString("typeId", i == 0 ? "-1"
							: typeBean.getValue());

					// 如果是请求发现页的模块或者为"发现" 则初始化数据
					if ((typeId.equals("-1") && i == 0)
							|| typeId.equals(typeBean.getValue())) {
						bundle.putInt("pageIndex", pageIndex); // 页码
						bundle.putInt("pageSize", totalPage); // 总页数
						bundle.putInt("key_warm_num", wamNum); // 广告通栏位置
						// A double-column fragment gets the banners, in-body ads, results and
						// title list together.
						DiscoveryInfoBean diBean = new DiscoveryInfoBean(
								bannerList, resultAdvList, resultList,
								HomeDiscoveryFrag.titleList);
						bundle.putSerializable("key_serializeble", diBean);
					}
					tmpFrag.setArguments(bundle);

					if (i == 0) {
						HomeDiscoveryFrag.fragmentsMap.put("-1", tmpFrag);
					} else {
						HomeDiscoveryFrag.fragmentsMap
								.put(typeBean.getValue(), tmpFrag);
					}
				}

			}

			// 如果是请求发现页的模块或者为"发现"且标识为真 则刷新
			if (((typeId.equals("-1") && i == 0) || typeId.equals(typeBean
					.getValue())) && isRefresh) {
				// An existing fragment is refreshed only when it is the requested tab. A fragment
				// created in this same pass already received its data through arguments, so
				// isRefresh stays false for it.
				if (HomeDiscoveryFrag.fragmentsMap.get(i == 0 ? "-1" : typeBean.getValue()) instanceof DiscoverySingleItemFrag) {
					((DiscoverySingleItemFrag) HomeDiscoveryFrag.fragmentsMap
							.get(i == 0 ? "-1" : typeBean.getValue()))
							.refresh(totalPage, pageIndex, typeId,
									new DiscoveryInfoBean(bannerList,
											resultAdvList, resultList,
											HomeDiscoveryFrag.titleList));
				} else if (HomeDiscoveryFrag.fragmentsMap.get(i == 0 ? "-1" : typeBean
						.getValue()) instanceof DiscoveryDoubleItemFrag) {
					((DiscoveryDoubleItemFrag) HomeDiscoveryFrag.fragmentsMap
							.get(i == 0 ? "-1" : typeBean.getValue())).refresh(totalPage,
							wamNum, pageIndex, typeId, new DiscoveryInfoBean(
									bannerList, resultAdvList, resultList,
									HomeDiscoveryFrag.titleList));
				}
			}

			// 如果是模块的第一个
			if (i == 0) {
				// Only the first tab's fragment gets refreshTabListener. Every other tab's
				// listener is set to null, which clears one left from an earlier call.
				if (HomeDiscoveryFrag.fragmentsMap.get("-1") instanceof DiscoverySingleItemFrag) {
					((DiscoverySingleItemFrag) HomeDiscoveryFrag.fragmentsMap
							.get("-1"))
							.setIRefreshTabListener(refreshTabListener);
				} else if (HomeDiscoveryFrag.fragmentsMap.get(
						"-1") instanceof DiscoveryDoubleItemFrag) {
					((DiscoveryDoubleItemFrag) HomeDiscoveryFrag.fragmentsMap
							.get("-1"))
							.setIRefreshTabListener(refreshTabListener);
				}
				continue;
			}

			// 设置空刷新
			if (HomeDiscoveryFrag.fragmentsMap.get(typeBean.getValue()) instanceof DiscoverySingleItemFrag) {
				((DiscoverySingleItemFrag) HomeDiscoveryFrag.fragmentsMap
						.get(typeBean.getValue())).setIRefreshTabListener(null);
			} else if (HomeDiscoveryFrag.fragmentsMap.get(typeBean.getValue()) instanceof DiscoveryDoubleItemFrag) {
				((DiscoveryDoubleItemFrag) HomeDiscoveryFrag.fragmentsMap
						.get(typeBean.getValue())).setIRefreshTabListener(null);
			}
		}

		// The pager is notified so that it re-reads the count and the items.
		this.notifyDataSetChanged();
	}

	/**
	 * Titles never put in the map, such as those after the break, yield null here.
	 */
	@Override
	public Fragment getItem(int position) {
		return HomeDiscoveryFrag.fragmentsMap.get(position == 0 ? "-1"
				: HomeDiscoveryFrag.titleList.get(position).getValue());
	}

	@Override
	public int getCount() {
		return HomeDiscoveryFrag.titleList != null ? HomeDiscoveryFrag.titleList
				.size() : 0;
	}

	/**
	 * The title comes from the label, while the map key comes from the value.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return HomeDiscoveryFrag.titleList.get(position).getLabel();
	}

	/**
	 * super is not called, so FragmentPagerAdapter never detaches these fragments and the map's
	 * fragments stay attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不销毁页面，保留已创建的 Fragment
	}

}
