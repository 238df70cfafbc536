/*
 * Drives the home screen: a banner pager, two promo tiles, an ad list, a category tab strip that
 * is duplicated in a floating bar, and a paged product list, all filled from the "home/index/v2"
 * request. Requests go through requestSecondList to mNetController, and results arrive in
 * onLoadCache (cached copy) or onNetResult. Those two store goods per category value in
 * productMap, totalPageMap and selectPositionPageMap, and leave isSucc and errMsg for
 * onNetComplete, which routes by flag and clears them. refreshViewAndsaveCache then rebuilds every
 * view from that shared state. Categories "1000" and "2" can also be filled by
 * requestBfdReceommend and handleBfdXzList, mHandler runs the banner and bulletin timers, and
 * LikeReceiver applies broadcast favourites and login changes.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.FeedbackAct;
import com.MIRIVO.sph.MainActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SearchFilterForResultActV220;
import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sph.adapter.HomefragmentAdapterV274;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.HomeData;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.constant.Config;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.IScrollChangeListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.reporterror.ExitAppUtils;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页界面
 */
public class HomeFragmentV274 extends SuperHomeFragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, OnNetResultListenerV170, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, IOnClickListener {

	/**
	 * Last parsed "xz/list" response, written by onNetResult. handleBfdXzList reads it to fill the
	 * list and to build the feedback event.
	 */
	private SearchFilterInfoV220Bean bfdXzListBean;
	/**
	 * Set by LikeReceiver when it reloads category "2", so the next result is stored under key "2"
	 * rather than under the selected category. onNetComplete clears it.
	 */
	private boolean isFocusRefresh;
	/**
	 * Null means no receiver is registered, which stops registReceiver from registering twice when
	 * both onCreate and onViewCreated call it.
	 */
	private LikeReceiver likeReceiver;
	/**
	 * Request id from the last non-empty BfdAgent.recommend callback. It is passed to
	 * refreshBfdData and sent as "rid" in the feedback event.
	 */
	private String recommendRequestId;
	/**
	 * While true, a recommendation response (FLAG_BFD_XZ_LIST or FLAG_BFD_XZ_FOCUS_LIST) with
	 * goods does not overwrite the selected category's productMap entry. The first such response
	 * clears it, and each focus recommendation request sets it again.
	 */
	private boolean isBfdFocusRefresh = true;
	/**
	 * Recommendation id that category "2" passes to BfdAgent.recommend, and that handleBfdXzList
	 * gets back through FLAG_BFD_XZ_FOCUS_LIST.
	 */
	private String focusRecId = "YOUR_BFD_FOCUS_REC_ID";
	/**
	 * Recommendation id for category "1000". requestBfdReceommend compares against it to choose
	 * FLAG_BFD_XZ_LIST.
	 */
	private String likeRecId = "YOUR_BFD_LIKE_REC_ID";

