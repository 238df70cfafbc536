/*
 * A pull-to-refresh brand list that loads "home/brand" and turns the reply into one list of three
 * row kinds: recommendation groups (type "1"), hot brands paired two per row (type "2"), and
 * brands that can be followed, grouped by letter (type "3"). onLoadCache and onNetResult fill
 * typeBrandList, and onNetResult also records the outcome in isSuc and msg. onNetComplete then
 * reads that state to save the cache, record which brands were followed at load, refresh the
 * adapter and maybe scroll. onPause records which brands are followed on leaving and broadcasts a
 * refresh action when the two id sets differ.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.AllType_BrandAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.FilterBean.AdvGroupBean;
import com.MIRIVO.sph.bean.AllBrandInfoBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.BrandBeanV171;
import com.MIRIVO.sph.bean.SeriesBean;
import com.MIRIVO.sph.bean.SubBrandBean;
import com.MIRIVO.sph.bean.TypeBrandBean;
import com.MIRIVO.sph.bean.TypeBrand_FocusBean;
import com.MIRIVO.sph.bean.TypeBrand_RecommandBean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AllType_BrandFrag extends BaseFragment implements OnNetResultListenerV170, PullToRefreshBase.OnRefreshListener<ListView> {
	private NetControllerV171 mNetController;
	/**
	 * Cache key passed with every requestNet call, so cached and fresh loads share one stored
	 * list.
	 */
	private final String ALL_TYPE_BRAND_CACHE_NAME = "all_type_brand_cache_data";
	private PullToRefreshListView refreshLv;
	private ArrayList<TypeBrandBean> typeBrandList;
	private AllType_BrandAdapter adapter;
	/**
	 * isSuc and msg carry the outcome of onNetResult over to onNetComplete, which resets both
	 * after each completion.
	 */
	private boolean isSuc = false;
	private String msg = null;
	
	/**
	 * Ids of brands followed after a successful load; it is never cleared, so ids from repeated
	 * refreshes pile up, which the contains checks below tolerate.
	 */
	private List<String> startFocusList;
	private List<String> exitFocusList;
	
	
	/**
	 * Read from the "from" argument; when true, the first successful load scrolls toward the first
	 * type "3" row, then the flag is cleared.
	 */
	private boolean isFromFocus = false;
	/**
	 * Number of rows placed before the first type "3" row, i.e. recommendation rows plus hot-brand
	 * rows.
	 */
	private int targetPosition = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_type_brand_frag, container, false);
		refreshLv = (PullToRefreshListView) view.findViewById(R.id.all_type_brand_frag_lv);
		initLv();
		// getArguments() must be non-null here; getBoolean yields false when "from" is absent.
		isFromFocus = getArguments().getBoolean("from");
		// Must follow initLv, which creates mNetController.
		request(true);
		return view;
	}
	
	private void initLv(){
		startFocusList = new ArrayList<String>();
		exitFocusList = new ArrayList<String>();
		
		refreshLv.setOnRefreshListener(this);
		refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// typeBrandList is still null here; rows reach the adapter later through refreshData.
		adapter = new AllType_BrandAdapter(typeBrandList);
		refreshLv.setAdapter(adapter);
		
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
	}
	private void request(boolean isNeedCache){
		// isNeedCache lets the controller hand cached rows to onLoadCache; a pull refresh passes
		// false.
		mNetController.requestNet(true, "home/brand", null, null, this, isNeedCache, true, 0, ALL_TYPE_BRAND_CACHE_NAME);
	}
	@Override
	public String getPageId() {
		return null;
	}
	@Override
	public void onLoadCache(Object obj) {
		// No cache: cancel the running task and show the refreshing state instead.
		if (obj == null) {
			mNetController.cancelTask();
			refreshLv.setRefreshing(true);
		}else{
			// The cache holds what onNetComplete saved, an ArrayList<TypeBrandBean>, so this
			// unchecked cast matches it.
			typeBrandList = (ArrayList<TypeBrandBean>) obj;
			adapter.refreshData(typeBrandList);
		}
	}
	
	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSuc = true;
			
			// If parsing yields null, isSuc stays true but typeBrandList keeps its previous rows,
			// which onNetComplete then shows again.
			AllBrandInfoBean abiBean = NetControllerV171.parseJsonToObj(baseBean.getData(), AllBrandInfoBean.class);
			if (abiBean != null) {
				typeBrandList = new ArrayList<TypeBrandBean>();
				
				ArrayList<TypeBrand_RecommandBean> recommendList = null;
				ArrayList<TypeBrandBean> hotBrandList = null;
				ArrayList<TypeBrand_FocusBean> focusBrandList = null;
				
				// Example: 2 recommendation groups and 5 hot brands (3 paired rows) give
				// targetPosition 5.
				targetPosition = 0;
				if (abiBean.getAdvGroup() != null) {
					recommendList = parseObj2TypeBrandRecommand(abiBean.getAdvGroup());
					if (recommendList != null) {
						targetPosition += recommendList.size();
						typeBrandList.addAll(recommendList);
					}
				}
				
				// getAdvs() itself is not null-checked, so a reply without it throws here.
				if (abiBean.getAdvs().getHotBrands() != null) {
					hotBrandList = parseObj2TypeBrand(abiBean.getAdvs().getHotBrands());
					if (hotBrandList != null) {
						targetPosition += hotBrandList.size();
						typeBrandList.addAll(hotBrandList);
					}
				}
				
				// Focus rows go last, so the first one sits at index targetPosition.
				if (abiBean.getBrands() != null) {
					focusBrandList = parseObj2TypeBrandFocus(abiBean.getBrands());
					if (focusBrandList != null) {
						typeBrandList.addAll(focusBrandList);
					}
				}
			}
		}else{
			isSuc = false;
			msg = baseBean.getMsg();
		}
	}
	private ArrayList<TypeBrand_FocusBean> parseObj2TypeBrandFocus(ArrayList<BrandBeanV171> brandsList){
		if (brandsList != null) {
			ArrayList<TypeBrand_FocusBean> list = new ArrayList<TypeBrand_FocusBean>();
			
			// Only the first row of each run of equal letters gets sortLetter. Example: brands
			// with letters A, A, B set it on the first A row and the first B row only.
			String preSortLetter = "";
			for (BrandBeanV171 brandBeanV171 : brandsList) {
				ArrayList<SubBrandBean> subBrandList = brandBeanV171.getSubBrandList();
				// getSubBrandList() and getLetter() are used without null checks.
				for (SubBrandBean subBrandBean : subBrandList) {
					TypeBrand_FocusBean focusBean = new TypeBrand_FocusBean();
					focusBean.setType("3");
					
					if (!brandBeanV171.getLetter().equals(preSortLetter)) {
						preSortLetter = brandBeanV171.getLetter();
						focusBean.setSortLetter(brandBeanV171.getLetter());
					}
					
					focusBean.setImgUrl(subBrandBean.getLogo());
					focusBean.setBrandTitle(subBrandBean.getName());
					focusBean.setBrandId(subBrandBean.getBrandId());
					focusBean.setIsFocus(subBrandBean.getIsFocus());
					
					list.add(focusBean);
				}
			}
			return list;
		}
		return null;
	}
	
	private ArrayList<TypeBrandBean> parseObj2TypeBrand(ArrayList<AdvBean> hotBrands){
		if (hotBrands != null) {
			ArrayList<TypeBrandBean> list = new ArrayList<TypeBrandBean>();
			
			TypeBrandBean typeBrandBean = null;
			// Even indexes start a row and fill its left side; odd indexes fill the right side and
			// add the row. Example: 5 hot brands give rows (0,1), (2,3), (4).
			for (int i = 0; i < hotBrands.size(); i++) {
				AdvBean advBean = hotBrands.get(i);
				
				if (i%2 == 0) {
					typeBrandBean = new TypeBrandBean();
					typeBrandBean.setType("2");
				}
				
				if (i%2 == 0) {
					typeBrandBean.setPosition(i);
					typeBrandBean.setImgUrl(advBean.getPicUrl());
				}else{
					typeBrandBean.setRightPosition(i);
					typeBrandBean.setRightImgUrl(advBean.getPicUrl());
				}
				
				if (i%2 == 0) {
					typeBrandBean.setProtocalUrl(advBean.getLinkUrl());
				}else{
					typeBrandBean.setRightProtocalUrl(advBean.getLinkUrl());
				}
				
				if (i%2 == 0) {
					// A trailing even index has no partner, so its half-filled row is added here.
					if (i == hotBrands.size()-1) {
						list.add(typeBrandBean);
					}
				}else{
					list.add(typeBrandBean);
				}
			}
			return list;
		}
		return null;
	}
	
	private ArrayList<TypeBrand_RecommandBean> parseObj2TypeBrandRecommand(ArrayList<AdvGroupBean> advGroupList){
		if (advGroupList != null) {
			ArrayList<TypeBrand_RecommandBean> list = new ArrayList<TypeBrand_RecommandBean>();
			
			// One row per group, with each of the group's advs copied into a SeriesBean.
			for (AdvGroupBean advGroupBean : advGroupList) {
				TypeBrand_RecommandBean recommandBean = new TypeBrand_RecommandBean();
				recommandBean.setType("1");
				recommandBean.setImgUrl(advGroupBean.getPicUrl());
				recommandBean.setProtocalUrl(advGroupBean.getLinkUrl());
				
				
				ArrayList<SeriesBean> seriesList = new ArrayList<SeriesBean>();
				
				for (AdvBean advBean : advGroupBean.getAdvs()) {
					SeriesBean sBean = new SeriesBean();
					
					sBean.setLinkUrl(advBean.getLinkUrl());
					sBean.setPicUrl(advBean.getPicUrl());
					sBean.setPositionId(advBean.getPositionId());
					sBean.setRatio(advBean.getRatio());
					sBean.setTitle(advBean.getTitle());
					
					seriesList.add(sBean);
				}
				
				recommandBean.setSeriesList(seriesList);
				list.add(recommandBean);
			}
			return list;
		}
		return null;
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Stops the refresh indicator whatever the outcome.
		refreshLv.onRefreshComplete();
		// The baseline of followed ids is taken only when this load is saved to cache.
		if (isSuc && isNeedSaveCache && typeBrandList != null && typeBrandList.size() > 0) {
			mNetController.saveCacheData(typeBrandList);
			for (TypeBrandBean bean : typeBrandList) {
				if ("3".equals(bean.getType())) {
					TypeBrand_FocusBean focusBean = (TypeBrand_FocusBean) bean;
					if (CommonUtils.isLike(focusBean.getIsFocus())) {
						startFocusList.add(focusBean.getBrandId());
					}
				}
			}
		}
		
		if(isSuc){
			if (typeBrandList != null && typeBrandList.size() > 0) {
				adapter.refreshData(typeBrandList);
				if (isFromFocus) {
					// Cleared first so later refreshes do not scroll again.
					isFromFocus = false;
					refreshLv.getRefreshableView().setSelection(targetPosition + 1);
				}
			}
		}else{
			// Only failed requests toast; a success with no rows shows nothing.
			SToast.showToast(msg, getActivity());
		}
		isSuc = false;
		msg = null;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull refresh skips the cache and goes to the network.
		request(false);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Rebuilt on every pause from the rows' current isFocus values.
		exitFocusList.clear();
		if (typeBrandList != null && typeBrandList.size() > 0) {
			for (TypeBrandBean bean : typeBrandList) {
				if ("3".equals(bean.getType())) {
					TypeBrand_FocusBean focusBean = (TypeBrand_FocusBean) bean;
					if (CommonUtils.isLike(focusBean.getIsFocus())) {
						exitFocusList.add(focusBean.getBrandId());
					}
				}
			}
		}
		
		if (isNeedRefreshFocusItem()) {
			// Sent only when the followed ids at pause differ from those recorded at load.
			getActivity().sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_focus"));
		}
	}
	// true when the set of focused brands changed between loading and leaving the page
	private boolean isNeedRefreshFocusItem(){
		// Two passes make it a set comparison that ignores order and duplicates. Example: start
		// [a, b] and exit [b, c] return true at c.
		for (String exitFocus : exitFocusList) {
			if (!startFocusList.contains(exitFocus)) {
				return true;
			}
		}
		
		for (String startFocus : startFocusList) {
			if (!exitFocusList.contains(startFocus)) {
				return true;
			}
		}
		return false;
	}
}
