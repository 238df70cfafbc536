/*
 * Runs the home screen: a pull-to-refresh goods list whose header holds banners, ad slots, pagers
 * and a countdown, above category tabs that are duplicated in a bar pinned at the top once the
 * header scrolls away. Each home/index or xz/list response is parsed in onNetResult into the tmp*
 * lists and per-tab maps. onNetComplete then dispatches on the request flag, and
 * refreshViewAndsaveCache moves tmp* data into the live lists, rebuilds changed sections and may
 * save a HomeCacheBean. mHandler runs banner auto-advance, the random bulletin and a one-second
 * countdown as self-rescheduling messages. Tabs "1000" and "2" can be filled from BfdAgent
 * recommendations.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.FeedbackAct;
import com.MIRIVO.sph.MainActivity;
import com.MIRIVO.sph.PersonalSpaceActV271;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SearchAct;
import com.MIRIVO.sph.SearchFilterForResultActV220;
import com.MIRIVO.sph.ShoppingCartAct;
import com.MIRIVO.sph.adapter.CategoryAdapter;
import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.adapter.HomeActV170Adapter;
import com.MIRIVO.sph.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sph.adapter.StarUserAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.HomeAdvsBean;
import com.MIRIVO.sph.bean.HomeCacheBean;
import com.MIRIVO.sph.bean.HomeInfoBean;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.bean.StarUserBean;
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
import com.MIRIVO.sph.widget.GifMovieView;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentV276 extends SuperHomeFragmentV276 implements
		OnPageChangeListener, OnClickListener,
		OnNetResultListenerV170, OnRefreshListener2<ListView>, IOnClickListener,
		OnItemClickListener {

	/**
	 * Goods count text from the last response or cache. It is shown in newInfoTv, as "0" when
	 * empty, and is saved with the cache.
	 */
	private String newProductsNum = "";
	/**
	 * Server time for the countdown, advanced by 1000 on each FLAG_COUNT_ING tick. It is copied
	 * from tmpTimeStamp only when a countdown section is rendered. -1 means unknown and keeps the
	 * timer hidden.
	 */
	private long timeStamp = -1;
	/**
	 * Time stamp of the latest successful response. It is held apart from timeStamp, so a running
	 * countdown is only re-based when a countdown section is rendered.
	 */
	private long tmpTimeStamp = -1;
	/**
	 * Start and end of the first countdown activity, read when that section renders. -1 in either
	 * one hides the timer.
	 */
	private long startTime = -1;
	private long endTime = -1;
	/**
	 * Each case reschedules itself with sendEmptyMessageDelayed, so a loop lives until its message
	 * is removed: FLAG_BANNER_MOVE by onPause and initPointLayout, FLAG_ANIM_SHOW and the
	 * countdown flags by onDestroy.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_BANNER_MOVE:// 更新Banner

				// curPageIndex was already advanced past the shown page in onPageSelected.
				// Reaching Integer.MAX_VALUE wraps it to 0.
				if (curPageIndex >= Integer.MAX_VALUE) {
					curPageIndex = 0;
				}
				bannerVp.setCurrentItem(curPageIndex);

				// Self-rescheduling loop. onPause removes FLAG_BANNER_MOVE and restoreHandler starts it
				// again, always removing before sending so only one loop runs.
				mHandler.sendEmptyMessageDelayed(FLAG_BANNER_MOVE, DELAYED_TIME);
				break;
			case FLAG_ANIM_SHOW:
				if (Util.isNetEnable(getActivity())) {
					startShowAnim();
					// The 30 s cycle only continues while the network is up. One offline tick ends
					// it until FLAG_ANIM_SHOW is sent again from initBulletin.
					sendEmptyMessageDelayed(FLAG_ANIM_SHOW, BULLETIN_TIME);
					// The hide is queued on its own delay, so each shown bulletin is taken down
					// after BULLETIN_HIDE_TIME unless a tap has already hidden it.
					sendEmptyMessageDelayed(FLAG_ANIM_HIDE, BULLETIN_HIDE_TIME);
				}
				break;
			case FLAG_ANIM_HIDE:
				startHideAnim();
				break;
			// There is no break, so a tick adds one second and then falls into FLAG_COUNT_START,
			// which redraws. FLAG_COUNT_START on its own redraws without advancing, and that is
			// how the loop is started after the countdown image loads.
			case FLAG_COUNT_ING:
				timeStamp += 1000;// 一秒 本地的时间
			case FLAG_COUNT_START:
				if (timeStamp == -1 || startTime == -1 || endTime == -1) {
					showHideTimeView(false);
				} else if (timeStamp >= startTime && timeStamp <= endTime) {
					// The timer shows only inside [startTime, endTime], both ends inclusive. The
					// remaining span endTime - timeStamp goes to Util.getCountdown, whose first
					// four strings fill day, hour, minute and second.
					showHideTimeView(true);
					String[] times = Util.getCountdown(endTime - timeStamp);
					countdownDayTv.setText(times[0]);
					countdownHourTv.setText(times[1]);
					countdownMinTv.setText(times[2]);
					countdownSecondTv.setText(times[3]);
				} else {
					showHideTimeView(false);
				}
				// The tick is rescheduled in every branch, even while the timer is hidden, so the
				// timer appears on its own once timeStamp enters the window.
				sendEmptyMessageDelayed(FLAG_COUNT_ING, 1000);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Parsed xz/list answer to the last recommendation lookup. handleBfdXzList reads its result
	 * list after onNetComplete.
	 */
	private SearchFilterInfoV220Bean bfdXzListBean;// 关注列表
	/**
	 * Request id handed back by BfdAgent.recommend. It is passed on to
	 * listViewAdapter.refreshBfdData and sent as rid in the feedback event.
	 */
	private String recommendRequestId;
	/**
	 * Set right after a follow-list request from LikeReceiver. While it is true, onNetResult files
	 * the goods under tab "2" and stops there. onNetComplete clears it.
	 */
	private boolean isFocusRefresh;
	private boolean isBfdFocusRefresh = true;

	// 监听
	// 点赞、取消点赞；
	// 刷新关注数据；

	private LikeReceiver likeReceiver;
	/**
	 * These ids are passed to BfdAgent.recommend. A likeRecId result comes back as flag FLAG_BFD_XZ_LIST and a
	 * focusRecId result as flag FLAG_BFD_XZ_FOCUS_LIST.
	 */
	private String focusRecId = "rec_578B0FEE_DA39_FD39_B330_E7D80AD0BBEA";// 关注扶持
	private String likeRecId = "rec_7782F701_086C_0ECC_0C04_398B7428F501";// 喜欢

	/**
	 * Creates every live list and its tmp twin, sizes the header sections from the screen width,
	 * attaches adapters and listeners, and installs the scroll listener that fades the top bar and
	 * swaps between the in-header and pinned tab bars. The tmp lists must exist before onNetResult
	 * runs, since it clears and refills them.
	 */
	@Override
	protected void init() {
		bannerList = new ArrayList<AdvBean>();
		tmpBannerList = new ArrayList<AdvBean>();
		fuctionList = new ArrayList<AdvBean>();
		tmpFuctionList = new ArrayList<AdvBean>();
		categoryList = new ArrayList<AdvBean>();
		tmpCategoryList = new ArrayList<AdvBean>();
		tmpCategoryList = new ArrayList<AdvBean>();
		activityList = new ArrayList<AdvBean>();
		tmpActivityList = new ArrayList<AdvBean>();
		entranceList = new ArrayList<AdvBean>();
		tmpEntranceList = new ArrayList<AdvBean>();
		bannerAdvList = new ArrayList<AdvBean>();
		tmpBannerAdvList = new ArrayList<AdvBean>();
		gloveRecList = new ArrayList<GoodsInfoBean>();
		tmpGloveRecList = new ArrayList<GoodsInfoBean>();
		recBiz = new ArrayList<AdvBean>();
		tmpRecBiz = new ArrayList<AdvBean>();
		dayNewAdd = new ArrayList<AdvBean>();
		tmpDayNewAdd = new ArrayList<AdvBean>();
		activityCountDown = new ArrayList<AdvBean>();
		tmpActivityCountDown = new ArrayList<AdvBean>();
		hotTopicRec = new ArrayList<AdvBean>();
		tmpHotTopicRec = new ArrayList<AdvBean>();
		starUsers = new ArrayList<StarUserBean>();
		tmpStarUsers = new ArrayList<StarUserBean>();
		productMap = new HashMap<String, ArrayList<GoodsInfoBean>>();
		selectPositionMap = new HashMap<String, Integer>();
		selectPositionPageMap = new HashMap<String, Integer>();
		totalPageMap = new HashMap<String, Integer>();

		searchLayout.setOnClickListener(this);
		cartBtn.setOnClickListener(this);
		bulletinTv.setOnClickListener(this);
		bottom2TopBtn.setOnClickListener(this);
		writeBtn.setOnClickListener(this);
		advIv.setOnClickListener(this);

		// All header heights below scale with the screen width in pixels, so the sections keep
		// fixed proportions. Example at width 1080: advIv is 1080*140/750 = 201 px high, because
		// integer division drops the .6.
		int width = Util.getwidth(getActivity());
		Util.setLinearHeight(bannerLayout, 500, LayoutParams.MATCH_PARENT, width, 0, 0, 0, 0);
		Util.setLinearHeight(entranceLayout, 500, LayoutParams.MATCH_PARENT, width, 0, 0,
				Util.dip2px(getActivity(), 20), 0);
		LayoutParams advLlp = new LayoutParams(width, width * 140 / 750);
		advLlp.topMargin = Util.dip2px(getActivity(), 15);
		advIv.setLayoutParams(advLlp);
		// The category pager is half the width left after 126dp, plus 80dp. If those dips were 378
		// and 240 px at width 1080, the height would be (1080-378)/2+240 = 591.
		RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(width - Util.dip2px(getActivity(), 126)) / 2
						+ Util.dip2px(getActivity(), 80));
		catePager.setLayoutParams(rootLp);
		LayoutParams cateLp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(width - Util.dip2px(getActivity(), 126)) / 2
						+ Util.dip2px(getActivity(), 80));
		cateLp.topMargin = Util.dip2px(getActivity(), 20);
		cateLayout.setLayoutParams(cateLp);
		// Example: width 1080 with dip2px(106)=318 and dip2px(50)=150 gives 762*2/3+150 = 508+150
		// = 658 px for the recommended block.
		int height = (width - Util.dip2px(getActivity(), 106)) * 2 / 3
				+ Util.dip2px(getActivity(), 50);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		llp.topMargin = Util.dip2px(getActivity(), 8);
		recommendedLayout.setLayoutParams(llp);

		// The two side-by-side images share the width minus 29dp and keep a 346:300 shape, so a
		// 346 px wide image is 300 px high.
		int maintainWidth = (Util.getwidth(getActivity()) - Util.dip2px(
				getActivity(), 29)) / 2;
		int maintainHeight = maintainWidth * 300 / 346;
		LinearLayout.LayoutParams maintainLeftLp = (LayoutParams) maintainLayoutLeftIv
				.getLayoutParams();
		maintainLeftLp.height = maintainHeight;
		maintainLayoutLeftIv.setLayoutParams(maintainLeftLp);
		LinearLayout.LayoutParams maintainRightLp = (LayoutParams) maintainLayoutRightIv
				.getLayoutParams();
		maintainRightLp.height = maintainHeight;
		maintainLayoutRightIv.setLayoutParams(maintainRightLp);

		LinearLayout.LayoutParams newInfoLp = (LayoutParams) newInfoLayout
				.getLayoutParams();
		// At width 1080: new-info block 1080*180/750 = 259 px, countdown block 691 px, each
		// countdown digit box 63 wide and 63*80/44 = 114 high, star pager 1080/2.8 = 385 px.
		int newInfoHeight = Util.getwidth(getActivity()) * 180 / 750;
		newInfoLp.height = newInfoHeight;
		newInfoLayout.setLayoutParams(newInfoLp);
		int countdownSubHeight = Util.getwidth(getActivity()) * 480 / 750;
		LinearLayout.LayoutParams countdownSubLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, countdownSubHeight);
		countdownSubLayout.setLayoutParams(countdownSubLp);
		int countdownTvWidth = Util.getwidth(getActivity()) * 44 / 750;
		int countdownTvHeight = countdownTvWidth * 80 / 44;
		LinearLayout.LayoutParams countdownTvLp = new LayoutParams(
				countdownTvWidth, countdownTvHeight);
		countdownTvLp.leftMargin = Util.dip2px(getActivity(), 2);
		countdownTvLp.rightMargin = Util.dip2px(getActivity(), 2);
		int starHeight = (int) (Util.getwidth(getActivity()) / 2.8);
		LinearLayout.LayoutParams starLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, starHeight);
		starLp.topMargin = Util.dip2px(getActivity(), 15);
		starSubLayout.setLayoutParams(starLp);

		starLeftBtn.setOnClickListener(this);
		starRightBtn.setOnClickListener(this);
		// One LayoutParams object is shared by the four countdown boxes, so changing it changes
		// all of them.
		countdownDayTv.setLayoutParams(countdownTvLp);
		countdownHourTv.setLayoutParams(countdownTvLp);
		countdownMinTv.setLayoutParams(countdownTvLp);
		countdownSecondTv.setLayoutParams(countdownTvLp);

		categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
		catePager.setAdapter(categoryAdapter);
		refreshView.setOnRefreshListener(this);
		Util.setViewPagerScrollSpeed(bannerVp, getActivity(), 1000);
		// Banner positions run through a very large virtual range, so the lit dot is position
		// modulo the dot count. Example: 4 dots and position 4001 light dot 1 and store 4002 as
		// the next page for FLAG_BANNER_MOVE.
		bannerVp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Stores the page after the selected one, which handler FLAG_BANNER_MOVE will move to
				// next.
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

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		productMap = new HashMap<String, ArrayList<GoodsInfoBean>>();
		selectPositionMap = new HashMap<String, Integer>();
		selectPositionPageMap = new HashMap<String, Integer>();
		totalPageMap = new HashMap<String, Integer>();
		screenBtn.setOnClickListener(this);
		topScreenBtn.setOnClickListener(this);
		// The header becomes a non-selectable row ahead of the goods in the list, so list
		// positions used for jumps count it.
		refreshView.getRefreshableView().addHeaderView(headerView, null, false);
		// Starts with an empty banner list. refreshViewAndsaveCache later fills it through
		// bannerAdapter.refresh.
		bannerAdapter = new HomeViewPagerAdapter(new ArrayList<AdvBean>(),
				getActivity(), "home_click_top", "home_top", "6_");
		bannerVp.setAdapter(bannerAdapter);

		// 加载多布局轮播图

		Util.setViewPagerScrollSpeed(bannerVp, getActivity(), 1000);
		// The list adapter starts with no goods. It is filled by refresh, addItem or
		// refreshBfdData for the selected tab.
		listViewAdapter = new GoodsListAdapter(getActivity(), null,
				"home_list");
		listViewAdapter.setFrag(this);
		listViewAdapter.setClickListener(this);
		refreshView.setAdapter(listViewAdapter);
		actAdapter = new HomeActV170Adapter(activityList, getActivity());
		actGallery.setAdapter(actAdapter);
		actGallery.setOnItemClickListener(this);
		refreshView.setOnRefreshListener(this);
		// Pull-up paging stays off until refreshViewAndsaveCache sees that the selected tab has
		// pages left and switches to Mode.BOTH.
		refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);

		// The pinned tab bar starts hidden. The scroll listener shows it once scrollY passes
		// headViewHeight.
		topScrollRootLayout.setVisibility(View.INVISIBLE);
		refreshView.getRefreshableView().setOnScrollListener(
				new OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

						// The back-to-top button appears only when scrolling stops, the pinned bar
						// is showing and the list is below the header. is2topbtnShow suppresses it
						// for the one idle event after scroll2Top forced a jump, and is then set
						// true again.
						if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
							if (topScrollRootLayout.getVisibility() == View.VISIBLE
									&& scrollY > headViewHeight
									&& is2topbtnShow) {
								bottom2TopBtn.setVisibility(View.VISIBLE);
							} else {
								bottom2TopBtn.setVisibility(View.GONE);
							}
							is2topbtnShow = true;
						} else {
							bottom2TopBtn.setVisibility(View.GONE);
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Until the header is measured, headViewHeight is 0 and nothing is
						// tracked, so no bar swapping happens.
						if (headViewHeight == 0) {
							return;
						}
						// The height and top of the first visible row are stored per position in
						// recordSp. getScrollY sums these to rebuild the total offset, which
						// ListView itself does not report.
						mCurrentfirstVisibleItem = firstVisibleItem;
						View firstView = view.getChildAt(0);
						if (null != firstView) {
							ItemRecod itemRecord = recordSp
									.get(firstVisibleItem);
							if (null == itemRecord) {
								itemRecord = new ItemRecod();
							}
							itemRecord.height = firstView.getMeasuredHeight();
							itemRecord.top = firstView.getTop();
							recordSp.append(firstVisibleItem, itemRecord);
						}
						// Work happens only when the offset changed. Alpha is the offset clamped
						// to 255: at 100 px the bar is white at alpha 100, and from 255 px on it
						// is opaque and the search box switches to the gray background.
						if (scrollY != getScrollY()) {
							scrollY = getScrollY();
							topLayout.setBackgroundColor(Color.argb(
									(scrollY >= 255 ? 255 : scrollY), 255, 255,
									255));
							searchLayout
									.setBackgroundResource((scrollY >= 255 ? R.drawable.home_search_gray_bg
											: R.drawable.home_search_white_bg));
							// Past the header, scroll tracking moves to the pinned bar, which is
							// set to the in-header bar's horizontal offset so both show the same
							// tabs. Scrolling back reverses this and clears selectPositionMap, so
							// the rows remembered per tab are forgotten.
							if (scrollY > headViewHeight) {
								topScrollView
										.setIScrollChangeListener(new IScrollChangeListener() {
											@Override
											public void ScrollChanged(int x) {
												scrollWidth = x;
											}
										});

								hScrollView.setIScrollChangeListener(null);
								scrollX(topScrollView, scrollWidth, false);
								if (topScrollRootLayout.getVisibility() != View.VISIBLE)
									topScrollRootLayout
											.setVisibility(View.VISIBLE);
							} else {

								selectPositionMap.clear();
								topScrollView.setIScrollChangeListener(null);

								hScrollView
										.setIScrollChangeListener(new IScrollChangeListener() {
											@Override
											public void ScrollChanged(int x) {
												scrollWidth = x;
											}
										});
								scrollX(hScrollView, scrollWidth, false);
								if (topScrollRootLayout.getVisibility() != View.INVISIBLE)
									topScrollRootLayout
											.setVisibility(View.INVISIBLE);
							}
						}
					}
				});

	}
	

	/**
	 * Rebuilds the list's vertical offset from recorded rows. It sums the heights before the first
	 * visible row, stopping at the first gap. It adds the header height when row 0 was never
	 * recorded and more than one row is above. It subtracts the first visible row's top. Example:
	 * rows 0 and 1 at 600 and 300, first visible row 2 with top -50, gives 900+50 = 950.
	 */
	private int getScrollY() {
		int height = 0;
		for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
			if (null != recordSp.get(i)) {
				ItemRecod itemRecod = recordSp.get(i);
				height += itemRecod.height;
			} else {
				break;
			}
		}
		if (mCurrentfirstVisibleItem > 1 && null == recordSp.get(0)) {
			height += headerView.getMeasuredHeight();
		}
		ItemRecod itemRecod = recordSp.get(mCurrentfirstVisibleItem);
		if (null == itemRecod) {
			itemRecod = new ItemRecod();
		}

		return height - itemRecod.top;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Same banner page handling as the listener that init sets on bannerVp.
	 */
	@Override
	public void onPageSelected(int position) {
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
	 * Jumps to x or animates a tab bar there, and records x in scrollWidth. The scroll listener
	 * uses scrollWidth to line the other bar up.
	 */
	private void scrollX(HorizontalScrollView scrollView, int scrollWidth,
			boolean isNeedscroll) {
		if (isNeedscroll) {
			scrollView.smoothScrollTo(scrollWidth, 0);
		} else {
			scrollView.scrollTo(scrollWidth, 0);
		}
		this.scrollWidth = scrollWidth;
		scrollView.requestLayout();
	}

	/**
	 * Every list and home request goes through here. The flag is passed back to onNetResult and
	 * onNetComplete: FLAG_ALL reloads the whole page, FLAG_SECONDLIST replaces the current tab's list, and FLAG_ADDSECOND
	 * appends the next page.
	 */
	private void requestSecondList(boolean isNeedLoading,
			boolean isNeedCache, boolean isNeedSaveCache,
			String requsetModelType, String typeId, String pageIndex, int flag) {
		// The loading dialog is shown only while this fragment's activity is on top. In the calls
		// here, requsetModelType is "-1" for whole-page loads and "2" for tab lists, and pageIndex
		// is a decimal string.
		if (isNeedLoading && ExitAppUtils.getInstance().getTopActivity() == getActivity()) {
			ViewUtils.showLoadingDialog(getActivity(), true);
		}
		String[] keys = mNetController.getStrArr("requsetModelType", "typeId",
				"pageIndex");
		String[] values = mNetController.getStrArr(requsetModelType, typeId,
				pageIndex);
		// This fragment is passed as the listener, so replies come back to onNetResult and
		// onNetComplete tagged with flag. The two cache switches and CACHE_FILENAME go to the
		// controller.
		mNetController.requestNet(true, "home/index", keys, values, this,
				isNeedCache, isNeedSaveCache, flag, CACHE_FILENAME);
	}

	@Override
	public void onClick(View v) {
		// Taps that come too close together are dropped by UtilClick.isFastClick before any case
		// runs.
		if (UtilClick.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.home_fragment_searchLayout:// 搜索
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this),
					"search_button", ""));
			startActivity(SearchAct.class);
			break;
		// Cart and feedback both need a login; otherwise toLogin is called instead of opening the
		// screen.
		case R.id.home_fragment_cartBtn:
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this),
					"enter_shopping_cart", ScUtil.getScStr(ShoppingCartAct.class)));
			// 点击去购物车
			if (!isLogin()) {
				toLogin();
			} else {
				startActivity(ShoppingCartAct.class);
			}
			break;
		case R.id.home_fragment_bulletinTv:
			startHideAnim();
			break;
		case R.id.home_fragment_2topBtn:
			// 滑动到顶部
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this),
					"back_top", ""));
			scroll2Top();
			break;
		case R.id.home_fragment_writeBtn:
			// 意见反馈
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this),
					"enter_shopping_cart", ScUtil.getScStr(FeedbackAct.class)));
			if (isLogin())
				startActivity(FeedbackAct.class);
			else
				toLogin();
			break;
		case R.id.home_fragment_headView_v170_advIv:// 点击顶部广告
			// advIv shows item 0 of bannerAdvList, so a tap opens that item. An empty list makes
			// the tap do nothing.
			if (!Util.isEmpty(bannerAdvList)) {
				toNextAct(bannerAdvList.get(0));
			}

			break;
		case R.id.home_fragment_v170_starLayout_leftBtn:
			// The star arrows step the pager one page, and the left arrow stops at page 0. The
			// pager's onPageSelected then updates curStarItem and the arrow visibility.
			if (starVp != null && curStarItem > 0) {
				curStarItem--;
				starVp.setCurrentItem(curStarItem);
			}
			break;
		case R.id.home_fragment_v170_starLayout_rightBtn:
			if ((starVp != null) && (viewData != null)
					&& (curStarItem < viewData.size())) {
				curStarItem++;
				starVp.setCurrentItem(curStarItem);
			}
			break;
		case R.id.home_fragment_v170_type_btn:// 点击全部筛选
			MobclickAgent.onEvent(getActivity(), "Home_ClickAll");
			ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this),
					"home_screen", ScUtil.getScStr(SearchFilterForResultActV220.class)));
			// Opens the filter screen with key_refer set to home_list_refer and the shared enter
			// animation.
			Intent allIntent = new Intent(getActivity(),
					SearchFilterForResultActV220.class);
			allIntent.putExtra("key_refer", "home_list_refer");
			startActivity(allIntent);
			getActivity().overridePendingTransition(
					R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			break;
		default:
			break;
		}
	}

	private void scroll2Top() {
		// Animates to row 0 over 200 ms. The delayed check then snaps there with setSelection if
		// the animation fell short, and clears is2topbtnShow so the next idle event keeps the
		// button hidden.
		refreshView.getRefreshableView().smoothScrollToPositionFromTop(0, 0, 200);
		Handler handler = new Handler();
		// 平滑滚动结束后仍未到顶时，直接定位到顶部
		handler.postDelayed(new Runnable() {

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
		// Cached content is rendered as a full-page load (FLAG_ALL), so sections missing from the cache
		// are hidden. It is not saved back, since it came from the cache.
		if (obj != null) {
			ViewUtils.dismissLoadingDialog(getActivity());
			errLayout.setVisibility(View.GONE);
			cacheData = (HomeCacheBean) obj;

			// The saved live lists are moved into the tmp slots that refreshViewAndsaveCache
			// consumes, the same path a network response takes.
			tmpBannerList = cacheData.getBannerList();
			tmpActivityList = cacheData.getActivityList();
			tmpCategoryList = cacheData.getCategoryList();
			tmpEntranceList = cacheData.getEntranceList();
			tmpFuctionList = cacheData.getFuctionList();
			// productMap is replaced whole. A saved cache holds only the first tab's goods, so
			// other tabs are requested when they are opened.
			productMap = cacheData.getProductMap();
			typeList = cacheData.getTypeList();
			tmpBannerAdvList = cacheData.getBannerAdvList();
			tmpGloveRecList = cacheData.getGloveRecList();
			tmpRecBiz = cacheData.getRecBiz();
			tmpDayNewAdd = cacheData.getDayNewAdd();
			tmpActivityCountDown = cacheData.getActivityCountDown();
			tmpHotTopicRec = cacheData.getHotTopicRec();
			tmpStarUsers = cacheData.getStarUsers();
			newProductsNum = cacheData.getDayNewAddGoodsNum();

			refreshViewAndsaveCache(false, false, FLAG_ALL);
		}

	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Code 0 means success. Any other code, or a body that fails to parse, rolls the selected
		// tab's page counter back by one so a retry asks for the same page, leaves isSucc false
		// and keeps the server message in errMsg.
		if (baseBean.getCode() == 0) {
			tmpTimeStamp = baseBean.getTimeStamp();
			// FLAG_BFD_XZ_LIST and FLAG_BFD_XZ_FOCUS_LIST are xz/list answers to the recommendation lookups, not home/index data.
			// They are wrapped in a HomeInfoBean carrying only the goods list and a total of 2
			// pages, so the shared storing code below can handle them.
			if (flag == FLAG_BFD_XZ_LIST
					|| flag == FLAG_BFD_XZ_FOCUS_LIST) {
				isSucc = true;
				bfdXzListBean = NetControllerV171.parseJsonToObj(
						baseBean.getData(), SearchFilterInfoV220Bean.class);
				netData = bfdXzListBean == null ? null : new HomeInfoBean();
				// Results longer than 40 are cut to the first 40 in a new list. Example: 55 goods
				// keep indexes 0 to 39, while 40 or fewer pass unchanged.
				if (netData == null || Util.isEmpty(bfdXzListBean.getResult())
						|| bfdXzListBean.getResult().size() <= 40) {
				} else {
					bfdXzListBean.setResult(new ArrayList<GoodsInfoBean>(
							bfdXzListBean.getResult().subList(0, 40)));
				}
				if (netData != null) {
					netData.setGoodsList(bfdXzListBean.getResult());
					netData.setTotalPage(2);
				}
			} else {
				// json -> HomeInfoBean
				netData = NetControllerV171.parseJsonToObj(
						baseBean.getData(), HomeInfoBean.class);
			}
			if (null != netData) {
				isSucc = true;
				// A response without advs still goes through the section code with an empty
				// HomeAdvsBean, so every ad section comes out empty.
				HomeAdvsBean haBean = netData.getAdvs();
				if (haBean == null) {
					haBean = new HomeAdvsBean();
				}
				// Color string for the new-goods badge. refreshViewAndsaveCache passes it to
				// Color.parseColor, so a non-empty value must be in a format that method accepts,
				// such as #RRGGBB.
				newProductsNum = netData.getDayNewAddGoodsNum();
				newInfoTvColor = netData.getDayNewAddGoodsNumColor();
				// Each tmp list is emptied and refilled from this response. addBean2List ignores a
				// null or empty source, so a missing section leaves its tmp list empty, which a
				// FLAG_ALL render reads as "hide this section".
				if (!Util.isEmpty(tmpBannerList)) {
					tmpBannerList.clear();
				}
				addBean2List(tmpBannerList, haBean.getBanners());
				
				if (!Util.isEmpty(tmpBannerAdvList)) {
					tmpBannerAdvList.clear();
				}
				addBean2List(tmpBannerAdvList, haBean.getMainActivity());
				
				if (!Util.isEmpty(tmpFuctionList)) {
					tmpFuctionList.clear();
				}
				addBean2List(tmpFuctionList, haBean.getAdvRec());
				
				if (!Util.isEmpty(tmpCategoryList)) {
					tmpCategoryList.clear();
				}
				addBean2List(tmpCategoryList, haBean.getHotRec());
				
				if (!Util.isEmpty(tmpActivityList)) {
					tmpActivityList.clear();
				}
				addBean2List(tmpActivityList, haBean.getHotactivitys());
				
				if (!Util.isEmpty(tmpEntranceList)) {
					tmpEntranceList.clear();
				}
				addBean2List(tmpEntranceList, haBean.getCates());
				if (!Util.isEmpty(tmpGloveRecList)) {
					tmpGloveRecList.clear();
				}
				if (null != tmpGloveRecList) {
					tmpGloveRecList.addAll(netData.getGloveRec());
				}
				if (!Util.isEmpty(tmpTypeList)) {
					tmpTypeList.clear();
				}
				if (!Util.isEmpty(tmpRecBiz)) {
					tmpRecBiz.clear();
				}
				addBean2List(tmpRecBiz, haBean.getRecBiz());
				if (!Util.isEmpty(tmpDayNewAdd)) {
					tmpDayNewAdd.clear();
				}
				addBean2List(tmpDayNewAdd, haBean.getDayNewAdd());
				if (!Util.isEmpty(tmpActivityCountDown)) {
					tmpActivityCountDown.clear();
				}
				addBean2List(tmpActivityCountDown, haBean.getActivityCountDown());
				if (!Util.isEmpty(tmpHotTopicRec)) {
					tmpHotTopicRec.clear();
				}
				addBean2List(tmpHotTopicRec, haBean.getHotTopicRec());
				if (!Util.isEmpty(tmpStarUsers)) {
					tmpStarUsers.clear();
				}
				if (null != tmpStarUsers) {
					if (null != netData.getStarUsers()) {
						tmpStarUsers.addAll(netData.getStarUsers());
					}
				}

				// Tabs from the previous response are kept when this one has no labels, as with
				// xz/list answers, which carry only goods.
				if (netData.getLabels() != null) {
					typeList = netData.getLabels();
				}

				// storageSpace maps a tab value to a map from goodsId to row index. It is built
				// below and read by LikeReceiver to find a liked product.
				if (storageSpace == null) {
					storageSpace = new HashMap<String, HashMap<String, String>>();
				}

				ArrayList<GoodsInfoBean> tmpSecondList = netData.getGoodsList();
				// A pulled-up page follows the tab's stored pages, so productMap, the indexes and
				// the cache keep every loaded page. The list on screen gets only the new page.
				if (flag == FLAG_ADDSECOND && !Util.isEmpty(tmpSecondList) && typeList != null
						&& typeList.size() > typeSelectPosition
						&& productMap.get(typeList.get(typeSelectPosition).getValue()) != null) {
					tmpSecondList = new ArrayList<GoodsInfoBean>(productMap.get(typeList.get(typeSelectPosition).getValue()));
					tmpSecondList.addAll(netData.getGoodsList());
				}
				// Example: goods A, B and C map to "0", "1" and "2", their rows in tmpSecondList.
				// With an appended page the index runs on past the earlier pages.
				HashMap<String, String> storageMap = new HashMap<String, String>();

				if (tmpSecondList != null && tmpSecondList.size() > 0) {
					for (GoodsInfoBean homeSecondHandListBean : tmpSecondList) {
						storageMap.put(homeSecondHandListBean.getGoodsId(),
								storageMap.size() + "");
					}

					// 对假的关注刷新
					if (isFocusRefresh) {
						productMap.put("2", tmpSecondList);
						totalPageMap.put("2", netData.getTotalPage());
						// The early return leaves storageSpace and the page counter for tab "2"
						// unchanged.
						return;
					}

					if (typeList != null && !typeList.isEmpty()) {

						// 对猜你喜欢/关注刷新
						if (!isBfdFocusRefresh
								|| (flag != FLAG_BFD_XZ_FOCUS_LIST && flag != FLAG_BFD_XZ_LIST)) {
							// While isBfdFocusRefresh is set, a FLAG_BFD_XZ_LIST/FLAG_BFD_XZ_FOCUS_LIST recommendation result is
							// not stored under the selected tab. The flag is then cleared, so it
							// covers one response only. It starts out true.
							productMap.put(typeList.get(typeSelectPosition)
									.getValue(), tmpSecondList);
							totalPageMap.put(typeList.get(typeSelectPosition)
									.getValue(), netData.getTotalPage());
						}
						isBfdFocusRefresh = false;
						storageSpace.put(typeList.get(typeSelectPosition)
								.getValue(), storageMap);

						// A tab's page counter starts at 1 the first time the tab gets goods.
						// Pull-up increments it before each request.
						if (!selectPositionPageMap.containsKey(typeList.get(
								typeSelectPosition).getValue())) {
							selectPositionPageMap.put(typeList.get(
									typeSelectPosition).getValue(), 1);
						}
					}
				} else {
					// An empty or missing goods list is stored as well, and
					// refreshViewAndsaveCache treats both as having no goods for the tab.
					if (isFocusRefresh) {
						productMap.put("2", tmpSecondList);
						totalPageMap.put("2", netData.getTotalPage());
					} else {
						if (typeList != null && !typeList.isEmpty()) {
							productMap.put(typeList.get(typeSelectPosition)
									.getValue(), tmpSecondList);
							totalPageMap.put(typeList.get(typeSelectPosition)
									.getValue(), netData.getTotalPage());
							storageSpace.put(typeList.get(typeSelectPosition)
									.getValue(), storageMap);
						}
					}
				}

			} else {
				// Example: a pull-up raised the counter from 2 to 3 before its request. A response
				// with no parsable data sets it back to 2.
				if (typeList.size() > typeSelectPosition
						&& typeList.get(typeSelectPosition) != null
						&& typeList.get(typeSelectPosition).getValue() != null) {
					if (selectPositionPageMap.containsKey(typeList.get(
							typeSelectPosition).getValue())) {
						int tmpPage = selectPositionPageMap.get(typeList.get(
								typeSelectPosition).getValue());
						selectPositionPageMap
								.put(typeList.get(typeSelectPosition)
										.getValue(), (--tmpPage));
					}
				} else if (typeList.size() > typeSelectPosition) {
					if (selectPositionPageMap.containsKey(typeList.get(
							typeSelectPosition).getValue())) {
						int tmpPage = selectPositionPageMap.get(typeList.get(
								typeSelectPosition).getValue());
						selectPositionPageMap
								.put(typeList.get(typeSelectPosition)
										.getValue(), (--tmpPage));
					}
				}
				isSucc = false;
				errMsg = baseBean.getMsg();
			}
		} else {
			// Same rollback as above, for a non-zero response code.
			if (typeList.size() > typeSelectPosition
					&& typeList.get(typeSelectPosition) != null
					&& typeList.get(typeSelectPosition).getValue() != null) {
				if (selectPositionPageMap.containsKey(typeList.get(
						typeSelectPosition).getValue())) {
					int tmpPage = selectPositionPageMap.get(typeList.get(
							typeSelectPosition).getValue());
					selectPositionPageMap.put(typeList.get(typeSelectPosition)
							.getValue(), (--tmpPage));
				}
			} else if (typeList.size() > typeSelectPosition) {
				if (selectPositionPageMap.containsKey(typeList.get(
						typeSelectPosition).getValue())) {
					int tmpPage = selectPositionPageMap.get(typeList.get(
							typeSelectPosition).getValue());
					selectPositionPageMap.put(typeList.get(typeSelectPosition)
							.getValue(), (--tmpPage));
				}
			}
			isSucc = false;
			errMsg = baseBean.getMsg();
		}

	}

	/**
	 * Runs after onNetResult for each request and dispatches on the request flag. It then clears
	 * isSucc, errMsg and isFocusRefresh, so they describe one response only.
	 */
	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(getActivity());
		refreshView.onRefreshComplete();
		switch (flag) {
		case FLAG_ALL:
			if (isSucc) {
				// On the first successful full load while the tip flag is set, the flag is turned
				// off and MainActivity's handler is told to show its tip after TIP_DELAY_TIME.
				if (MainActivity.INSTANCE != null && PreferenceUtils.getShowTipState(MainActivity.INSTANCE)
						&& MainActivity.INSTANCE.IsShowDialog()) {
					PreferenceUtils.setShowTipState(MainActivity.INSTANCE, false);
					MainActivity.INSTANCE.handler.sendEmptyMessageDelayed(0, TIP_DELAY_TIME);
				}
				refreshViewAndsaveCache(isNeedSaveCache, false, flag);
				// userNames stays non-null after initBulletin, so the bulletin cycle starts once
				// per fragment instance.
				if (userNames == null) {
					initBulletin();
				}

			} else {
				SToast.showToast(errMsg, getActivity());

				// The retry handler is attached only when the error layout is already visible and
				// no advs were parsed. A tap hides the icon and text and reloads the whole page,
				// with the cache read allowed.
				if (errLayout.getVisibility() == View.VISIBLE
						&& (netData == null || netData.getAdvs() == null)) {
					errLayout.setVisibility(View.VISIBLE);
					errIv.setVisibility(View.VISIBLE);
					errTv.setVisibility(View.VISIBLE);

					errLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							errTv.setVisibility(View.GONE);
							errIv.setVisibility(View.GONE);
							requestSecondList(true, true, false, "-1", "-1",
									"1", FLAG_ALL);
						}
					});
				}
			}
			break;
		case FLAG_SECONDLIST:
			if (isSucc) {
				refreshViewAndsaveCache(isNeedSaveCache, false, flag);
				if (flag == FLAG_SECONDLIST
						&& topScrollRootLayout.getVisibility() == View.VISIBLE) {
					// With the pinned bar showing, list position 2 is placed 57dp from the top, so
					// the new tab's goods start just under the pinned bar.
					refreshView.getRefreshableView().setSelectionFromTop(2,
							Util.dip2px(getActivity(), 57));
				}
			} else {
				// While the error overlay is up, the method returns before the final resets, so
				// isSucc, errMsg and isFocusRefresh keep their values until the next completion.
				if (errLayout.getVisibility() != View.VISIBLE) {
					listViewAdapter.refresh(isSucc, errMsg, R.drawable.icon_no_wlan, Util.getHeight(getActivity()));
					refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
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
		// Recommendation results are shown by handleBfdXzList. When no goods came back, it falls
		// back to a home/index load for tab "1000".
		case FLAG_BFD_XZ_LIST:
			handleBfdXzList(likeRecId);
			break;
		case FLAG_BFD_XZ_FOCUS_LIST:
			handleBfdXzList(focusRecId);
			break;
		default:
			break;
		}
		isSucc = false;
		errMsg = null;
		isFocusRefresh = false;
	}

	/**
	 * Pull-down resets the selected tab's page counter to 1 and reloads the whole page (FLAG_ALL),
	 * skipping the cache read but saving the result. typeId is the selected tab's value, or "-1"
	 * before any tabs exist.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		if (typeList.size() > typeSelectPosition) {
			selectPositionPageMap.put(
					typeList.get(typeSelectPosition).getValue(), 1);
			requestSecondList(false, false, true, "-1",
					typeList.get(typeSelectPosition).getValue(), "1",
					FLAG_ALL);
		} else {
			requestSecondList(false, false, true, "-1", "-1", "1",
					FLAG_ALL);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 加载更多
		if (typeList.size() > typeSelectPosition
				&& typeList.get(typeSelectPosition) != null
				&& typeList.get(typeSelectPosition).getValue() != null) {
			// The counter is incremented before the request, so it always holds the page being
			// asked for. A counter of 1 asks for page 2. Results come back as flag FLAG_ADDSECOND and are
			// appended.
			if (selectPositionPageMap.containsKey(typeList.get(
					typeSelectPosition).getValue())) {
				int tmpPage = selectPositionPageMap.get(typeList.get(
						typeSelectPosition).getValue());
				selectPositionPageMap.put(
						typeList.get(typeSelectPosition).getValue(),
						(++tmpPage));
				requestSecondList(
						false,
						false,
						true,
						"2",
						typeList.get(typeSelectPosition).getValue(),
						selectPositionPageMap
								.get(
										typeList.get(typeSelectPosition)
												.getValue()).toString(),
						FLAG_ADDSECOND);
			} else {
				requestSecondList(false, false, true, "2",
						typeList.get(typeSelectPosition).getValue(), "1",
						FLAG_ADDSECOND);
			}
		} else if (typeList.size() > typeSelectPosition
				&& selectPositionPageMap.containsKey(typeList.get(
						typeSelectPosition).getValue())) {
			// Reached when the selected tab's value is null but a counter exists under that key.
			// The counter still advances, and the request goes out with typeId "-1".
			int tmpPage = selectPositionPageMap.get(typeList.get(
					typeSelectPosition).getValue());
			selectPositionPageMap.put(
					typeList.get(typeSelectPosition).getValue(), (++tmpPage));
			requestSecondList(
					false,
					false,
					true,
					"2",
					"-1",
					selectPositionPageMap.get(
							typeList.get(typeSelectPosition).getValue())
							.toString(), FLAG_ADDSECOND);
		} else {
			// With no usable tab or counter, page 2 is requested for typeId "-1".
			requestSecondList(false, false, true, "2", "-1", "2",
					FLAG_ADDSECOND);
		}
	}

	// 公告栏数据，随机生成文案
	private String getRamdomBulletini() {
		// Both indexes are drawn from 0 to 4999, the capacity that initBulletin gives each list.
		int userNameIndex = (int) (Math.random() * 5000);
		int goodsNameIndex = (int) (Math.random() * 5000);
		// One StringBuffer is reused across calls, and setLength(0) empties it.
		if (bulletinName == null) {
			bulletinName = new StringBuffer();
		} else {
			bulletinName.setLength(0);
		}
		// A run of eleven digits keeps its first three and last four digits with four stars
		// between them, so 12345678901 becomes 123****8901.
		String userName = userNames.get(userNameIndex).replaceAll(
				"(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		bulletinName.append(userName);
		bulletinName.append(Math.random() < 0.5 ? "购买了" : "发布了");
		bulletinName.append(goodsNames.get(goodsNameIndex));
		return bulletinName.toString();
	}

	// 显示公告栏
	private void startShowAnim() {
		// Slides the bulletin in from one full width to the left. The animation is built once and
		// reused, and each show gets fresh random text.
		if (bulletinShowAnim == null) {
			bulletinShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			bulletinShowAnim.setDuration(ANIM_DURATIME);
		}
		bulletinTv.setText(getRamdomBulletini());
		bulletinTv.startAnimation(bulletinShowAnim);
		bulletinTv.setVisibility(View.VISIBLE);
	}

	// 隐藏公告栏
	private void startHideAnim() {
		// Only a visible bulletin is animated out, so FLAG_ANIM_HIDE arriving after a tap has hidden it
		// does nothing.
		if (bulletinTv.getVisibility() == View.VISIBLE) {
			if (bulletinHideAnim == null) {
				bulletinHideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
						-1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
				bulletinHideAnim.setDuration(ANIM_DURATIME);
			}
			bulletinTv.startAnimation(bulletinHideAnim);
			bulletinTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Each tmp list is cleared once copied into its live list, so a second call without new data
	 * leaves those sections as they are. Sections are handled in a fixed order: banner, tabs,
	 * goods, ad slot, menus and the rest. With isNeedSaveCache, the live lists are written to a
	 * HomeCacheBean at the end.
	 */
	private void refreshViewAndsaveCache(boolean isNeedSaveCache,
			boolean isAdd, int flag) {
		refreshView.onRefreshComplete();
		// Sections with new data are rebuilt. A section whose tmp list is empty is hidden only on
		// a full load (FLAG_ALL), so tab loads (FLAG_SECONDLIST/FLAG_ADDSECOND) leave the header alone. isAdd appends goods
		// instead of replacing them.
		errLayout.setVisibility(View.GONE);
		// 顶部轮播图banner
		if (!Util.isEmpty(tmpBannerList)) {
			bannerLayout.setVisibility(View.VISIBLE);
			boolean isSingleIv;
			// A single banner gets no dots and no auto-advance; initPointLayout removes FLAG_BANNER_MOVE
			// in that case.
			if (tmpBannerList.size() == 1) {
				isSingleIv = true;
			} else {
				isSingleIv = false;
			}
			
			bannerList.clear();
			bannerList.addAll(tmpBannerList);
			tmpBannerList.clear();
			// With no adapter yet, the banner box is sized to 860/750 of the width (1238 px at
			// width 1080) and a new adapter is built for the list.
			if (bannerAdapter == null) {
				LinearLayout.LayoutParams llp = (LayoutParams) bannerLayout
						.getLayoutParams();
				llp.height = Util.getwidth(getActivity()) * 860 / 750;
				bannerLayout.requestLayout();
				bannerAdapter = new HomeViewPagerAdapter(bannerList,
						getActivity(), isSingleIv);
				bannerVp.setAdapter(bannerAdapter);
				bannerData = new ArrayList<AdvBean>();
				bannerData.addAll(bannerList);
				initPointLayout(isSingleIv);
			} else {
				boolean isRefresh = false;
				// The dots and start page are reset only when the banner set changed, so a refresh
				// with the same banners does not jump the pager.
				if (!Util.isList1equalList2(bannerList, bannerData)) {
					isRefresh = true;
				}
				bannerAdapter.refresh(bannerList, isSingleIv, isRefresh);

				if (isRefresh) {
					bannerData = new ArrayList<AdvBean>(bannerList);
					initPointLayout(isSingleIv);
				}
			}
		} else if (flag == FLAG_ALL) {
			bannerLayout.setVisibility(View.GONE);
		}

		// 顶部标题菜单
		if (!Util.isEmpty(typeList)) {
			// When the home tab is current, the first tab's width is measured 300 ms later, once
			// laid out. itemWidth is then used to scroll the bars.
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
			// Both tab bars are rebuilt from typeList on each call, one item_type view per tab in
			// each bar, in the same order and with the same click handler index.
			hScrollLayout.removeAllViews();
			topScrollLayout.removeAllViews();
			for (int i = 0; i < typeList.size(); i++) {
				TypeBean bean = typeList.get(i);
				if (i == typeSelectPosition) {
					bean.setSelected(true);
					if (hScrollLayout.getVisibility() == View.VISIBLE) {
						// Scrolls so the selected tab sits one tab from the left edge: itemWidth
						// 200 and i = 3 give 400 px.
						scrollX(hScrollView, itemWidth * (i - 1), true);
					}
					if (topScrollLayout.getVisibility() == View.VISIBLE) {
						scrollX(topScrollView, itemWidth * (i - 1), true);
					}

				} else {
					bean.setSelected(false);
				}
				final RelativeLayout typeLayout = (RelativeLayout) LayoutInflater
						.from(getActivity()).inflate(R.layout.item_type, null);
				final TextView typeNameV = (TextView) typeLayout
						.findViewById(R.id.item_type_text);
				final View bottomLineV = typeLayout
						.findViewById(R.id.item_type_bottom_line);
				typeNameV.setText(bean.getLabel());

				final RelativeLayout topTypeLayout = (RelativeLayout) LayoutInflater
						.from(getActivity()).inflate(R.layout.item_type, null);
				final TextView topTypeNameV = (TextView) topTypeLayout
						.findViewById(R.id.item_type_text);
				typeNameV.setText(bean.getLabel());
				if (bean.isSelected()) {
					typeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					typeNameV.setTextColor(getActivity().getResources()
							.getColor(R.color.red));
					bottomLineV.setVisibility(View.VISIBLE);
				} else {
					typeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					typeNameV.setTextColor(getActivity().getResources()
							.getColor(R.color.d));
					bottomLineV.setVisibility(View.INVISIBLE);
				}
				final View topBottomLineV = topTypeLayout
						.findViewById(R.id.item_type_bottom_line);
				topTypeNameV.setText(bean.getLabel());
				if (bean.isSelected()) {
					topTypeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					topTypeNameV.setTextColor(getActivity().getResources()
							.getColor(R.color.red));
					topBottomLineV.setVisibility(View.VISIBLE);
				} else {
					topTypeNameV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					topTypeNameV.setTextColor(getActivity().getResources()
							.getColor(R.color.d));
					topBottomLineV.setVisibility(View.INVISIBLE);
				}
				typeLayout.setOnClickListener(new onTypeClickListener(i));
				topTypeLayout.setOnClickListener(new onTypeClickListener(i));

				// One LayoutParams is shared by this tab's two underlines. On the first pre-draw
				// where the underline width differs from the text width, both get the text width
				// less 12dp, bottom-centred, and the listener removes itself.
				final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						0, Util.dip2px(getActivity(), 2));
				typeLayout.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {

							@Override
							public boolean onPreDraw() {
								if (bottomLineV.getWidth() != typeNameV
										.getWidth()) {
									rlp.width = typeNameV.getWidth()
											- Util.dip2px(getActivity(), 12);
									rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
									rlp.topMargin = Util.dip2px(getActivity(),
											5);
									bottomLineV.setLayoutParams(rlp);
									topBottomLineV.setLayoutParams(rlp);
									typeLayout.getViewTreeObserver()
											.removeOnPreDrawListener(this);
								}
								return true;
							}
						});
				hScrollLayout.addView(typeLayout);
				topScrollLayout.addView(topTypeLayout);
			}
		}

		// Goods area for the selected tab. Stored goods are shown or appended. Otherwise the
		// follow tab gets recommendations or a login prompt, and any other tab shows a no-data
		// message.
		if (typeList.size() > typeSelectPosition) {

			// 商品列表
			if (productMap.containsKey(typeList.get(typeSelectPosition)
					.getValue())
					&& productMap
							.get(typeList.get(typeSelectPosition).getValue()) != null
					&& productMap.get(
							typeList.get(typeSelectPosition).getValue()).size() > 0) {
				if (!isAdd) {
					// Tab "1000" is the recommendation tab. On FLAG_ALL it shows the server list, then
					// asks for recommendations with likeRecId without a dialog. On other flags
					// the stored list goes straight to refreshBfdData.
					if (("1000").equals(typeList.get(typeSelectPosition)
							.getValue())) {
						if (flag != FLAG_ALL) {
							listViewAdapter
									.refreshBfdData(
											null,
											recommendRequestId,
											productMap
													.get(typeList
															.get(typeSelectPosition)
															.getValue()), ScUtil.getScStr(this));
						} else {
							listViewAdapter.refresh(productMap.get(typeList
									.get(typeSelectPosition).getValue()));
							requestBfdReceommend(
									Util.getBfdUid(getActivity()), likeRecId,
									false);
						}
					} else {
						listViewAdapter.refresh(productMap.get(typeList
								.get(typeSelectPosition).getValue()));
					}
				} else {
					// On an append only the newly received page is added to the adapter;
					// productMap already holds all pages for the tab.
					listViewAdapter.addItem(netData.getGoodsList());
				}
				// Once the page counter reaches the total, pull-up is turned off. For tab "2" on a
				// replace (not an append), focus recommendations are then requested, and
				// isBfdFocusRefresh keeps their FLAG_BFD_XZ_FOCUS_LIST result from overwriting the list stored for
				// tab "2".
				if (selectPositionPageMap.containsKey(typeList.get(
						typeSelectPosition).getValue())
						&& totalPageMap.containsKey(typeList.get(
								typeSelectPosition).getValue())
						&& selectPositionPageMap.get(
								typeList.get(typeSelectPosition).getValue())
								.intValue() >= totalPageMap.get(
								typeList.get(typeSelectPosition).getValue())
								.intValue()) {
					refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
					if (!isAdd&&"2".equals(typeList.get(typeSelectPosition).getValue())){
						requestBfdReceommend(
								Util.getBfdUid(getActivity()),
								focusRecId, true);
						isBfdFocusRefresh = true;
					}
				} else {
					// Pages remain, so pull-up loading is turned on. Example: counter 2 against
					// totalPage 5.
					refreshView.setMode(Mode.BOTH);
				}
			} else if (isAdd) {
				// An append with nothing stored for the tab turns pull-up off.
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else if ("2".equals(typeList.get(typeSelectPosition).getValue())) {
				// Follow tab with no goods: a logged-in user gets focus recommendations with a
				// loading dialog, and anyone else gets the login message.
				if (PreferenceUtils.isLogin(getActivity())) {
					requestBfdReceommend(Util.getBfdUid(getActivity()),
							focusRecId, true);
					isBfdFocusRefresh = true;
				} else {
					listViewAdapter.refresh(false, "您还没有登录呢~",
							R.drawable.focus_errimg, Util.getHeight(getActivity()));
				}
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			} else {
				listViewAdapter.refresh(false, "没有找到您想要的数据",
						R.drawable.icon_no_wlan, Util.getHeight(getActivity()));
				refreshView.setMode(Mode.PULL_DOWN_TO_REFRESH);
			}
		}

		// headViewHeight is the header's measured height less 87dp. It is re-measured after every
		// refresh because sections may have been shown or hidden. API 16 and up waits for the next
		// pre-draw, older versions wait 300 ms.
		if (Build.VERSION.SDK_INT >= 16) {
			vo = headerView.getViewTreeObserver();
			hasFatherMeasured = false;
			vo.addOnPreDrawListener(new OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (!hasFatherMeasured) {
						hasFatherMeasured = true;
						headViewHeight = headerView.getMeasuredHeight()
								- Util.dip2px(getActivity(), 87);
						headerView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
					}
					return true;
				}
			});
		} else {
			headerView.postDelayed(new Runnable() {
				public void run() {
					headViewHeight = headerView.getMeasuredHeight()
							- Util.dip2px(getActivity(), 87);
				}
			}, 300);
		}

		// The ad slot shows item 0 of bannerAdvList. A .gif URL is fed to the GifMovieView as
		// bytes, and other images go through ImageLoader.
		if (tmpBannerAdvList != null && tmpBannerAdvList.size() > 0) {
			advIv.setVisibility(View.VISIBLE);
			bannerAdvList.clear();
			bannerAdvList.addAll(tmpBannerAdvList);
			tmpBannerAdvList.clear();
			if (bannerAdvList.get(0).getPicUrl().endsWith(".gif")) {
				final String loadUri = bannerAdvList.get(0).getPicUrl();
				// When the disk cache has a file, its bytes are read with readGifFromCache. On
				// IOException the image is loaded again and read once more on completion, and if
				// that read also fails the loaded bitmap becomes the background.
				if (ImageLoader.getInstance().getDiscCache().get(loadUri)
						.getPath() != null) {
					try {
						advIv.setMoviebyte(readGifFromCache(loadUri));
					} catch (IOException e1) {
						ImageLoader.getInstance().displayImage(loadUri,
								advIv, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri,
											View view) {

									}

									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String imageUri, View view,
											Bitmap loadedImage) {
										try {
											if (Util.getTagWithImageView(advIv,loadUri)) {
												advIv.setMoviebyte(readGifFromCache(loadUri));
												advIv.setTag(R.id.home_imageview_tag1,
														loadUri);
											}
										} catch (IOException e) {
											advIv.setBackground(new BitmapDrawable(
													loadedImage));
											e.printStackTrace();
										}
									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {

									}

								});
					}
				}
			} else {
				ImageLoader.getInstance().displayImage(bannerAdvList.get(0).getPicUrl(), advIv);
			}
		} else if (flag == FLAG_ALL) {
			advIv.setVisibility(View.GONE);
			if (!Util.isEmpty(bannerAdvList)) {
				bannerAdvList.clear();
			}
		}

		// 分类菜单
		if (tmpFuctionList != null && tmpFuctionList.size() > 0
				&& !Util.isList1equalList2(tmpFuctionList, fuctionList)) {
			// Reached only when the new items differ from the shown ones. The menu views are then
			// recreated from scratch.
			fuctionLayout.removeAllViews();
			fuctionList.clear();
			fuctionList.addAll(tmpFuctionList);
			tmpFuctionList.clear();
			fuctionLayout.setVisibility(View.VISIBLE);
			// Each cell is a fifth of the width less 30dp, and 120/750 of the width high, which is
			// 172 px at width 1080.
			LinearLayout.LayoutParams fuctionLp = new LinearLayout.LayoutParams(
					(Util.getwidth(getActivity()) - Util.dip2px(getActivity(),
							30)) / 5, Util.getwidth(getActivity()) * 120 / 750);
			for (int i = 0; i < fuctionList.size(); i++) {
				final GifMovieView fuctView = new GifMovieView(getActivity());
				fuctView.setScaleType(ScaleType.FIT_XY);
				if (Util.getTagWithImageView(fuctView,
						fuctionList.get(i).getPicUrl())) {

					// 兼容gif
					if (!fuctionList.get(i).getPicUrl().endsWith(".gif")) {
						ImageLoader.getInstance().displayImage(fuctionList.get(i).getPicUrl(), fuctView);
					} else {
						final String loadUri = fuctionList.get(i).getPicUrl();
						if (ImageLoader.getInstance().getDiscCache()
								.get(loadUri).getPath() != null) {
							try {
								fuctView.setMoviebyte(readGifFromCache(loadUri));
							} catch (IOException e1) {
								ImageLoader.getInstance().displayImage(
										loadUri, fuctView,
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {

											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {
												try {
													if (Util.getTagWithImageView(fuctView,loadUri)) {
														fuctView.setMoviebyte(readGifFromCache(loadUri));
														fuctView.setTag(
																R.id.home_imageview_tag1,
																loadUri);
													}
												} catch (IOException e) {
													fuctView.setBackground(new BitmapDrawable(
															loadedImage));
													e.printStackTrace();
												}
											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
							}
						} else {
							ImageLoader.getInstance().displayImage(fuctionList.get(i).getPicUrl(), fuctView);
						}
					}
					fuctView.setTag(R.id.home_imageview_tag1, fuctionList.get(i).getPicUrl());
				}
				fuctView.setLayoutParams(fuctionLp);
				fuctView.setOnClickListener(new FuctionClickListener(fuctionList
						.get(i)));
				fuctionLayout.addView(fuctView);
			}
		} else if (flag == FLAG_ALL
				&& (tmpFuctionList == null || tmpFuctionList.size() == 0)) {
			fuctionLayout.setVisibility(View.GONE);
			if (!Util.isEmpty(fuctionList)) {
				fuctionList.clear();
			}
		}

		if (tmpCategoryList != null && tmpCategoryList.size() > 0) {
			cateLayout.setVisibility(View.VISIBLE);
			categoryList.clear();
			categoryList.addAll(tmpCategoryList);
			tmpCategoryList.clear();
			cateGroupLayout.removeAllViews();
			// categoryAdapter.refresh returns the page count. Dots are shown only when there is
			// more than one page.
			int cateSize = categoryAdapter.refresh(categoryList);
			if (cateSize > 1) {
				images = new ArrayList<ImageView>();
				cateGroupLayout.setVisibility(View.VISIBLE);
				for (int j = 0; j < cateSize; j++) {
					ImageView image = new ImageView(getActivity());
					if (j == 0) {
						image.setImageResource(R.drawable.banner_glide_h);
					} else {
						image.setImageResource(R.drawable.banner_glide_n);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 5, 5, 5);
					image.setLayoutParams(lp);
					cateGroupLayout.addView(image);
					images.add(image);
				}
				// The start page is set once, while cateCurPager is still 0. Three pages give
				// 3000, which leaves room to swipe either way.
				if (cateCurPager == 0) {
					// 等于真实总条数乘以1000，实现”无限轮播“的效果
					cateCurPager = cateSize * 1000;
					catePager.setCurrentItem(cateCurPager, false);
				}
			} else {
				cateGroupLayout.setVisibility(View.GONE);
			}
		} else if (flag == FLAG_ALL) {
			cateLayout.setVisibility(View.GONE);
			if (!Util.isEmpty(categoryList)) {
				categoryList.clear();
			}
		}

		if (tmpActivityList != null && tmpActivityList.size() > 0) {
			activityList.clear();
			activityList.addAll(tmpActivityList);
			tmpActivityList.clear();
			actLayout.setVisibility(View.VISIBLE);
			actAdapter.onRefresh(activityList);
			// The gallery gets the same one-time large start index, needing at least two
			// activities. onItemClick maps back to an item with position % size.
			if (actGallerypage == 0 && activityList.size() > 1) {
				actGallerypage = activityList.size() * 1000;
				actGallery.setSelection(actGallerypage, false);
			}
		} else if (flag == FLAG_ALL) {
			actLayout.setVisibility(View.GONE);
			if (!Util.isEmpty(activityList)) {
				activityList.clear();
			}
		}
		
		// Needs more than four entries. The first five fill entranceView1 to entranceView5, and
		// any further entries stay in entranceList without a view.
		if (tmpEntranceList != null && tmpEntranceList.size() > 4) {
			entranceList.clear();
			entranceList.addAll(tmpEntranceList);
			tmpEntranceList.clear();
			entranceLayout.setVisibility(View.VISIBLE);
			if (Util.getTagWithImageView(entranceView1, entranceList.get(0).getPicUrl())) {
				ImageLoader.getInstance().displayImage(entranceList.get(0).getPicUrl(), entranceView1);
				entranceView1.setTag(R.id.home_imageview_tag1,
						entranceList.get(0).getPicUrl());
			}
			if (Util.getTagWithImageView(entranceView2, entranceList.get(1).getPicUrl())) {
				ImageLoader.getInstance().displayImage(entranceList.get(1).getPicUrl(), entranceView2);
				entranceView2.setTag(R.id.home_imageview_tag1,
						entranceList.get(1).getPicUrl());
			}
			if (Util.getTagWithImageView(entranceView3, entranceList.get(2).getPicUrl())) {
				ImageLoader.getInstance().displayImage(entranceList.get(2).getPicUrl(), entranceView3);
				entranceView3.setTag(R.id.home_imageview_tag1,
						entranceList.get(2).getPicUrl());
			}
			if (Util.getTagWithImageView(entranceView4, entranceList.get(3).getPicUrl())) {
				ImageLoader.getInstance().displayImage(entranceList.get(3).getPicUrl(), entranceView4);
				entranceView4.setTag(R.id.home_imageview_tag1,
						entranceList.get(3).getPicUrl());
			}
			if (Util.getTagWithImageView(entranceView5, entranceList.get(4).getPicUrl())) {
				ImageLoader.getInstance().displayImage(entranceList.get(4).getPicUrl(), entranceView5);
				entranceView5.setTag(R.id.home_imageview_tag1,
						entranceList.get(4).getPicUrl());
			}
			entranceView1.setOnClickListener(this);
			entranceView2.setOnClickListener(this);
			entranceView3.setOnClickListener(this);
			entranceView4.setOnClickListener(this);
			entranceView5.setOnClickListener(this);
		} else if (flag == FLAG_ALL) {
			entranceLayout.setVisibility(View.GONE);
			if (!Util.isEmpty(entranceList)) {
				entranceList.clear();
			}
		}

		// 推荐商品
		if (!Util.isEmpty(tmpGloveRecList)) {
			recommendedTitleTv.setVisibility(View.VISIBLE);
			recommendedLayout.setVisibility(View.VISIBLE);
			if (!Util.isEmpty(gloveRecList)) {
				gloveRecList.clear();
			}
			gloveRecList.addAll(tmpGloveRecList);
			tmpGloveRecList.clear();
			// A size one short of a multiple of six gets a tile with only a thumbnail to complete
			// the last group of six: 11 goods become 12, while 10 stay 10.
			if (gloveRecList.size() % 6 == 5) {
				GoodsInfoBean toAllBean = new GoodsInfoBean();
				toAllBean.setGoodsThumb("http://static.shop.example/mobile/images/gloves_more.png");
				gloveRecList.add(toAllBean);
			}
			recAdapter.Refesh(gloveRecList);
		} else if (flag == FLAG_ALL) {
			recommendedTitleTv.setVisibility(View.GONE);
			recommendedLayout.setVisibility(View.GONE);
			if (!Util.isEmpty(gloveRecList)) {
				gloveRecList.clear();
			}
		}

		// 2个广告位
		if (!Util.isEmpty(tmpRecBiz) && tmpRecBiz.size() > 1) {
			// Needs at least two items, with item 0 on the left and item 1 on the right. Each
			// click handler is set only when its image is loaded into the view.
			maintainLayoutRootView.setVisibility(View.VISIBLE);
			if (!Util.isEmpty(recBiz)) {
				recBiz.clear();
			} else {
				recBiz = new ArrayList<AdvBean>();
			}
			recBiz.addAll(tmpRecBiz);
			tmpRecBiz.clear();
			if (Util.getTagWithImageView(maintainLayoutLeftIv, recBiz.get(0).getPicUrl())) {
				ImageLoader.getInstance().displayImage(recBiz.get(0).getPicUrl(), maintainLayoutLeftIv);
				maintainLayoutLeftIv.setTag(R.id.home_imageview_tag1, recBiz
						.get(0).getPicUrl());
				maintainLayoutLeftIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = AdsUtil.go2NextAct(getActivity(),
								recBiz.get(0));
						if (intent != null) {
							getActivity().startActivity(intent);
						}
					}
				});
			}
			if (Util.getTagWithImageView(maintainLayoutRightIv, recBiz.get(1).getPicUrl())) {
				ImageLoader.getInstance().displayImage(recBiz.get(1).getPicUrl(), maintainLayoutRightIv);
				maintainLayoutRightIv.setTag(R.id.home_imageview_tag1,
						recBiz.get(1).getPicUrl());
				maintainLayoutRightIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = AdsUtil.go2NextAct(getActivity(),
								recBiz.get(1));
						if (intent != null) {
							getActivity().startActivity(intent);
						}
					}
				});
			}
		} else if (flag == FLAG_ALL) {
			maintainLayoutRootView.setVisibility(View.GONE);
			if (!Util.isEmpty(recBiz)) {
				recBiz.clear();
			}
		}

		if (!Util.isEmpty(tmpDayNewAdd)) {
			newInfoLayout.setVisibility(View.VISIBLE);
			if (!Util.isEmpty(dayNewAdd)) {
				dayNewAdd.clear();
			} else {
				dayNewAdd = new ArrayList<AdvBean>();
			}
			dayNewAdd.addAll(tmpDayNewAdd);
			tmpDayNewAdd.clear();

			// An empty color falls back to a drawable background. Otherwise Color.parseColor reads
			// the server's string.
			if (Util.isEmpty(newInfoTvColor)) {
				newInfoTvLayout.setBackgroundResource(R.drawable.home_pic_jb);
			} else {
				newInfoTvLayout.setBackgroundColor(Color
						.parseColor(newInfoTvColor));
			}
			newInfoTv.setText(Util.isEmpty(newProductsNum)?"0":newProductsNum);

			// The background image is fetched with loadImage and applied only when a bitmap
			// arrives. The tap handler is attached at the same moment, so the block is not
			// clickable before its image loads.
			if (Util.getTagWithImageView(newInfoLayout,
					dayNewAdd.get(0).getPicUrl())) {
				ImageLoader.getInstance().loadImage(
						dayNewAdd.get(0).getPicUrl(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									newInfoLayout
											.setBackground(new BitmapDrawable(
													loadedImage));
									newInfoLayout.setTag(
											R.id.home_imageview_tag1, dayNewAdd
													.get(0).getPicUrl());
									newInfoLayout
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													Intent intent = AdsUtil
															.go2NextAct(
																	getActivity(),
																	dayNewAdd
																			.get(0));
													if (intent != null) {
														getActivity()
																.startActivity(
																		intent);
													}
												}
											});
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}
		} else if (flag == FLAG_ALL) {
			newInfoLayout.setVisibility(View.GONE);
			if (!Util.isEmpty(dayNewAdd)) {
				dayNewAdd.clear();
			}
		}

		// Needs at least four items. Item 0 supplies the countdown window and the left image, and
		// items 1 to 3 supply three linked images. timeStamp is re-based on this response's server
		// time.
		if (!Util.isEmpty(tmpActivityCountDown)
				&& tmpActivityCountDown.size() > 3) {
			countdownRootView.setVisibility(View.VISIBLE);
			if (!Util.isEmpty(activityCountDown)) {
				activityCountDown.clear();
			} else {
				activityCountDown = new ArrayList<AdvBean>();
			}
			activityCountDown.addAll(tmpActivityCountDown);
			tmpActivityCountDown.clear();
			startTime = activityCountDown.get(0).getActivityStartTime();
			endTime = activityCountDown.get(0).getActivityEndTime();
			timeStamp = tmpTimeStamp;
			if (Util.getTagWithImageView(countdownLeftLayout,
					activityCountDown.get(0).getPicUrl())) {
				ImageLoader.getInstance().loadImage(
						activityCountDown.get(0).getPicUrl(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									countdownLeftLayout
											.setBackground(new BitmapDrawable(
													loadedImage));
									countdownLeftLayout.setTag(
											R.id.home_imageview_tag1,
											activityCountDown.get(0)
													.getPicUrl());
									countdownLeftLayout
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View arg0) {
													Intent intent = AdsUtil
															.go2NextAct(
																	getActivity(),
																	activityCountDown
																			.get(0));
													if (intent != null) {
														getActivity()
																.startActivity(
																		intent);
													}
												}
											});
									// The countdown loop starts again only after the left image
									// has loaded. Removing both flags first keeps a single tick
									// chain.
									mHandler.removeMessages(FLAG_COUNT_ING);
									mHandler.removeMessages(FLAG_COUNT_START);
									mHandler.sendEmptyMessage(FLAG_COUNT_START);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}

			if (Util.getTagWithImageView(countdownTopIv,
					activityCountDown.get(1).getPicUrl())) {
				ImageLoader.getInstance().displayImage(
						activityCountDown.get(1).getPicUrl(),
						countdownTopIv);
				countdownTopIv.setTag(R.id.home_imageview_tag1,
						activityCountDown.get(1).getPicUrl());
				// Link URLs are captured when the view is bound. A click with an empty link does
				// nothing; other links go through AdsUtil.go2NextAct.
				final String topIvLinkUrl = activityCountDown.get(1)
						.getLinkUrl();
				countdownTopIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Util.isEmpty(topIvLinkUrl)) {
							Intent intent = AdsUtil.go2NextAct(getActivity(),
									Uri.parse(topIvLinkUrl));
							if (intent != null) {
								getActivity().startActivity(intent);
							}
						}
					}
				});
			}

			if (Util.getTagWithImageView(countdownBottomLeftIv,
					activityCountDown.get(2).getPicUrl())) {
				ImageLoader.getInstance()
						.displayImage(
								activityCountDown.get(2).getPicUrl(),
								countdownBottomLeftIv);
				countdownBottomLeftIv.setTag(R.id.home_imageview_tag1,
						activityCountDown.get(2).getPicUrl());
				final String bottomLeftLinkUrl = activityCountDown.get(2)
						.getLinkUrl();
				countdownBottomLeftIv
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (!Util.isEmpty(bottomLeftLinkUrl)) {
									Intent intent = AdsUtil.go2NextAct(
											getActivity(),
											Uri.parse(bottomLeftLinkUrl));
									if (intent != null) {
										getActivity().startActivity(intent);
									}
								}
							}
						});
			}

			if (Util.getTagWithImageView(countdownBottomRightIv,
					activityCountDown.get(3).getPicUrl())) {
				ImageLoader.getInstance().displayImage(
						activityCountDown.get(3).getPicUrl(),
						countdownBottomRightIv);
				countdownBottomRightIv.setTag(R.id.home_imageview_tag1,
						activityCountDown.get(3).getPicUrl());
				final String bottomRightLinkUrl = activityCountDown.get(3)
						.getLinkUrl();
				countdownBottomRightIv
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (!Util.isEmpty(bottomRightLinkUrl)) {
									Intent intent = AdsUtil.go2NextAct(
											getActivity(),
											Uri.parse(bottomRightLinkUrl));
									if (intent != null) {
										getActivity().startActivity(intent);
									}
								}
							}
						});
			}
		} else if (flag == FLAG_ALL) {
			countdownRootView.setVisibility(View.GONE);
			if (!Util.isEmpty(activityCountDown)) {
				activityCountDown.clear();
			}
		}

		// Rebuilt only when the topics differ from those shown. Each row image is (width - 20dp) *
		// 284/710 high, which is 408 px at width 1080 if 10dp is 30 px.
		if (!Util.isEmpty(tmpHotTopicRec) && tmpHotTopicRec.size() > 0
				&& !Util.isList1equalList2(tmpHotTopicRec, hotTopicRec)) {
			hotRecommmandRootView.setVisibility(View.VISIBLE);
			if (!Util.isEmpty(tmpHotTopicRec)) {
				hotTopicRec.clear();
			} else {
				hotTopicRec = new ArrayList<AdvBean>();
			}

			hotTopicRec.addAll(tmpHotTopicRec);
			tmpHotTopicRec.clear();
			hotRecommmandSubLayout.removeAllViews();
			for (int i = 0; i < hotTopicRec.size(); i++) {
				View hotRecommandView = LayoutInflater.from(getActivity())
						.inflate(R.layout.item_imageview_special, null);
				ImageView hotRecommandIv = (ImageView) hotRecommandView
						.findViewById(R.id.item_imageView_special);
				LinearLayout.LayoutParams hotRecommandIvLp = (LayoutParams) hotRecommandIv
						.getLayoutParams();
				hotRecommandIvLp.height = (Util.getwidth(getActivity()) - Util
						.dip2px(getActivity(), 10) * 2) * 284 / 710;
				hotRecommandIv.setLayoutParams(hotRecommandIvLp);
				hotRecommandIv.setScaleType(ScaleType.FIT_XY);
				hotRecommandIvLp.topMargin = Util.dip2px(getActivity(), 10);
				ImageLoader.getInstance().displayImage(
						hotTopicRec.get(i).getPicUrl(), hotRecommandIv);
				hotRecommandIv.setTag(R.id.home_imageview_tag1, hotTopicRec
						.get(i).getPicUrl());
				final String linkUrl = hotTopicRec.get(i).getLinkUrl();
				hotRecommandView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!Util.isEmpty(linkUrl)) {
							Intent intent = AdsUtil.go2NextAct(getActivity(),
									Uri.parse(linkUrl));
							if (intent != null) {
								getActivity().startActivity(intent);
							}
						}
					}
				});
				hotRecommmandSubLayout.addView(hotRecommandView);
			}
		} else if (flag == FLAG_ALL
				&& (tmpHotTopicRec == null || tmpHotTopicRec.size() == 0)) {
			hotRecommmandRootView.setVisibility(View.GONE);
			if (!Util.isEmpty(hotTopicRec)) {
				hotTopicRec.clear();
			}
		}

		// Star users are laid out three to a page of star_user_cell. The pages are rebuilt when
		// the list differs from the one shown.
		if (!Util.isEmpty(tmpStarUsers)
				&& !Util.isStarUserList1equalList2(tmpStarUsers, starUsers)) {
			starRootView.setVisibility(View.VISIBLE);
			if (!Util.isEmpty(tmpStarUsers)) {
				starUsers.clear();
			} else {
				starUsers = new ArrayList<StarUserBean>();
			}

			starUsers.addAll(tmpStarUsers);
			tmpStarUsers.clear();
			viewData = new ArrayList<View>();
			View starSubView = null;
			ImageView starUserAvatarIv1 = new ImageView(getActivity());
			ImageView starUserAvatarIv2 = new ImageView(getActivity());
			ImageView starUserAvatarIv3 = new ImageView(getActivity());
			TextView starUserNameTv1 = new TextView(getActivity());
			TextView starUserNameTv2 = new TextView(getActivity());
			TextView starUserNameTv3 = new TextView(getActivity());
			TextView starUserFansTv1 = new TextView(getActivity());
			TextView starUserFansTv2 = new TextView(getActivity());
			TextView starUserFansTv3 = new TextView(getActivity());
			LinearLayout starUserLayout1 =  new LinearLayout(getActivity());
			LinearLayout starUserLayout2 =  new LinearLayout(getActivity());
			LinearLayout starUserLayout3 =  new LinearLayout(getActivity());
			
			// A new cell starts at each index that is a multiple of three, with all three slots
			// hidden. Each user then fills and shows slot (i % 3) + 1, and the page is kept when
			// its third slot fills or the last user is placed. Example: 7 users give pages of 3, 3
			// and 1, so viewData holds 3 pages.
			for (int i = 0; i < starUsers.size(); i++) {
				if ((i + 1) % 3 == 1) {
					starSubView = LayoutInflater.from(getActivity()).inflate(R.layout.star_user_cell, null);
					starUserLayout1 = (LinearLayout) starSubView.findViewById(R.id.star_user_cell_layout1);
					starUserLayout2 = (LinearLayout) starSubView.findViewById(R.id.star_user_cell_layout2);
					starUserLayout3 = (LinearLayout) starSubView.findViewById(R.id.star_user_cell_layout3);
					starUserAvatarIv1 = (ImageView) starSubView.findViewById(R.id.star_user_cell_avatarIv1);
					starUserAvatarIv2 = (ImageView) starSubView.findViewById(R.id.star_user_cell_avatarIv2);
					starUserAvatarIv3 = (ImageView) starSubView.findViewById(R.id.star_user_cell_avatarIv3);
					starUserNameTv1 = (TextView) starSubView.findViewById(R.id.star_user_cell_nameTv1);
					starUserNameTv2 = (TextView) starSubView.findViewById(R.id.star_user_cell_nameTv2);
					starUserNameTv3 = (TextView) starSubView.findViewById(R.id.star_user_cell_nameTv3);
					starUserFansTv1 = (TextView) starSubView.findViewById(R.id.star_user_cell_fansTv1);
					starUserFansTv2 = (TextView) starSubView.findViewById(R.id.star_user_cell_fansTv2);
					starUserFansTv3 = (TextView) starSubView.findViewById(R.id.star_user_cell_fansTv3);
					// Avatars are 12/75 of the width wide and 15/12 of that high, which is 172 by
					// 215 px at width 1080.
					int avatarWidth = Util.getwidth(getActivity()) * 12 / 75;
					int avatarHeight = avatarWidth * 15 / 12;
					LinearLayout.LayoutParams avatarLp = new LinearLayout.LayoutParams(avatarWidth, avatarHeight);
					starUserAvatarIv1.setLayoutParams(avatarLp);
					starUserAvatarIv2.setLayoutParams(avatarLp);
					starUserAvatarIv3.setLayoutParams(avatarLp);
					starUserLayout1.setVisibility(View.INVISIBLE);
					starUserLayout2.setVisibility(View.INVISIBLE);
					starUserLayout3.setVisibility(View.INVISIBLE);
				}
				final StarUserBean suBean = starUsers.get(i);
				
				if ((i+1) % 3 == 1) {
					starUserLayout1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(suBean.getUser().getHeadImg(), starUserAvatarIv1);
					starUserNameTv1.setText(suBean.getUser().getNickName());
					starUserFansTv1.setText("粉丝 " + suBean.getFansNum());
					
					starUserLayout1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), PersonalSpaceActV271.class);
							intent.putExtra("key_seller_id", suBean.getUser().getUserId() + "");
							getActivity().startActivity(intent);
						}
					});
				} 
				
				if ((i+1) % 3 == 2) {
					starUserLayout2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(suBean.getUser().getHeadImg(), starUserAvatarIv2);
					starUserNameTv2.setText(suBean.getUser().getNickName());
					starUserFansTv2.setText("粉丝 " + suBean.getFansNum());
					starUserLayout2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), PersonalSpaceActV271.class);
							intent.putExtra("key_seller_id", suBean.getUser().getUserId() + "");
							getActivity().startActivity(intent);
						}
					});
				} 
				
				if ((i+1)%3 == 0) {
					starUserLayout3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(suBean.getUser().getHeadImg(), starUserAvatarIv3);
					starUserNameTv3.setText(suBean.getUser().getNickName());
					starUserFansTv3.setText("粉丝 " + suBean.getFansNum());
					starUserLayout3.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), PersonalSpaceActV271.class);
							intent.putExtra("key_seller_id", suBean.getUser().getUserId() + "");
							getActivity().startActivity(intent);
						}
					});
				}
				
				if (((i+1)%3 == 0) || (i+1 >= starUsers.size())) {
					viewData.add(starSubView);
				}
			}
			// The first build attaches the adapter and a page listener that hides the left arrow
			// on page 0 and the right arrow on the last page. Later builds only swap in the new
			// pages.
			if (starUserAdapter == null) {
				starUserAdapter = new StarUserAdapter(viewData);
				starVp.setAdapter(starUserAdapter);
				starVp.setOnPageChangeListener(new OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						curStarItem = position;
						starLeftBtn.setVisibility(View.VISIBLE);
						starRightBtn.setVisibility(View.VISIBLE);
						if ((position == 0)){
							starLeftBtn.setVisibility(View.INVISIBLE);
						}
						if (position == (viewData.size() - 1)) {
							starRightBtn.setVisibility(View.INVISIBLE);
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
				starLeftBtn.setVisibility(View.INVISIBLE);
				if (viewData.size() == 1) {
					starRightBtn.setVisibility(View.INVISIBLE);
				}
			} else {
				starUserAdapter.refreshData(viewData);
			}
		} else if (flag == FLAG_ALL && (tmpStarUsers == null || tmpStarUsers.size() == 0)) {
			starRootView.setVisibility(View.GONE);
			if (!Util.isEmpty(starUsers)) {
				starUsers.clear();
			}
		}

		if (isNeedSaveCache) {
			if (cacheData == null) {
				cacheData = new HomeCacheBean();
			}
			cacheData.setBannerList(bannerList);
			cacheData.setActivityList(activityList);
			cacheData.setCategoryList(categoryList);
			cacheData.setEntranceList(entranceList);
			cacheData.setFuctionList(fuctionList);
			cacheData.setBannerAdvList(bannerAdvList);
			cacheData.setGloveRecList(gloveRecList);
			cacheData.setRecBiz(recBiz);
			cacheData.setDayNewAdd(dayNewAdd);
			cacheData.setDayNewAddGoodsNum(newProductsNum);
			cacheData.setActivityCountDown(activityCountDown);
			cacheData.setHotTopicRec(hotTopicRec);
			cacheData.setStarUsers(starUsers);
			
			// Only the first tab's goods are cached, together with the tab list. With no tabs,
			// nothing at all is saved.
			Map<String, ArrayList<GoodsInfoBean>> cacheProductMap = new HashMap<String, ArrayList<GoodsInfoBean>>();
			if (typeList.size() > 0) {
				cacheProductMap.put(typeList.get(0).getValue(), productMap.get(typeList.get(0).getValue()));
				cacheData.setProductMap(cacheProductMap);
				cacheData.setTypeList(typeList);
				mNetController.saveCacheData(cacheData);
			}
		}

	}

	/**
	 * Stops banner auto-advance while the fragment is paused. onResume restarts it through
	 * restoreHandler.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeMessages(FLAG_BANNER_MOVE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("主页");
		// A refresh requested by MainActivity runs only when the home tab is current. The flag is
		// cleared first, so the refresh runs once, and empty deal parameters fall back to "-1",
		// "-1" and page "1".
		if (MainActivity.INSTANCE != null && MainActivity.IS_NEED_REFRESH
				&& MainActivity.INSTANCE.dealTabId == Config.MAIN_TAB_HOME) {
			MainActivity.IS_NEED_REFRESH = false;
			requestSecondList(
					true,
					true,
					true,
					Util.isEmpty(MainActivity.INSTANCE.dealRequestModelType)?"-1":MainActivity.INSTANCE.dealRequestModelType,
					Util.isEmpty(MainActivity.INSTANCE.dealTypeId) ? "-1"
							: MainActivity.INSTANCE.dealTypeId,
					Util.isEmpty(MainActivity.INSTANCE.dealPageIndex) ? "1"
							: MainActivity.INSTANCE.dealPageIndex,
					FLAG_ALL);
		}
		restoreHandler();
	}

	/**
	 * Restarts banner auto-advance only when the adapter has more than one page. Removing the
	 * message first keeps a single pending FLAG_BANNER_MOVE.
	 */
	private void restoreHandler() {
		// 重启轮播循环
		if (bannerAdapter != null && bannerAdapter.getCount() > 1) {
			mHandler.removeMessages(FLAG_BANNER_MOVE);
			mHandler.sendEmptyMessageDelayed(FLAG_BANNER_MOVE, DELAYED_TIME);
		}
	}

	/**
	 * Fills userNames and goodsNames from username.txt and goodsname.txt through FileUtils. The
	 * bulletin cycle starts after BULLETIN_TIME only when both lists have entries; otherwise no
	 * bulletin is shown.
	 */
	private void initBulletin() {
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

		if (Util.isEmpty(userNames)) {
		} else if (Util.isEmpty(goodsNames)) {
		} else {
			mHandler.sendEmptyMessageDelayed(FLAG_ANIM_SHOW, BULLETIN_TIME);
		}

	}

	/**
	 * Draws one dot per banner, with dot 0 lit. On the first build it sets the pager to len*1000
	 * (4 banners give 4000) so it can scroll both ways. A single banner hides the dots instead.
	 */
	private void initPointLayout(boolean isSingleIv) {
		if (!isSingleIv) {
			pointLayout.setVisibility(View.VISIBLE);
			pointLayout.removeAllViews();
			int len = bannerList.size();
			for (int i = 0; i < len; i++) {
				ImageView pointIv = new ImageView(getActivity());
				if (i == 0) {
					pointIv.setImageResource(R.drawable.banner_glide_h);
				} else {
					pointIv.setImageResource(R.drawable.banner_glide_n);
				}
				LayoutParams lp = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 5, 5, 5);
				pointLayout.addView(pointIv, lp);
			}
			if (curPageIndex == 0) {
				// 等于真实总条数乘以1000，实现”无限轮播“的效果
				curPageIndex = len * 1000;
				bannerVp.setCurrentItem(curPageIndex);
			}
		} else {
			pointLayout.setVisibility(View.GONE);
			mHandler.removeMessages(FLAG_BANNER_MOVE);
		}
		restoreHandler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The bulletin cycle and the countdown tick are cancelled here. onPause already removed
		// the banner message.
		mHandler.removeMessages(FLAG_ANIM_SHOW);
		mHandler.removeMessages(FLAG_COUNT_START);
		mHandler.removeMessages(FLAG_COUNT_ING);
	}

	/**
	 * Each visibility change with the follow tab selected and no login puts the login message into
	 * the list.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (typeList != null && typeList.size() > typeSelectPosition
				&& "2".equals(typeList.get(typeSelectPosition).getValue())) {
			if (!PreferenceUtils.isLogin(getActivity())) {
				listViewAdapter.refresh(false, "您还没有登录呢~", R.drawable.focus_errimg, Util.getHeight(getActivity()));
			}
		}
	}

	/**
	 * Cancels pending network work before the views go away, then unregisters the receiver. The
	 * next onViewCreated registers it again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		unRegistReceiver();
	}

	/**
	 * onCreate and onViewCreated both register, and the null check in registReceiver keeps it to
	 * one registration.
	 */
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

	private void registReceiver() {
		// The receiver is registered only while likeReceiver is null.
		if (likeReceiver == null) {
			likeReceiver = new LikeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.MIRIVO.sph.action_like");
			filter.addAction("com.MIRIVO.sph.action_login");
			filter.addAction("com.MIRIVO.sph.action_logout");
			filter.addAction("com.MIRIVO.sph.action_refresh_focus");
			filter.addAction("com.MIRIVO.sph.action_refresh_cart_num_succ");
			// The receiver is registered on the activity, so it keeps receiving until
			// unRegistReceiver runs in onDestroyView.
			getActivity().registerReceiver(likeReceiver, filter);
		}
	}

	private void unRegistReceiver() {
		if (likeReceiver != null) {
			getActivity().unregisterReceiver(likeReceiver);
			likeReceiver = null;
		}
	}
	
	/** 百分点推荐 */
	private void requestBfdReceommend(String uid, final String recId, boolean isNeedLoading) {
		// Asks BfdAgent for recommendations for uid under recId. The callback turns the returned
		// item ids into an xz/list request whose flag records which recId was used.
		if (isNeedLoading) {
			ViewUtils.showLoadingDialog(getActivity(), true);
		}
		HashMap<String, String> goodsMap = new HashMap<String, String>();
		// 推荐请求的用户标识。
		// 说明：建议使用登录用户的唯一标识ID
		goodsMap.put("uid", uid);
		BfdAgent.recommend(getActivity(), recId, goodsMap, new BfdAgent.Runnable() {

			@Override
			public void run(String recommendRequestId, JSONArray array) {
				if (array != null && array.length() > 0) {
					HomeFragmentV276.this.recommendRequestId = recommendRequestId;
					StringBuffer sb = new StringBuffer();
					int len = 0;
					// At most MAX_BFD_LENGTH items are read. Items without a non-empty iid are
					// skipped, and ids are joined with commas, as in "11,12,15". rows is the
					// number of items read, not the number of ids kept.
					if (MAX_BFD_LENGTH < array.length()) {
						len = MAX_BFD_LENGTH;
					} else {
						len = array.length();
					}
					for (int i = 0; i < len; i++) {
						try {
							JSONObject recommendItem = array.getJSONObject(i);
							if (recommendItem != null && recommendItem.has("iid") && !Util.isEmpty(recommendItem.getString("iid"))) {
								if (sb.length() != 0) {
									sb.append(",");
								}
								sb.append(recommendItem.getString("iid"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// A controller is created if none exists, so the xz/list request always has
					// one to go through.
					if (mNetController == null) {
						mNetController = new NetControllerV171();
					}
					int code;
					if (Util.isEqual(recId, likeRecId)) {
						code = FLAG_BFD_XZ_LIST;
					} else {
						code = FLAG_BFD_XZ_FOCUS_LIST;
					}
					mNetController.requestNet(false, "xz/list", mNetController.getStrArr("goodsId", "rows"), mNetController.getStrArr(sb.toString(), String.valueOf(len)), HomeFragmentV276.this, false, false, code, null);
				} else {
					// With no recommendations, handleBfdXzList(null) takes its fallback unless a
					// successful result with goods is still held.
					handleBfdXzList(null);
				}
			}
		});
	}
	
	private void handleBfdXzList(String recId) {
		// Without a successful, non-empty xz/list result, the recommendation tab "1000" is loaded
		// from home/index instead, as flag FLAG_SECONDLIST.
		if (!(isSucc && bfdXzListBean != null && bfdXzListBean.getResult() != null && bfdXzListBean
				.getResult().size() > 0)) {
			requestSecondList(true, false, true, "2", "1000", "1",
					FLAG_SECONDLIST);
		} else {
			ViewUtils.dismissLoadingDialog(getActivity());
			// For likeRecId the adapter gets no extra list and uses the tab's stored goods. For
			// focus recommendations the xz/list goods are passed in as a new list.
			if (Util.isEqual(recId, likeRecId)) {
				listViewAdapter.refreshBfdData(
						null,
						recommendRequestId,
						productMap
								.get(typeList
										.get(typeSelectPosition).getValue()), ScUtil.getScStr(this));
			} else {
				List<GoodsInfoBean> bfdData = new ArrayList<GoodsInfoBean>();
				bfdData.addAll(bfdXzListBean.getResult());
				listViewAdapter
						.refreshBfdData(
								bfdData,
								recommendRequestId,
								productMap
										.get(typeList
												.get(typeSelectPosition).getValue()), ScUtil.getScStr(this));
			}

			// The shown goods ids are joined with "|", as in "g1|g2", and reported with uid and
			// rid as the MDFeedBack event.
			StringBuffer sb = new StringBuffer();
			for (GoodsInfoBean goodsInfo : bfdXzListBean.getResult()) {
				if (sb.length() != 0) {
					sb.append("|");
				}
				sb.append(goodsInfo.getGoodsId());
			}
			
			// 推荐反馈(效果监测)
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("iids", sb.toString());
			params.put("uid", Util.getBfdUid(getActivity()));
			params.put("rid", recommendRequestId);
			BfdAgent.onEvent(getActivity(), "MDFeedBack", params);

			if (topScrollRootLayout.getVisibility() == View.VISIBLE) {
				refreshView.getRefreshableView().setSelectionFromTop(2, Util.dip2px(getActivity(), 57));
			}
		}
	}

	/**
	 * Opens the function-menu item it was created with, through toNextAct.
	 */
	class FuctionClickListener implements OnClickListener {

		private AdvBean adv;

		public FuctionClickListener(AdvBean adv) {
			this.adv = adv;
		}

		@Override
		public void onClick(View v) {
			toNextAct(adv);
		}

	}
	
	/**
	 * Receiver kept by registReceiver. It does nothing while the error overlay is up.
	 */
	class LikeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null || errLayout.getVisibility() == View.VISIBLE) {
				return;
			}

			// A like change sets the favor flag of the product in each stored tab list that holds
			// it, found through the row indexes in storageSpace, and then refreshes the list. A
			// tab that has an index but no goods list ends the loop.
			if (intent.getAction().equals("com.MIRIVO.sph.action_like")) {
				String likeStatus = intent.getStringExtra("key_like_state");
				String productID = intent.getStringExtra("key_product_id");
				if (productID == null || likeStatus == null || storageSpace == null) {
					return;
				}
				
				// 统计收藏点赞
				if (CommonUtils.isLike(likeStatus)) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("iid", productID);
					params.put("uid", Util.getBfdUid(context));
					BfdAgent.onEvent(context, "MAddFav", params);
				}
				
				Iterator<Entry<String, HashMap<String, String>>> iter = storageSpace
						.entrySet().iterator();

				while (iter.hasNext()) {
					Entry<String, HashMap<String, String>> entry = iter.next();
					if (productMap.containsKey(entry.getKey())
							&& entry.getValue().containsKey(productID)) {
						String positionStr = entry.getValue().get(productID);
						if (productMap.get(entry.getKey()) != null) {
							productMap
									.get(entry.getKey())
									.get(Integer.parseInt(positionStr))
									.setFavor(likeStatus);
							listViewAdapter
									.notifyDataSetChanged();
						} else {
							return;
						}
					}
				}
			} else if (intent.getAction().equals(
					"com.MIRIVO.sph.action_refresh_focus")) {
				// The "follow" list is reloaded as a FLAG_SECONDLIST request. isFocusRefresh must be true when
				// its result reaches onNetResult, so the result is stored under tab "2".
				requestSecondList(false, false, false, "2", "2", "1",
						FLAG_SECONDLIST);
				isFocusRefresh = true;
			} else if (intent.getAction().equals(
					"com.MIRIVO.sph.action_login")) {
				// Login and logout reload the follow tab the same way as a focus refresh.
				requestSecondList(false, false, false, "2", "2", "1",
						FLAG_SECONDLIST);
				isFocusRefresh = true;
			} else if (intent.getAction().equals(
					"com.MIRIVO.sph.action_logout")) {
				requestSecondList(false, false, false, "2", "2", "1",
						FLAG_SECONDLIST);
				isFocusRefresh = true;
			} else if ("com.MIRIVO.sph.action_refresh_cart_num_succ".equals(intent
					.getAction())) {
				// A count of 0, which is also the value when the extra is missing, hides the cart
				// badge.
				int cartNum = intent.getIntExtra("key_cart_num", 0);
				if (cartNum == 0) {
					cartNumTv.setVisibility(View.GONE);
				} else {
					cartNumTv.setText(String.valueOf(cartNum));
					cartNumTv.setVisibility(View.VISIBLE);
				}
			} else {
				isFocusRefresh = false;
			}
		}
	}

	/**
	 * Tab click handler bound to one tab index and shared by the matching tab in both bars.
	 */
	class onTypeClickListener implements OnClickListener {

		private int position;

		public onTypeClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (itemWidth == 0) {
				itemWidth = hScrollLayout.getChildAt(0).getMeasuredWidth();
			}
			// Tapping the selected tab reloads it from page 1. The follow tab without login shows
			// the login message, tab "1000" asks for like recommendations, and other tabs request
			// their first page as FLAG_SECONDLIST.
			if (typeSelectPosition == position) {
				selectPositionPageMap.put(typeList.get(typeSelectPosition)
						.getValue(), 1);
				if ("2".equals(typeList.get(position).getValue()) && !PreferenceUtils.isLogin(getActivity())) {
					listViewAdapter.refresh(false, "您还没有登录呢~", R.drawable.focus_errimg, Util.getHeight(getActivity()));
					refreshView
					.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else if (("1000").equals(typeList.get(position).getValue())) {
					requestBfdReceommend(Util.getBfdUid(getActivity()), likeRecId, true);
				} else if (typeList.get(typeSelectPosition) != null
						&& typeList.get(typeSelectPosition).getValue() != null) {
					requestSecondList(true, false, false, "2", typeList.get(
							typeSelectPosition).getValue(), "1",
							FLAG_SECONDLIST);
				} else {
					requestSecondList(true, false, false, "2", "-1", "1",
							FLAG_SECONDLIST);
				}
				return;
			}

			// 选中的type当前选中状态置否
			typeList.get(typeSelectPosition).setSelected(false);
			// 当前item设置选中状态
			typeList.get(position).setSelected(true);

			// Both bars are restyled by child index, which requires their children to follow
			// typeList order as built in refreshViewAndsaveCache.
			TextView tmpTypeT = (TextView) hScrollLayout.getChildAt(
					typeSelectPosition).findViewById(R.id.item_type_text);
			View tmpLineV = hScrollLayout.getChildAt(typeSelectPosition)
					.findViewById(R.id.item_type_bottom_line);
			tmpTypeT.setTextColor(getActivity().getResources().getColor(
					R.color.d));
			tmpTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tmpLineV.setVisibility(View.INVISIBLE);

			TextView clickTypeT = (TextView) hScrollLayout.getChildAt(position)
					.findViewById(R.id.item_type_text);
			View clickLineV = hScrollLayout.getChildAt(position).findViewById(
					R.id.item_type_bottom_line);
			clickTypeT.setTextColor(getActivity().getResources().getColor(
					R.color.red));
			clickTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			clickLineV.setVisibility(View.VISIBLE);

			TextView tmpTopTypeT = (TextView) topScrollLayout.getChildAt(
					typeSelectPosition).findViewById(R.id.item_type_text);
			View tmpTopLineV = topScrollLayout.getChildAt(typeSelectPosition)
					.findViewById(R.id.item_type_bottom_line);
			tmpTopTypeT.setTextColor(getActivity().getResources().getColor(
					R.color.d));
			tmpTopTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tmpTopLineV.setVisibility(View.INVISIBLE);

			TextView topClickTypeT = (TextView) topScrollLayout.getChildAt(
					position).findViewById(R.id.item_type_text);
			View topClickLineV = topScrollLayout.getChildAt(position)
					.findViewById(R.id.item_type_bottom_line);
			topClickTypeT.setTextColor(getActivity().getResources().getColor(
					R.color.red));
			topClickTypeT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			topClickLineV.setVisibility(View.VISIBLE);

			// Remembers the old tab's first visible row plus one, keyed by tab index rather than
			// tab value, and resets the old tab's page counter to 1.
			selectPositionMap.put(
					typeSelectPosition + "",
					refreshView.getRefreshableView().getFirstVisiblePosition() + 1);
			selectPositionPageMap.put(typeList.get(typeSelectPosition)
					.getValue() == null ? "-1" : typeList.get(
					typeSelectPosition).getValue(), 1);
			// The bar that is in view scrolls so the new tab sits one tab from the left, and tab 0
			// scrolls to 0. Nothing scrolls while itemWidth is still unmeasured.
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
			// From here the new tab is current. Without login the follow tab shows the prompt. A
			// tab with no stored goods is requested, with tab "1000" going through like
			// recommendations. Otherwise the stored goods are shown, and pull-up is set by
			// comparing the page counter against totalPage.
			typeSelectPosition = position;
			if ("2".equals(typeList.get(position).getValue()) && !PreferenceUtils.isLogin(getActivity())) {
				listViewAdapter.refresh(false, "您还没有登录呢~", R.drawable.focus_errimg, Util.getHeight(getActivity()));
				refreshView
				.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			} else if (productMap.get(typeList.get(position).getValue()) == null
					|| productMap.get(typeList.get(position).getValue()).size() == 0) {
				if (("1000").equals(typeList.get(position).getValue())) {
					requestBfdReceommend(Util.getBfdUid(getActivity()), likeRecId, true);
				} else {
					requestSecondList(true, false, true, "2", typeList.get(
							position).getValue(), "1", FLAG_SECONDLIST);
				}
			} else {
				if (selectPositionPageMap.containsKey(typeList.get(position)
						.getValue())
						&& totalPageMap.containsKey(typeList.get(position)
								.getValue())
						&& selectPositionPageMap.get(
								typeList.get(position).getValue()).intValue() >= totalPageMap
								.get(typeList.get(position).getValue())
								.intValue()) {
					refreshView
							.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
				} else {
					refreshView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				if (("1000").equals(typeList.get(position).getValue())) {
					listViewAdapter
							.refreshBfdData(
									null,
									recommendRequestId,
									productMap
											.get(typeList
													.get(position).getValue()), ScUtil.getScStr(HomeFragmentV276.this));
				} else {
					listViewAdapter.refresh(productMap.get(typeList.get(
							position).getValue()));
				}

				// With the pinned bar showing, the list goes back to the row remembered for this
				// tab, at least row 2, 57dp below the top. Without a remembered row it goes to row
				// 2.
				if (topScrollRootLayout.getVisibility() == View.VISIBLE) {
					if (selectPositionMap
							.containsKey(position + "")) {
						refreshView
								.getRefreshableView()
								.setSelectionFromTop(selectPositionMap.get(position + "").intValue() <= 1 ? 2 : selectPositionMap.get(position + "").intValue(), Util.dip2px(getActivity(), 57));
					} else {
						refreshView.getRefreshableView().setSelectionFromTop(2, Util.dip2px(getActivity(), 57));
					}
				}
			}
		}
	}

	/**
	 * Tap callback from the list adapter. It puts the list into its refreshing state.
	 */
	@Override
	public void onClick(View view, String text, int position) {
		refreshView.setRefreshing(true);
	}
	
	/**
	 * Shared ad navigation. Nothing happens when AdsUtil returns no intent.
	 */
	private void toNextAct(AdvBean adv) {
		Intent intent = AdsUtil.go2NextAct(getActivity(),
				adv);
		if (intent != null) {
			startActivity(intent);
			getActivity()
					.overridePendingTransition(
							R.anim.activity_start_int_anim,
							R.anim.activity_start_out_anim);
		}
	}
	
	/**
	 * Appends srcList to dataList when srcList has items. A null or empty source adds nothing.
	 */
	private void addBean2List(List<AdvBean> dataList, List<AdvBean> srcList) {
		if(null == dataList) {
			dataList = new ArrayList<AdvBean>();
		}
		if (null != srcList && srcList.size() > 0) {
			dataList.addAll(srcList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The gallery's start index is the list size times 1000, so position % size maps back to
		// the item. With 3 activities, position 3001 opens item 1.
		toNextAct(activityList.get(position % activityList.size()));
	}
}