	@Override
	protected void init() {
		// Result handlers write into productMap, data and the other objects created below without
		// null checks, so this setup has to run before any response is handled.
		advListView.setOnItemClickListener(this);
		doubleItemLeftBtn.setOnClickListener(this);
		doubleItemRightBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		welfareBtn.setOnClickListener(this);
		bulletinTv.setOnClickListener(this);
		bottom2TopBtn.setOnClickListener(this);
		writeBtn.setOnClickListener(this);
		refreshView.setOnRefreshListener(this);
		homeAdapter = new HomefragmentAdapterV274(getActivity(), null);
		advListView.setAdapter(homeAdapter);
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) doubleItemLayout
				.getLayoutParams();
		// Promo tile row height is screen width × 240 / 750 in integer math; for example, a 1080
		// px width gives 259200 / 750 = 345 px.
		llp.height = Util.getwidth(getActivity()) * 240 / 750;
		Util.setViewPagerScrollSpeed(bannerVp, getActivity(), 1000);
		// This anonymous listener is the one attached to bannerVp here; it matches the fragment's
		// own onPageSelected line for line.
		bannerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// curPageIndex holds the page after the selected one. Handler FLAG_BANNER_MOVE jumps to
				// it, so each tick moves the banner one page forward.
				curPageIndex = position;
				curPageIndex++;
				// Only position Integer.MAX_VALUE - 1 reaches this, and the next page then wraps
				// to 0 instead of overflowing.
				if (curPageIndex >= Integer.MAX_VALUE) {
					curPageIndex = 0;
				}
				// Dot i is lit when position % len == i; for example, 3 dots and position 3001
				// light dot 1. With no dots the loop body never runs, so there is no division by
				// zero.
				int len = pointLayout.getChildCount();
				for (int i = 0; i < len; i++) {
					if (position % len == i) {
						((ImageView) pointLayout.getChildAt(i))
								.setImageResource(R.drawable.banner_glide_h);
					} else {
						((ImageView) pointLayout.getChildAt(i))
								.setImageResource(R.drawable.banner_glide_n);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// All four maps are keyed by category value (selectPositionMap by tab index as a string)
		// and are filled by the result handlers.
		productMap = new HashMap<>();
		selectPositionMap = new HashMap<>();
		selectPositionPageMap = new HashMap<>();
		totalPageMap = new HashMap<>();
		data = new HomeData();
		screenBtn.setOnClickListener(this);
		topScreenBtn.setOnClickListener(this);
		// 将头布局放入listview
		refreshView.getRefreshableView().addHeaderView(headerView, null, false);
		// 初始化轮播图Adapter
		bannerAdapter = new HomeViewPagerAdapter(new ArrayList<AdvBean>(), getActivity(),
				"home_click_top", "home_top", "6_");
		bannerVp.setAdapter(bannerAdapter);
		Util.setViewPagerScrollSpeed(bannerVp, getActivity(), 1000);
		listViewAdapter = new GoodsListAdapter(getActivity(), null, "home_list");
		listViewAdapter.setClickListener(this);
		refreshView.setAdapter(listViewAdapter);
		refreshView.setOnRefreshListener(this);
		// Starts with pull-down only. refreshViewAndsaveCache switches to BOTH when the selected
		// category has more pages to load.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// 修改布局中适配器宽高
		LinearLayout.LayoutParams bannerLp = (LinearLayout.LayoutParams) bannerLayout
				.getLayoutParams();
		// Banner height is screen width × 860 / 750; for example, 1080 px gives 928800 / 750 =
		// 1238 px.
		bannerLp.height =Util.getwidth(getActivity()) * 860/ 750;
		bannerLayout.requestLayout();
		// 隐藏悬浮视图
		topScrollRootLayout.setVisibility(View.INVISIBLE);
		// Tracks the scroll offset to fade the top bar, swap between the header tab strip and the
		// floating one, and feed the back-to-top logic.
		refreshView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The back-to-top button appears only after scrolling
				// stops with the floating bar visible and the list past the header.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					/*
					 * 停止滚动时，悬浮栏可见且已滚过头部才显示回到顶部按钮
					 */
					if (topScrollRootLayout.getVisibility() == View.VISIBLE && scrollY > headViewHeight && is2topbtnShow) {
						bottom2TopBtn.setVisibility(View.VISIBLE);
					} else {
						bottom2TopBtn.setVisibility(View.GONE);
					}
					// Resetting to true means a false set by scroll2Top suppresses the button for
					// only one idle event.
					is2topbtnShow = true;
				} else {
					bottom2TopBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// headViewHeight stays 0 until refreshViewAndsaveCache measures the header; before
				// that, every offset would count as past the header.
				if (headViewHeight == 0) {
					return;
				}
				mCurrentfirstVisibleItem = firstVisibleItem;
				View firstView = view.getChildAt(0);
				if (firstView != null) {
					// Records the height and top of each first-visible row by adapter position, so
					// getScrollY can sum the rows above the current one.
					ItemRecod itemRecord = recordSp.get(firstVisibleItem);
					if (itemRecord == null)
						itemRecord = new ItemRecod();
					itemRecord.height = firstView.getMeasuredHeight();
					itemRecord.top = firstView.getTop();
					recordSp.append(firstVisibleItem, itemRecord);
				}
				// The work below runs only when the offset has changed, not on every scroll
				// callback.
				if (scrollY != getScrollY()) {
					scrollY = getScrollY();
					// Alpha is the offset capped at 255; for example, an offset of 100 gives a
					// partly white bar, and 300 gives opaque white with the logo shown.
					topLayout.setBackgroundColor(Color.argb(scrollY >= 255 ? 255 : scrollY, 255,
							255, 255));
					if (scrollY >= 255) {
						topLogoIv.setVisibility(View.VISIBLE);
					} else {
						topLogoIv.setVisibility(View.INVISIBLE);
					}
					// Past the header, the floating strip reports its scroll to scrollWidth and is
					// jumped to the same offset, so both strips keep one horizontal position.
					// Above the header the roles swap.
					if (scrollY > headViewHeight) {
						topScrollView.setIScrollChangeListener(new IScrollChangeListener() {

							@Override
							public void ScrollChanged(int scrollX) {
								scrollWidth = scrollX;
							}
						});
						hScrollView.setIScrollChangeListener(null);
						scrollX(topScrollView, scrollWidth, false);
						if (topScrollRootLayout.getVisibility() != View.VISIBLE) {
							topScrollRootLayout.setVisibility(View.VISIBLE);
						}
					} else {
						// Saved per-tab list positions are dropped once the list is back above the
						// header, so the next tab switch starts fresh.
						selectPositionMap.clear();
						topScrollView.setIScrollChangeListener(null);
						hScrollView.setIScrollChangeListener(new IScrollChangeListener() {

							@Override
							public void ScrollChanged(int scrollX) {
								scrollWidth = scrollX;
							}
						});
						scrollX(hScrollView, scrollWidth, false);
						if (topScrollRootLayout.getVisibility() != View.INVISIBLE) {
							topScrollRootLayout.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});
	}

	/**
	 * 获取listview滚动的距离
	 */
	private int getScrollY() {
		// Adds up the recorded heights of rows above the first visible one, stopping at the first
		// unrecorded row, then subtracts the first visible row's top (zero or negative). For
		// example, heights 800 and 120 with row 2 at top -30 give 920 + 30 = 950 px.
		int height = 0;
		for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
			if (recordSp.get(i) != null) {
				ItemRecod itemRecod = recordSp.get(i);
				height += itemRecod.height;
			} else {
				break;
			}
		}
		// Row 0 is the header. When it was never recorded the loop stops at once, so the header's
		// measured height is used in its place.
		if (mCurrentfirstVisibleItem > 1 && recordSp.get(0) == null) {
			height = height + headerView.getMeasuredHeight();
		}
		// An unrecorded current row counts as top 0.
		ItemRecod itemRecod = recordSp.get(mCurrentfirstVisibleItem);
		if (itemRecod == null)
			itemRecod = new ItemRecod();
		return height - itemRecod.top;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Same logic as the listener attached in init: the next page index goes into curPageIndex
		// for the auto-advance, and dot position % len is lit.
		curPageIndex = position;
		curPageIndex++;
		if (curPageIndex >= Integer.MAX_VALUE) {
			curPageIndex = 0;
		}
		int len = pointLayout.getChildCount();
		for (int i = 0; i < len; i++) {
			if (position % len == i) {
				((ImageView) pointLayout.getChildAt(i))
						.setImageResource(R.drawable.banner_glide_h);
			} else {
				((ImageView) pointLayout.getChildAt(i))
						.setImageResource(R.drawable.banner_glide_n);
			}
		}
	}

	/**
	 * Smooth scrolling animates, otherwise the strip jumps. The offset goes into this.scrollWidth
	 * (the parameter shadows the field), so the other strip can be synced to it.
	 */
	private void scrollX(HorizontalScrollView scrollView, int scrollWidth, boolean isNeedscroll) {
		if (isNeedscroll) {
			scrollView.smoothScrollTo(scrollWidth, 0);
		} else {
			scrollView.scrollTo(scrollWidth, 0);
		}
		this.scrollWidth = scrollWidth;
		scrollView.requestLayout();
	}

	/**
	 * 网络请求二级列表
	 * 
	 * @param isNeedLoading
	 *            是否显示进度条
	 * @param isNeedCache
	 *            是否在缓存中加载
	 * @param isNeedSaveCache
	 *            是否保存缓存
	 * @param requsetModelType
	 *            请求模块类型
	 * @param typeId
	 *            品类id
	 * @param pageIndex
	 *            页码
	 * @param flag
	 *            请求标记
	 * 
	 */
	private void requestSecondList(boolean isNeedLoading, boolean isNeedCache,
			boolean isNeedSaveCache, String requsetModelType, String typeId, String pageIndex,
			int flag) {
		// The loading dialog appears only when this fragment's activity is the top one, so
		// background refreshes do not show it over another screen.
		if (isNeedLoading
				&& ExitAppUtils.getInstance().getTopActivity() == this.getActivity()) {
			ViewUtils.showLoadingDialog(getActivity(), true);
		}
		// Keys and values are paired by index, so both arrays must list the three parameters in
		// the same order.
		String[] keys = mNetController.getStrArr("requsetModelType", "typeId", "pageIndex");
		String[] values = mNetController.getStrArr(requsetModelType, typeId, pageIndex);
		// The flag is handed back to onNetResult and onNetComplete, which pick the handling branch
		// from it. Cache reads and writes use CACHE_FILENAME.
		mNetController.requestNet(true, "home/index/v2", keys, values, this,
				isNeedCache, isNeedSaveCache, flag, CACHE_FILENAME);
	}

	@Override
	public void onClick(View v) {
		// The click is ignored when UtilClick.isFastClick() returns true, which filters rapid
		// repeated taps.
		if (!UtilClick.isFastClick()) {
			switch (v.getId()) {

			case R.id.home_fragment_bulletinTv:
				// 公告牌点击，隐藏公告牌
				startHideAnim();
				break;

			case R.id.home_fragment_2topBtn:
				scroll2Top();
				break;

			case R.id.home_fragment_writeBtn:
				if (isLogin()) {
					startActivity(FeedbackAct.class);
				} else {
					toLogin();
				}
				break;

			// 全部品类点击事件
			case R.id.home_fragment_v170_type_btn:
				MobclickAgent.onEvent(getActivity(), "Home_ClickAll");
				Intent allIntent = new Intent(getActivity(), SearchFilterForResultActV220.class);
				allIntent.putExtra("key_refer", "home_list_refer");
				startActivity(allIntent);
				getActivity().overridePendingTransition(R.anim.activity_start_int_anim,
						R.anim.activity_start_out_anim);
				break;

			// Tile buttons read advRec entries 0 and 1. refreshViewAndsaveCache shows the tiles
			// only when advRec has more than one entry, so both indexes exist while they are
			// visible.
			case R.id.home_fragment_headerview_doubleItemLeftBtn:
				Intent leftIntent = AdsUtil.go2NextAct(getActivity(), data.getAdvs().getAdvRec()
						.get(0).getLinkUrl());
				if (leftIntent != null) {
					startActivity(leftIntent);
				}
				break;

			case R.id.home_fragment_headerview_doubleItemRightBtn:
				Intent rightIntent = AdsUtil.go2NextAct(getActivity(), data.getAdvs().getAdvRec()
						.get(1).getLinkUrl());
				if (rightIntent != null) {
					startActivity(rightIntent);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 滚动到顶部
	 */
	private void scroll2Top() {
		// Scrolls smoothly for 200 ms. If the list is still not at the top after 200 ms, it jumps
		// there and sets is2topbtnShow false, so the next idle scroll state hides the button.
		refreshView.getRefreshableView().smoothScrollToPositionFromTop(0, 0, 200);
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (refreshView.getRefreshableView().getFirstVisiblePosition() > 0) {
					refreshView.getRefreshableView().setSelection(0);
					is2topbtnShow = false;
				}
			}
		}, 200);
	}

	@Override
	public void onLoadCache(Object obj) {
		// Handles the cached HomeData: it fills productMap and the storage index for the selected
		// category, or key "2" during a focus refresh, and redraws without saving the cache again.
		if (obj != null) {
			ViewUtils.dismissLoadingDialog(getActivity());
			errLayout.setVisibility(View.GONE);
			data = (HomeData) obj;
			if (data.getLabels() != null) {
				typeList = data.getLabels();
			}
			if (storageSpace == null) {
				storageSpace = new HashMap<String, HashMap<String, String>>();
			}
			// storageMap maps each goodsId to its list index as a string; for example, [A,B,C]
			// gives A→"0", B→"1", C→"2". A repeated id keeps its later index, so [A,B,A] gives
			// A→"2". LikeReceiver uses these indexes.
			ArrayList<GoodsInfoBean> tmpSecondList = data.getGoodsList();
			HashMap<String, String> storageMap = new HashMap<String, String>();
			if (tmpSecondList != null && tmpSecondList.size() > 0) {
				for (GoodsInfoBean homeSecondHandListBean : tmpSecondList) {
					storageMap.put(homeSecondHandListBean.getGoodsId(), Integer.toString(storageMap
							.size()));
				}
				if (isFocusRefresh) {
					productMap.put("2", tmpSecondList);
					totalPageMap.put("2", data.getTotalPage());
				} else if (typeList != null && !typeList.isEmpty()) {
					productMap.put(typeList.get(typeSelectPosition).getValue(), tmpSecondList);
					totalPageMap.put(typeList.get(typeSelectPosition).getValue(),
							data.getTotalPage());
					storageSpace.put(typeList.get(typeSelectPosition).getValue(), storageMap);
					if (!selectPositionPageMap
							.containsKey(typeList.get(typeSelectPosition).getValue())) {
						// The page counter starts at 1 only if the category has none yet, so a
						// cache load does not reset pages already counted.
						selectPositionPageMap.put(typeList.get(typeSelectPosition).getValue(), 1);
					}
				}
			} else {
				if (isFocusRefresh) {
					productMap.put("2", tmpSecondList);
					totalPageMap.put("2", data.getTotalPage());
				} else if (typeList != null && !typeList.isEmpty()) {
					productMap.put(typeList.get(typeSelectPosition).getValue(), tmpSecondList);
					totalPageMap.put(typeList.get(typeSelectPosition).getValue(),
							data.getTotalPage());
					storageSpace.put(typeList.get(typeSelectPosition).getValue(), storageMap);
				}
			}
			// isNeedSaveCache is false here, so data read from the cache is not written back.
			refreshViewAndsaveCache(false, false, FLAG_ALL);
		}
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 is success. Any other code takes the rollback branch at the end.
		if (baseBean.getCode() == 0) {
			// Recommendation responses are wrapped in a new HomeData that keeps at most 40 goods
			// and totalPage 2; for example, 55 results keep items 0–39.
			if (flag == FLAG_BFD_XZ_LIST || flag == FLAG_BFD_XZ_FOCUS_LIST) {
				isSucc = true;
				bfdXzListBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
						SearchFilterInfoV220Bean.class);
				netData = new HomeData();
				if (!Util.isEmpty(bfdXzListBean.getResult())
						&& bfdXzListBean.getResult().size() > 40) {
					bfdXzListBean.setResult(new ArrayList<GoodsInfoBean>(bfdXzListBean.getResult()
							.subList(0, 40)));
				}
				netData.setGoodsList(bfdXzListBean.getResult());
				netData.setTotalPage(2);
			} else {
				netData = NetControllerV171.parseJsonToObj(baseBean.getData(), HomeData.class);
			}
			if (netData != null) {
				isSucc = true;
				// Ads and labels replace the current ones only when present, so a response without
				// them keeps what was shown before.
				if (netData.getAdvs() != null) {
					data.setAdvs(netData.getAdvs());
				}
				if (netData.getLabels() != null) {
					typeList = netData.getLabels();
					data.setLabels(netData.getLabels());
				}
				if (storageSpace == null) {
					storageSpace = new HashMap<String, HashMap<String, String>>();
				}
				ArrayList<GoodsInfoBean> tmpSecondList = netData.getGoodsList();
				HashMap<String, String> storageMap = new HashMap<String, String>();
				if (tmpSecondList != null && tmpSecondList.size() > 0) {
					for (GoodsInfoBean homeSecondHandListBean : tmpSecondList) {
						storageMap.put(homeSecondHandListBean.getGoodsId(),
								Integer.toString(storageMap.size()));
					}
					// A focus refresh stores its goods under key "2" and returns without touching
					// storageSpace or the page counter.
					if (isFocusRefresh) {
						productMap.put("2", tmpSecondList);
						totalPageMap.put("2", netData.getTotalPage());
						return;
					} else if (typeList != null && !typeList.isEmpty()) {
						if (!isBfdFocusRefresh
								|| (flag != FLAG_BFD_XZ_FOCUS_LIST && flag != FLAG_BFD_XZ_LIST)) {
							productMap.put(typeList.get(typeSelectPosition).getValue(),
									tmpSecondList);
							totalPageMap.put(typeList.get(typeSelectPosition).getValue(),
									netData.getTotalPage());
						}
						isBfdFocusRefresh = false;
						// The storage index is replaced even when the goods list was kept because
						// of isBfdFocusRefresh.
						storageSpace.put(typeList.get(typeSelectPosition).getValue(), storageMap);
						if (!selectPositionPageMap.containsKey(typeList.get(typeSelectPosition)
								.getValue())) {
							selectPositionPageMap.put(typeList.get(typeSelectPosition).getValue(),
									1);
							return;
						} else {
							return;
						}
					} else {
						return;
					}
				} else {
					if (isFocusRefresh) {
						productMap.put("2", tmpSecondList);
						totalPageMap.put("2", netData.getTotalPage());
						return;
					} else if (typeList != null && !typeList.isEmpty()) {
						productMap.put(typeList.get(typeSelectPosition).getValue(), tmpSecondList);
						totalPageMap.put(typeList.get(typeSelectPosition).getValue(),
								netData.getTotalPage());
						storageSpace.put(typeList.get(typeSelectPosition).getValue(), storageMap);
						return;
					} else {
						return;
					}
				}
			} else {
				// onPullUpToRefresh raised the page counter before sending the request, so a
				// failed parse lowers it again and the next pull retries the same page; for
				// example, a failed page 3 request sets the counter back to 2. The else-if makes
				// the same decrement when the first test fails.
				if (typeList.size() > typeSelectPosition && typeList.get(typeSelectPosition) != null
						&& typeList.get(typeSelectPosition).getValue() != null) {
					if (selectPositionPageMap.containsKey(typeList.get(typeSelectPosition)
							.getValue())) {
						int tmpPage = selectPositionPageMap.get(typeList.get(typeSelectPosition)
								.getValue());
						tmpPage--;
						selectPositionPageMap
								.put(typeList.get(typeSelectPosition).getValue(), tmpPage);
					}
				} else if (typeList.size() > typeSelectPosition
						&& selectPositionPageMap.containsKey(typeList.get(typeSelectPosition)
								.getValue())) {
					int tmpPage = selectPositionPageMap.get(typeList.get(typeSelectPosition)
							.getValue());
					tmpPage--;
					selectPositionPageMap.put(typeList.get(typeSelectPosition).getValue(), tmpPage);
				}
				// onNetComplete reads isSucc and errMsg to choose between refreshing the views and
				// showing the error.
				isSucc = false;
				errMsg = baseBean.getMsg();
				return;
			}
		} else {
			// A non-zero code undoes the page increment in the same way as a failed parse.
			if (typeList.size() > typeSelectPosition && typeList.get(typeSelectPosition) != null
					&& typeList.get(typeSelectPosition).getValue() != null) {
				if (selectPositionPageMap
						.containsKey(typeList.get(typeSelectPosition).getValue())) {
					int tmpPage = selectPositionPageMap.get(typeList.get(typeSelectPosition)
							.getValue());
					tmpPage--;
					selectPositionPageMap.put(typeList.get(typeSelectPosition).getValue(), tmpPage);
				}
			} else if (typeList.size() > typeSelectPosition
					&& selectPositionPageMap
							.containsKey(typeList.get(typeSelectPosition).getValue())) {
				int tmpPage = selectPositionPageMap.get(typeList.get(typeSelectPosition).getValue());
				tmpPage--;
				selectPositionPageMap.put(typeList.get(typeSelectPosition).getValue(), tmpPage);
			}
			isSucc = false;
			errMsg = baseBean.getMsg();
			return;
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// The dialog and the pull-refresh state are cleared first, whatever the flag and whether
		// the request succeeded.
		ViewUtils.dismissLoadingDialog(getActivity());
		refreshView.onRefreshComplete();
		switch (flag) {
		case FLAG_ALL:
			if (isSucc) {
				// The tip is set up once: its preference is turned off before MainActivity's
				// handler is asked to show it after TIP_DELAY_TIME.
				if (MainActivity.INSTANCE != null
						&& PreferenceUtils.getShowTipState(MainActivity.INSTANCE)
						&& MainActivity.INSTANCE.IsShowDialog()) {
					PreferenceUtils.setShowTipState(MainActivity.INSTANCE, false);
					MainActivity.INSTANCE.handler.sendEmptyMessageDelayed(0, TIP_DELAY_TIME);
				}
				refreshViewAndsaveCache(isNeedSaveCache, false, flag);
				// userNames is null until initBulletin runs, so the bulletin files are loaded
				// after the first successful full load only.
				if (userNames == null) {
					initBulletin();
				}
			} else {
				SToast.showToast(errMsg, getActivity());
				// The full-screen error shows only when no ad block has ever loaded. Tapping it
				// retries the default full request ("-1", "-1", page "1") and allows a cached
				// answer.
				if (data.getAdvs() == null) {
					errLayout.setVisibility(View.VISIBLE);
					errIv.setVisibility(View.VISIBLE);
					errTv.setVisibility(View.VISIBLE);
					errLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							errTv.setVisibility(View.GONE);
							errIv.setVisibility(View.GONE);
							requestSecondList(true, true, false, "-1", "-1", "1",
									FLAG_ALL);
						}
					});
				}
			}
			break;
		case FLAG_SECONDLIST:
			if (isSucc) {
				refreshViewAndsaveCache(isNeedSaveCache, false, flag);
				// When the floating strip is visible, the list is moved to position 2 at 57 dp
				// from the top rather than back to the header.
				if (flag == FLAG_SECONDLIST && topScrollRootLayout.getVisibility() == View.VISIBLE) {
					refreshView.getRefreshableView().setSelectionFromTop(2,
							Util.dip2px(getActivity(), 57));
				}
			} else {
				if (errLayout.getVisibility() != View.VISIBLE) {
					// Shows the error message inside the product list and turns off pull-up.
					listViewAdapter.refresh(isSucc, errMsg, R.drawable.icon_no_wlan,
							Util.getHeight(getActivity()));
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					return;
				}
			}
			break;
		case FLAG_ADDSECOND:
			if (isSucc) {
				refreshViewAndsaveCache(isNeedSaveCache, true, flag);
			} else {
				SToast.showToast(errMsg, getActivity());
			}
			break;
		// These cases call handleBfdXzList before isSucc is cleared below, so it can tell whether
		// the "xz/list" request succeeded.
		case FLAG_BFD_XZ_LIST:
			handleBfdXzList(likeRecId);
			break;
		case FLAG_BFD_XZ_FOCUS_LIST:
			handleBfdXzList(focusRecId);
			break;
		default:
			break;
		}
		// These are cleared after every request, so each response starts with no success flag,
		// message or focus routing. The early return for flag FLAG_SECONDLIST leaves them as they are.
		isSucc = false;
		errMsg = null;
		isFocusRefresh = false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets the selected category to page 1 and reloads the whole home response for it,
		// without a dialog and with the cache saved. With no valid selection it uses "-1".
		if (typeList.size() > typeSelectPosition) {
			selectPositionPageMap.put(typeList.get(typeSelectPosition).getValue(), 1);
			requestSecondList(false, false, true, "-1", typeList.get(typeSelectPosition)
					.getValue(), "1", FLAG_ALL);
		} else {
			requestSecondList(false, false, true, "-1", "-1", "1", FLAG_ALL);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page counter goes up before the request and onNetResult lowers it on failure; for
		// example, a counter at 1 sends page "2" with FLAG_ADDSECOND. A category with no counter
		// requests page "1".
		if (typeList.size() > typeSelectPosition && typeList.get(typeSelectPosition) != null
				&& typeList.get(typeSelectPosition).getValue() != null) {
			if (selectPositionPageMap.containsKey(typeList.get(typeSelectPosition).getValue())) {
				int tmpPage = selectPositionPageMap.get(typeList.get(typeSelectPosition).getValue());
				tmpPage++;
				selectPositionPageMap.put(typeList.get(typeSelectPosition).getValue(), tmpPage);
				requestSecondList(false, false, true, "2",
						typeList.get(typeSelectPosition).getValue(),
						selectPositionPageMap.get(typeList.get(typeSelectPosition).getValue())
								.toString(), FLAG_ADDSECOND);
			} else {
				requestSecondList(false, false, true, "2", typeList.get(typeSelectPosition)
						.getValue(), "1", FLAG_ADDSECOND);
			}
		} else if (typeList.size() > typeSelectPosition
				&& selectPositionPageMap.containsKey(typeList.get(typeSelectPosition).getValue())) {
			int tmpPage = selectPositionPageMap.get(typeList.get(typeSelectPosition).getValue());
			tmpPage++;
			selectPositionPageMap.put(typeList.get(typeSelectPosition).getValue(), tmpPage);
			requestSecondList(false, false, true, "2", "-1",
					selectPositionPageMap.get(typeList.get(typeSelectPosition).getValue())
							.toString(), FLAG_ADDSECOND);
		} else {
			// The last fallback requests page "2" of category "-1".
			requestSecondList(false, false, true, "2", "-1", "2", FLAG_ADDSECOND);
		}
	}

	/**
	 * 随机生成公告牌内容
	 */
	private String getRamdomBulletini() {
		// Indexes run 0–4999, so each name list needs at least 5000 lines read from its file.
		int userNameIndex = (int) (Math.random() * 5000.0);
		int goodsNameIndex = (int) (Math.random() * 5000.0);
		if (bulletinName == null) {
			bulletinName = new StringBuffer();
		} else {
			bulletinName.setLength(0);
		}
		String userName = userNames.get(userNameIndex);
		// 手机号中间四位打码
		userName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		bulletinName.append(userName);
		// Picks one of the two verbs with even odds.
		bulletinName.append(Math.random() < 0.5 ? "购买了" : "发布了");
		bulletinName.append(goodsNames.get(goodsNameIndex));
		return bulletinName.toString();
	}

	/**
	 * 公告牌显示动画
	 */
	private void startShowAnim() {
		// The animation is created on first use and reused. It slides the text in from one full
		// width to the left.
		if (bulletinShowAnim == null) {
			bulletinShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			bulletinShowAnim.setDuration(ANIM_DURATIME);
		}
		bulletinTv.setText(getRamdomBulletini());
		bulletinTv.startAnimation(bulletinShowAnim);
		bulletinTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 消失动画
	 */
	private void startHideAnim() {
		// Hiding runs only for a visible bulletin, and slides it out by its own width to the left.
		if (bulletinTv.getVisibility() == View.VISIBLE) {
			if (bulletinHideAnim == null) {
				bulletinHideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				bulletinHideAnim.setDuration(ANIM_DURATIME);
			}
			bulletinTv.startAnimation(bulletinHideAnim);
			bulletinTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求回来，刷新列表
	 */
	private void refreshViewAndsaveCache(boolean isNeedSaveCache, boolean isAdd, int flag) {
		// Rebuilds banners, promo tiles, the ad list, both tab strips and the product list from
		// data, productMap and typeSelectPosition. It reads data.getAdvs() without a null check,
		// so callers need an ad block to be present.
		refreshView.onRefreshComplete();
		errLayout.setVisibility(View.GONE);
		// 轮播图
		if (!Util.isEmpty(data.getAdvs().getBanners())) {
			bannerLayout.setVisibility(View.VISIBLE);
			boolean isSingleIv = false;
			if (data.getAdvs().getBanners().size() == 1) {
				isSingleIv = true;
			}
			if (bannerAdapter == null) {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) bannerLayout
						.getLayoutParams();
				llp.height = Util.getwidth(getActivity()) * 860/ 750;
				bannerLayout.requestLayout();
				bannerAdapter = new HomeViewPagerAdapter(data.getAdvs().getBanners(), getActivity(),
						isSingleIv);
				bannerVp.setAdapter(bannerAdapter);
				bannerData = new ArrayList<AdvBean>();
				bannerData.addAll(data.getAdvs().getBanners());
				initPointLayout(isSingleIv);
			} else {
				// Dots are rebuilt only when the banner list differs from bannerData. The adapter
				// is told whether the data changed through isRefresh.
				boolean isRefresh = false;
				if (!Util.isList1equalList2(data.getAdvs().getBanners(), bannerData)) {
					isRefresh = true;
				} else {
					isRefresh = false;
				}
				bannerAdapter.refresh(data.getAdvs().getBanners(), isSingleIv, isRefresh);
				if (isRefresh) {
					// From here on, bannerData holds the same list object as the ad block.
					bannerData = data.getAdvs().getBanners();
					initPointLayout(isSingleIv);
				}
			}
		} else if (flag == FLAG_ALL) {
			// 首次加载没有轮播图，需要隐藏
			bannerLayout.setVisibility(View.GONE);
		}
		/*
		 * 设置广告
		 */
		// 设置首页两个专题
		if (!Util.isEmpty(data.getAdvs().getAdvRec()) && data.getAdvs().getAdvRec().size() > 1) {
			doubleItemLayout.setVisibility(View.VISIBLE);
			// An image loads only when Util.getTagWithImageView returns true for its URL. The URL
			// is then stored under home_imageview_tag1, which that check reads.
			if (Util.getTagWithImageView(doubleItemLeftBtn, data.getAdvs().getAdvRec().get(0)
					.getPicUrl())) {
				ImageLoader.getInstance().displayImage(data.getAdvs().getAdvRec().get(0).getPicUrl(),
						doubleItemLeftBtn);
				doubleItemLeftBtn.setTag(R.id.home_imageview_tag1, data.getAdvs().getAdvRec()
						.get(0).getPicUrl());
			}
			if (Util.getTagWithImageView(doubleItemRightBtn, data.getAdvs().getAdvRec().get(1)
					.getPicUrl())) {
				ImageLoader.getInstance().displayImage(data.getAdvs().getAdvRec().get(1).getPicUrl(),
						doubleItemRightBtn);
				doubleItemRightBtn.setTag(R.id.home_imageview_tag1, data.getAdvs().getAdvRec()
						.get(1).getPicUrl());
			}
		} else {
			doubleItemLayout.setVisibility(View.GONE);
		}
		// Ad groups 1, 2 and 3 are joined in that order into one list for advListView. If all
		// three are empty the list is hidden.
		List<AdvBean> tmpdata = new ArrayList<AdvBean>();
		if (!Util.isEmpty(data.getAdvs().getAdvRec1())) {
			tmpdata.addAll(data.getAdvs().getAdvRec1());
		}
		if (!Util.isEmpty(data.getAdvs().getAdvRec2())) {
			tmpdata.addAll(data.getAdvs().getAdvRec2());
		}
		if (!Util.isEmpty(data.getAdvs().getAdvRec3())) {
			tmpdata.addAll(data.getAdvs().getAdvRec3());
		}
		if (!Util.isEmpty(tmpdata)) {
			homeAdapter.refresh(tmpdata);
			advListView.setVisibility(View.VISIBLE);
		} else {
			advListView.setVisibility(View.GONE);
		}
		/*
		 * 设置类目筛选
		 */
		if (!Util.isEmpty(typeList)) {
			// itemWidth, the first tab's measured width, is read 300 ms later and only while the
			// home tab is active. The strip scroll offsets below are multiples of it.
			if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.dealTabId == Config.MAIN_TAB_HOME) {
				hScrollLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (itemWidth == 0) {
							itemWidth = hScrollLayout.getChildAt(0).getMeasuredWidth();
						}
					}
				}, 300);
			}
			// Both strips are rebuilt on every refresh with matching child indexes, which
			// onTypeClickListener relies on when it restyles tabs by position.
			hScrollLayout.removeAllViews();
			topScrollLayout.removeAllViews();
			for (int i = 0; i < typeList.size(); i++) {
				final TypeBean bean = typeList.get(i);
				if (i == typeSelectPosition) {
					bean.setSelected(true);
					if (hScrollLayout.getVisibility() == View.VISIBLE) {
						// The offset itemWidth × (i − 1) leaves one tab to the left of the
						// selected one; for example, width 200 and tab 3 give 400 px. For tab 0
						// the negative value is clamped to 0 by HorizontalScrollView.
						scrollX(hScrollView, itemWidth * (i - 1), true);
					}
					if (topScrollLayout.getVisibility() == View.VISIBLE) {
						scrollX(topScrollView,itemWidth * (i - 1), true);
					}
				} else {
					bean.setSelected(false);
				}
				// Each category is inflated twice: one copy for the header strip and one for the
				// floating strip.
				final RelativeLayout typeLayout = (RelativeLayout) LayoutInflater.from(
						getActivity()).inflate(R.layout.item_type, null);
				final TextView typeNameV = (TextView) typeLayout.findViewById(R.id.item_type_text);
				final View bottomLineV = typeLayout
						.findViewById(R.id.item_type_bottom_line);
				typeNameV.setText(bean.getLabel());
				final RelativeLayout topTypeLayout = (RelativeLayout) LayoutInflater.from(
						getActivity()).inflate(R.layout.item_type, null);
				final TextView topTypeNameV = (TextView) topTypeLayout
						.findViewById(R.id.item_type_text);
				typeNameV.setText(bean.getLabel());
				if (bean.isSelected()) {
					typeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
					typeNameV.setTextColor(getActivity().getResources().getColor(R.color.red));
					bottomLineV.setVisibility(View.VISIBLE);
				} else {
					typeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
					typeNameV.setTextColor(getActivity().getResources().getColor(R.color.d));
					bottomLineV.setVisibility(View.INVISIBLE);
				}
				final View topBottomLineV = topTypeLayout.findViewById(R.id.item_type_bottom_line);
				topTypeNameV.setText(bean.getLabel());
				if (bean.isSelected()) {
					topTypeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
					topTypeNameV.setTextColor(getActivity().getResources().getColor(R.color.red));
					topBottomLineV.setVisibility(View.VISIBLE);
				} else {
					topTypeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
					topTypeNameV.setTextColor(getActivity().getResources().getColor(R.color.d));
					topBottomLineV.setVisibility(View.INVISIBLE);
				}
				typeLayout.setOnClickListener(new onTypeClickListener(i));
				topTypeLayout.setOnClickListener(new onTypeClickListener(i));
				// One LayoutParams object is shared by both underlines. On the first pre-draw
				// where widths differ it is set to the text width minus 12 dp, for example 240 −
				// 36 = 204 px at density 3, and the listener then removes itself.
				final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(0,
						Util.dip2px(getActivity(), 2));
				typeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (bottomLineV.getWidth() != typeNameV.getWidth()) {
							rlp.width = typeNameV.getWidth()
									- Util.dip2px(getActivity(), 12);
							rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
									RelativeLayout.TRUE);
							rlp.addRule(RelativeLayout.CENTER_HORIZONTAL,
									RelativeLayout.TRUE);
							rlp.topMargin = Util.dip2px(getActivity(), 5);
							bottomLineV.setLayoutParams(rlp);
							topBottomLineV.setLayoutParams(rlp);
							typeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
						}
						return true;
					}
				});
				hScrollLayout.addView(typeLayout);
				topScrollLayout.addView(topTypeLayout);
			}
		}
		/*
		 * 设置商品列表
		 */
		if (typeList.size() > typeSelectPosition) {
			if (productMap.containsKey(typeList.get(typeSelectPosition).getValue())
					&& productMap.get(typeList.get(typeSelectPosition).getValue()) != null
					&& productMap.get(typeList.get(typeSelectPosition).getValue()).size() > 0) {
				if (!isAdd) {
					if ("1000".equals(typeList.get(typeSelectPosition)
							.getValue())) {
						// For category "1000", a first load shows the plain list
						// now and requests recommendations. On other flags the stored list is
						// shown with the last recommendation id.
						if (flag != FLAG_ALL) {
							listViewAdapter.refreshBfdData(null, recommendRequestId,
									productMap.get(typeList.get(typeSelectPosition).getValue()),
									ScUtil.getScStr(this));
						} else {
							listViewAdapter.refresh(productMap.get(typeList.get(typeSelectPosition)
									.getValue())); // 先sc，等请求到推荐数据时在回来再设置
							requestBfdReceommend(Util.getBfdUid(getActivity()), likeRecId, false);
						}
					} else {
						listViewAdapter.refresh(productMap.get(typeList.get(typeSelectPosition)
								.getValue()));
					}
				} else {
					// When appending, productMap holds only the new page, so addItem adds just
					// that page to the items already shown.
					listViewAdapter.addItem(productMap.get(typeList.get(typeSelectPosition)
							.getValue()));
				}
				// When the counter has reached totalPage, pull-up is turned off; for example, page
				// 3 of 3 leaves only pull-down.
				if (selectPositionPageMap.containsKey(typeList.get(typeSelectPosition).getValue())
						&& totalPageMap.containsKey(typeList.get(typeSelectPosition).getValue())
						&& selectPositionPageMap
								.get(typeList.get(typeSelectPosition).getValue()) >= totalPageMap
								.get(typeList.get(typeSelectPosition).getValue())) {
					// 已加载到最后一页
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					// A fresh load of category "2" that reaches its last page also requests focus
					// recommendations.
					if (!isAdd
							&& ("2".equals(typeList.get(typeSelectPosition)
									.getValue()))) {
						requestBfdReceommend(Util.getBfdUid(getActivity()), focusRecId, true);
						isBfdFocusRefresh = true;
					}
				} else {
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else {
				// 当前类目没有数据
				if (isAdd) {
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					if ("2".equals(typeList.get(typeSelectPosition)
							.getValue())) {
						if (PreferenceUtils.isLogin(getActivity())) {
							requestBfdReceommend(Util.getBfdUid(getActivity()), focusRecId, true);
							isBfdFocusRefresh = true;
						} else {
							listViewAdapter.refresh(false, "您还没有登录呢~",
									R.drawable.focus_errimg, Util.getHeight(getActivity()));
						}
					} else {
						listViewAdapter.refresh(false, "没有找到您想要的数据", R.drawable.icon_no_wlan,
								Util.getHeight(getActivity()));
					}
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				}
			}
		}
		// From API 16 the header height is read on the first pre-draw, and older versions read it
		// after 300 ms. The result is the header height minus 87 dp; for example, 1500 − 261 =
		// 1239 px at density 3. onScroll compares scrollY with this value.
		if (Build.VERSION.SDK_INT >= 16) {
			vo = headerView.getViewTreeObserver();
			hasFatherMeasured = false;
			vo.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (!hasFatherMeasured) {
						hasFatherMeasured = true;
						headerView.getViewTreeObserver().removeOnPreDrawListener(this);
						headViewHeight = headerView.getMeasuredHeight()
								- Util.dip2px(getActivity(), 87);
					}
					return true;
				}
			});
		} else {
			headerView.postDelayed(new Runnable() {

				@Override
				public void run() {
					headViewHeight = headerView.getMeasuredHeight() - Util.dip2px(getActivity(), 87);
				}
			}, 300);
		}
		/*
		 * 存储缓存类目、专题、商品列表
		 */
		if (isNeedSaveCache) {
			if (cacheData == null) {
				cacheData = new HomeData();
			}
			cacheData.setLabels(data.getLabels());
			cacheData.setAdvs(data.getAdvs());
			cacheData.setGoodsList(productMap.get(typeList.get(0).getValue()));
			mNetController.saveCacheData(cacheData);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the banner auto-advance while paused. onResume starts it again through
		// restoreHandler.
		mHandler.removeMessages(FLAG_BANNER_MOVE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("主页");
		// MainActivity.IS_NEED_REFRESH is consumed once: it is cleared before the request, which
		// falls back to "-1", "-1" and page "1" for any empty deal field.
		if (MainActivity.INSTANCE != null && MainActivity.IS_NEED_REFRESH
				&& MainActivity.INSTANCE.dealTabId == Config.MAIN_TAB_HOME) {
			MainActivity.IS_NEED_REFRESH = false;
			requestSecondList(
					true,
					true,
					true,
					Util.isEmpty(MainActivity.INSTANCE.dealRequestModelType) ? "-1"
							: MainActivity.INSTANCE.dealRequestModelType,
					Util.isEmpty(MainActivity.INSTANCE.dealTypeId) ? "-1"
							: MainActivity.INSTANCE.dealTypeId,
					Util.isEmpty(MainActivity.INSTANCE.dealPageIndex) ? "1"
							: MainActivity.INSTANCE.dealPageIndex,
					FLAG_ALL);
		}
		restoreHandler();
	}

	private void restoreHandler() {
		// Auto-advance runs only when the pager has more than one page. Removing any pending
		// FLAG_BANNER_MOVE first keeps exactly one tick in flight, so repeated calls do not speed up the
		// rotation.
		if (bannerAdapter != null && bannerAdapter.getCount() > 1) {
			mHandler.removeMessages(FLAG_BANNER_MOVE);
			mHandler.sendEmptyMessageDelayed(FLAG_BANNER_MOVE, DELAYED_TIME);
		}
	}

	/**
	 * 初始化公告牌
	 */
	private void initBulletin() {
		// Leaves both lists non-null even when a file yields nothing, so onNetComplete calls this
		// once. The bulletin timer starts only if both lists have entries.
		if (userNames == null) {
			userNames = new ArrayList<String>(5000);
		}
		if (goodsNames == null) {
			goodsNames = new ArrayList<String>(5000);
		}
		String userNamePath = "username.txt";
		String goodsNamePath = "goodsname.txt";
		FileUtils.getDataFromFile(userNamePath, userNames, getActivity());
		FileUtils.getDataFromFile(goodsNamePath, goodsNames, getActivity());
		// 开启定时任务
		if (!Util.isEmpty(userNames) && !Util.isEmpty(goodsNames)) {
			mHandler.sendEmptyMessageDelayed(FLAG_ANIM_SHOW, BULLETIN_TIME);
		}
	}

	/**
	 * Creates one dot per banner with the first dot lit, and hides the dots and stops auto-advance
	 * for a single banner.
	 */
	private void initPointLayout(boolean isSingleIv) {
		if (!isSingleIv) {
			pointLayout.setVisibility(View.VISIBLE);
			pointLayout.removeAllViews();
			int len = data.getAdvs().getBanners().size();
			for (int i = 0; i < len; i++) {
				ImageView pointIv = new ImageView(getActivity());
				if (i == 0) {
					pointIv.setImageResource(R.drawable.banner_glide_h);
				} else {
					pointIv.setImageResource(R.drawable.banner_glide_n);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 5, 5, 5);
				pointLayout.addView(pointIv, lp);
			}
			// Starting at len × 1000 leaves room to swipe left; for example, 4 banners start at
			// 4000, and 4000 % 4 = 0 lights the first dot. This runs only while curPageIndex is
			// still 0.
			if (curPageIndex == 0) {
				curPageIndex = len * 1000;
				bannerVp.setCurrentItem(curPageIndex);
			}
		} else {
			pointLayout.setVisibility(View.GONE);
			mHandler.removeMessages(FLAG_BANNER_MOVE);
		}
		restoreHandler();
	}

	/**
	 * Each message type reschedules itself, so removing it by its what value is the only way to
	 * stop that loop.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_BANNER_MOVE:
				// Wraps the index to 0 if it has reached Integer.MAX_VALUE before it is passed to
				// the pager.
				if (curPageIndex >= Integer.MAX_VALUE) {
					curPageIndex = 0;
				}
				bannerVp.setCurrentItem(curPageIndex); // 切换当前显示的图片
				// Reschedules itself every 5000 ms. The loop stops only when FLAG_BANNER_MOVE is removed,
				// as in onPause or for a single banner.
				mHandler.sendEmptyMessageDelayed(FLAG_BANNER_MOVE, DELAYED_TIME); // 循环
				break;
			// The bulletin cycle shows a line, hides it 3000 ms later (FLAG_ANIM_HIDE), and repeats
			// every 30000 ms. The cycle is rescheduled only while the network is available, so
			// going offline ends it until initBulletin schedules it again.
			case FLAG_ANIM_SHOW: // 开启展示任务
				if (Util.isNetEnable(getActivity())) {
					startShowAnim();
					sendEmptyMessageDelayed(FLAG_ANIM_SHOW, BULLETIN_TIME);
					sendEmptyMessageDelayed(FLAG_ANIM_HIDE, BULLETIN_HIDE_TIME);
				}
				break;
			case FLAG_ANIM_HIDE:// 关闭公告牌
				startHideAnim();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes pending FLAG_ANIM_SHOW messages, so the bulletin loop does not run again after
		// destruction.
		mHandler.removeMessages(FLAG_ANIM_SHOW);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown or hidden with category "2" selected and no login, the list
		// switches to the login prompt, so a logout made elsewhere appears here.
		if (typeList != null && typeList.size() > typeSelectPosition
				&& "2".equals(typeList.get(typeSelectPosition).getValue())
				&& !PreferenceUtils.isLogin(getActivity())) {
			listViewAdapter.refresh(false, "您还没有登录呢~", R.drawable.focus_errimg,
					Util.getHeight(getActivity()));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Cancels pending requests so callbacks do not touch the destroyed views. The receiver is
		// removed here and registered again by onViewCreated.
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		unRegistReceiver();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registReceiver();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		registReceiver();
	}

	/**
	 * 注册点赞、登录、登出、刷新关注广播
	 */
	private void registReceiver() {
		if (likeReceiver == null) {
			likeReceiver = new LikeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.MIRIVO.sph.action_like");
			filter.addAction("com.MIRIVO.sph.action_login");
			filter.addAction("com.MIRIVO.sph.action_logout");
			filter.addAction("com.MIRIVO.sph.action_refresh_focus");
			getActivity().registerReceiver(likeReceiver, filter);
		}
	}

	private void unRegistReceiver() {
		if (likeReceiver != null) {
			getActivity().unregisterReceiver(likeReceiver);
			likeReceiver = null;
		}
	}

	/**
	 * 请求百分点推荐，拿到推荐商品id后再请求商品列表
	 */
	private void requestBfdReceommend(String uid, final String recId, boolean isNeedLoading) {
		// Two steps: BfdAgent.recommend returns item ids, and those ids are then sent to
		// "xz/list". The response comes back through onNetResult and onNetComplete under the flag
		// chosen below.
		if (isNeedLoading) {
			ViewUtils.showLoadingDialog(getActivity(), true);
		}
		HashMap<String, String> goodsMap = new HashMap<String, String>();
		goodsMap.put("uid", uid);
		BfdAgent.recommend(getActivity(), recId, goodsMap, new BfdAgent.Runnable() {

			@Override
			public void run(String recommendRequestId, JSONArray result) {
				// With an empty or null result, handleBfdXzList(null) shows the last parsed list
				// if isSucc is set, or otherwise requests category "1000" as a normal list.
				if (result != null && result.length() > 0) {
					HomeFragmentV274.this.recommendRequestId = recommendRequestId;
					StringBuffer sb = new StringBuffer();
					// 最多取50个推荐商品
					int len;
					// The count is capped at MAX_BFD_LENGTH items.
					if (MAX_BFD_LENGTH < result.length()) {
						len = MAX_BFD_LENGTH;
					} else {
						len = result.length();
					}
					// Joins the non-empty "iid" values with commas; for example, items "a", a
					// missing one and "b" give "a,b". A JSONException skips only that item, and
					// "rows" still sends the capped count.
					for (int i = 0; i < len; i++) {
						try {
							JSONObject recommendItem = result.getJSONObject(i);
							if (recommendItem != null && recommendItem.has("iid")
									&& !Util.isEmpty(recommendItem.getString("iid"))) {
								if (sb.length() != 0) {
									sb.append(",");
								}
								sb.append(recommendItem.getString("iid"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (mNetController == null) {
						mNetController = new NetControllerV171();
					}
					// The flag tells onNetComplete which recommendation list the response belongs
					// to: FLAG_BFD_XZ_LIST for like, FLAG_BFD_XZ_FOCUS_LIST for focus.
					int requestFlag = Util.isEqual(recId, likeRecId) ? FLAG_BFD_XZ_LIST : FLAG_BFD_XZ_FOCUS_LIST;
					mNetController.requestNet(false, "xz/list",
							mNetController.getStrArr("goodsId", "rows"),
							mNetController.getStrArr(sb.toString(), String.valueOf(len)),
							HomeFragmentV274.this, false, false, requestFlag, null);
					return;
				}
				handleBfdXzList(null);
			}
		});
	}

	/**
	 * 处理推荐商品列表，没有推荐数据时请求猜你喜欢类目列表
	 */
	private void handleBfdXzList(String recId) {
		// Runs only for a successful "xz/list" response with goods. For likeRecId the adapter gets
		// only the stored category list; for focus it also gets a copy of the recommended goods.
		if (isSucc && bfdXzListBean != null && bfdXzListBean.getResult() != null
				&& bfdXzListBean.getResult().size() > 0) {
			ViewUtils.dismissLoadingDialog(getActivity());
			if (Util.isEqual(recId, likeRecId)) {
				listViewAdapter.refreshBfdData(null, recommendRequestId,
						productMap.get(typeList.get(typeSelectPosition).getValue()),
						ScUtil.getScStr(this));
			} else {
				List<GoodsInfoBean> bfdData = new ArrayList<GoodsInfoBean>();
				bfdData.addAll(bfdXzListBean.getResult());
				listViewAdapter.refreshBfdData(bfdData, recommendRequestId,
						productMap.get(typeList.get(typeSelectPosition).getValue()),
						ScUtil.getScStr(this));
			}
			// 百分点推荐反馈
			StringBuffer sb = new StringBuffer();
			// Reports the shown goods as ids joined by "|", with the user id and the request id,
			// through BfdAgent.onEvent.
			for (GoodsInfoBean goodsInfo : bfdXzListBean.getResult()) {
				if (sb.length() != 0) {
					sb.append("|");
				}
				sb.append(goodsInfo.getGoodsId());
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("iids", sb.toString());
			params.put("uid", Util.getBfdUid(getActivity()));
			params.put("rid", recommendRequestId);
			BfdAgent.onEvent(getActivity(), "MDFeedBack", params);
			if (topScrollRootLayout.getVisibility() == View.VISIBLE) {
				refreshView.getRefreshableView().setSelectionFromTop(2,
						Util.dip2px(getActivity(), 57));
			}
			return;
		}
		// With no recommended goods, falls back to page 1 of category "1000" as a normal
		// second-level list.
		requestSecondList(true, false, true, "2", "1000", "1", FLAG_SECONDLIST);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ad is looked up by the row id cast to int, not by the click position.
		if (homeAdapter != null && homeAdapter.getItem((int) id) != null) {
			Intent intent = AdsUtil.go2NextAct(getActivity(), homeAdapter.getItem((int) id)
					.getLinkUrl());
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	@Override
	public void onClick(View view, String text, int position) {
		// A click reported by the goods list adapter puts the list into its refreshing state; the
		// text and position are not used.
		refreshView.setRefreshing(true);
	}

	/**
	 * 点赞广播接收者
	 */
	class LikeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored while the full-screen error is shown.
			if (intent != null && errLayout.getVisibility() != View.VISIBLE) {
				if (intent.getAction().equals("com.MIRIVO.sph.action_like")) {
					String likeStatus = intent.getStringExtra("key_like_state");
					String productID = intent.getStringExtra("key_product_id");
					if (productID == null || likeStatus == null || storageSpace == null) {
						return;
					} else {
						if (CommonUtils.isLike(likeStatus)) {
							//百分点收藏
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("iid", productID);
							params.put("uid", Util.getBfdUid(context));
							BfdAgent.onEvent(context, "MAddFav", params);
						}
						// Finds every category whose storage index has the product, and sets the
						// new favor state on the item at the stored index; for example, {"5":
						// {B:"1"}} updates productMap.get("5").get(1). If a category's list is
						// null the scan stops there.
						Iterator<Map.Entry<String, HashMap<String, String>>> iter = storageSpace
								.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, HashMap<String, String>> entry = iter.next();
							if (productMap.containsKey(entry.getKey())
									&& entry.getValue().containsKey(productID)) {
								String positionStr = entry.getValue().get(productID);
								if (productMap.get(entry.getKey()) != null) {
									productMap.get(entry.getKey()).get(Integer.parseInt(positionStr))
											.setFavor(likeStatus);
									listViewAdapter.notifyDataSetChanged();
								} else {
									return;
								}
							}
						}
						return;
					}
				} else if (intent.getAction().equals("com.MIRIVO.sph.action_refresh_focus")) {
					// Login, logout and refresh-focus all reload category "2", with isFocusRefresh
					// sending the result to key "2".
					requestSecondList(false, false, false, "2", "2", "1",
							FLAG_SECONDLIST);
					isFocusRefresh = true;
				} else if (intent.getAction().equals("com.MIRIVO.sph.action_login")) {
					requestSecondList(false, false, false, "2", "2", "1",
							FLAG_SECONDLIST);
					isFocusRefresh = true;
				} else if (intent.getAction().equals("com.MIRIVO.sph.action_logout")) {
					requestSecondList(false, false, false, "2", "2", "1",
							FLAG_SECONDLIST);
					isFocusRefresh = true;
				} else {
					isFocusRefresh = false;
				}
			}
		}

	}

	/**
	 * position is an index into typeList and into the children of both strips, which
	 * refreshViewAndsaveCache builds in the same order.
	 */
	class onTypeClickListener implements View.OnClickListener {

		private int position;

		public onTypeClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The tab width is measured on the first click if the delayed read in
			// refreshViewAndsaveCache has not run.
			if (itemWidth == 0) {
				itemWidth = hScrollLayout.getChildAt(0).getMeasuredWidth();
			}
			if (typeSelectPosition == position) {
				// 点击当前栏目，重新加载第一页
				selectPositionPageMap.put(typeList.get(typeSelectPosition).getValue(), 1);
				// Tapping the current tab reloads page 1: a login prompt for "2" without login,
				// recommendations for "1000", or otherwise the category list.
				if ("2".equals(typeList.get(position).getValue())
						&& !PreferenceUtils.isLogin(getActivity())) {
					listViewAdapter.refresh(false, "您还没有登录呢~", R.drawable.focus_errimg,
							Util.getHeight(getActivity()));
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else if ("1000".equals(typeList.get(position).getValue())) {
					// 猜你喜欢类目单独请求推荐数据
					requestBfdReceommend(Util.getBfdUid(getActivity()), likeRecId,
							true);
				} else {
					if (typeList.get(typeSelectPosition) == null
							|| typeList.get(typeSelectPosition).getValue() == null) {
						requestSecondList(true, false, false, "2", "-1", "1", // 类目的value为null时传-1
								FLAG_SECONDLIST); // 通过类目ID拉取对应二级列表
					} else {
						requestSecondList(true, false, false, "2",
								typeList.get(typeSelectPosition).getValue(), "1",
								FLAG_SECONDLIST); // 通过类目ID拉取对应二级列表
					}
				}
				return;
			}
			// The old and new tabs are restyled by index in both strips, which must stay in step
			// with typeList.
			typeList.get(typeSelectPosition).setSelected(false);
			typeList.get(position).setSelected(true);
			// 将当前选中类目置为未选中
			TextView tmpTypeT = (TextView) hScrollLayout.getChildAt(typeSelectPosition).findViewById(
					R.id.item_type_text);
			View tmpLineV = hScrollLayout.getChildAt(typeSelectPosition).findViewById(
					R.id.item_type_bottom_line);
			tmpTypeT.setTextColor(getActivity().getResources().getColor(R.color.d));
			tmpTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			tmpLineV.setVisibility(View.INVISIBLE);
			// 将点击的position选中
			TextView clickTypeT = (TextView) hScrollLayout.getChildAt(position).findViewById(
					R.id.item_type_text);
			View clickLineV = hScrollLayout.getChildAt(position).findViewById(
					R.id.item_type_bottom_line);
			clickTypeT.setTextColor(getActivity().getResources().getColor(R.color.red));
			clickTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
			clickLineV.setVisibility(View.VISIBLE);
			// 将当前选中类目置为未选中(置顶悬浮)
			TextView tmpTopTypeT = (TextView) topScrollLayout.getChildAt(typeSelectPosition)
					.findViewById(R.id.item_type_text);
			View tmpTopLineV = topScrollLayout.getChildAt(typeSelectPosition).findViewById(
					R.id.item_type_bottom_line);
			tmpTopTypeT.setTextColor(getActivity().getResources().getColor(R.color.d));
			tmpTopTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			tmpTopLineV.setVisibility(View.INVISIBLE);
			// 将点击的position选中(置顶悬浮)
			TextView topClickTypeT = (TextView) topScrollLayout.getChildAt(position).findViewById(
					R.id.item_type_text);
			View topClickLineV = topScrollLayout.getChildAt(position).findViewById(
					R.id.item_type_bottom_line);
			topClickTypeT.setTextColor(getActivity().getResources().getColor(R.color.red));
			topClickTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
			topClickLineV.setVisibility(View.VISIBLE);
			// 记录当前listview所显示的第一个item位置，但是跳过了第一个header
			selectPositionMap.put(Integer.toString(typeSelectPosition), refreshView
					.getRefreshableView().getFirstVisiblePosition() + 1);
			// The category being left goes back to page 1; a null value is stored under "-1".
			selectPositionPageMap.put(
					typeList.get(typeSelectPosition).getValue() == null ? "-1" : typeList.get(
							typeSelectPosition).getValue(), 1);
			// 滚动导航栏，让点击的类目靠前显示
			if (itemWidth != 0) {
				if (position != 0) {
					if (topScrollRootLayout.getVisibility() == View.VISIBLE) {
						scrollX(topScrollView, itemWidth * (position - 1), true);
					} else {
						scrollX(hScrollView, itemWidth * (position - 1), true);
					}
				} else {
					if (topScrollRootLayout.getVisibility() == View.VISIBLE) {
						scrollX(topScrollView, 0, true);
					} else {
						scrollX(hScrollView, 0, true);
					}
				}
			}
			// Assigned only now, because the restyling and bookkeeping above need the old index.
			typeSelectPosition = position;
			if ("2".equals(typeList.get(position).getValue())
					&& !PreferenceUtils.isLogin(getActivity())) {
				listViewAdapter.refresh(false, "您还没有登录呢~", R.drawable.focus_errimg,
						Util.getHeight(getActivity()));
				refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else if (productMap.get(typeList.get(position).getValue()) == null
					|| productMap.get(typeList.get(position).getValue()).size() == 0) {// 当前类型暂无数据，直接请求
				if ("1000".equals(typeList.get(position).getValue())) {
					requestBfdReceommend(Util.getBfdUid(getActivity()),
							likeRecId, true);
				} else {
					requestSecondList(true, false, true, "2", typeList.get(position).getValue(),
							"1", FLAG_SECONDLIST);
				}
			} else {
				// 刷新listview
				if (selectPositionPageMap.containsKey(typeList.get(position).getValue())
						&& totalPageMap.containsKey(typeList.get(position).getValue())
						&& selectPositionPageMap.get(typeList.get(position).getValue()) >= totalPageMap
								.get(typeList.get(position).getValue())) {// 已没有更多页
					refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				if ("1000".equals(typeList.get(position).getValue())) {
					listViewAdapter.refreshBfdData(null, recommendRequestId,
							productMap.get(typeList.get(position).getValue()), ScUtil.getScStr(HomeFragmentV274.this));
				} else {
					listViewAdapter.refresh(productMap.get(typeList.get(position).getValue()));
				}
				if (topScrollRootLayout.getVisibility() == View.VISIBLE) {
					// 已经悬浮了
					if (selectPositionMap.containsKey(Integer.toString(position))) {
						// 悬浮的时候切换，直接滑动到切换的type，但是跳过了搜索框
						refreshView
								.getRefreshableView()
								.setSelectionFromTop(
										selectPositionMap.get(Integer.toString(position)) <= 1 ? 2
												: selectPositionMap.get(Integer.toString(position)),
										Util.dip2px(getActivity(), 57));
					} else {
						// 第一次切换到此类目，直接跳转到第一个产品界面
						refreshView.getRefreshableView().setSelectionFromTop(2,
								Util.dip2px(getActivity(), 57));
					}
				}
			}
		}
	}
}
