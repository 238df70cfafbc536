/*
 * Loads special-topic titles and one page of topics from specialTopic/advList, then builds or
 * refreshes a pager with one HomeSpecialTopicChildFrag per title. onNetResult parses into fields;
 * onNetComplete then applies them, picks the tab whose value equals the requested type, and resets
 * isSuc and msg. A pull-down on the first tab arrives through onRefreshTab and reloads everything.
 * A pending MainActivity link picks the type and page, served from onResume. The static titleList
 * and fragmentsMap are shared with the pager adapter and cleared in onDestroy.
 */
package com.MIRIVO.sph.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.MainActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.FragmentPagterIconTabAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.SpecialTopicInfoBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.constant.Config;
import com.MIRIVO.sph.listener.IRefreshTabListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.indicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Special-topic tab (MainActivity tab 1): one pager tab per topic type. The titles and the list of
 * the asked type come from specialTopic/advList; each tab then pages on its own
 * (HomeSpecialTopicChildFrag). A link with key_tab 1 opens a given type and page.
 */
public class HomeSpecialTopicFrag extends BaseFragment implements OnNetResultListenerV170, IRefreshTabListener {

	/** Shared with FragmentPagterIconTabAdapter; onDestroy clears both. */
	public static HashMap<String, HomeSpecialTopicChildFrag> fragmentsMap;
	/**
	 * Replaced only by a response with a non-empty title list. Read when choosing the tab that
	 * matches reqTypeId.
	 */
	public static ArrayList<TypeBean> titleList;

	private PagerSlidingTabStrip tabIndicator;
	private ViewPager pager;
	private RelativeLayout errLayout;
	private ImageView errImg;
	private TextView errText;

	private FragmentPagterIconTabAdapter pagerAdapter;
	private NetControllerV171 mNetController;

	/**
	 * advList, totalPage, isSuc and msg carry one response from onNetResult to onNetComplete,
	 * which resets isSuc and msg afterwards.
	 */
	private ArrayList<AdvBean> advList;
	private int totalPage;
	private boolean isSuc;
	private String msg;
	/** Type and page of the request in flight; "-1" is the first tab. */
	private String reqTypeId = "-1";
	private int reqPageIndex = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_special_topic_frag, container, false);
		tabIndicator = (PagerSlidingTabStrip) view.findViewById(R.id.home_special_topic_frag_tabs);
		pager = (ViewPager) view.findViewById(R.id.home_special_topic_frag_pager);
		errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
		errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
		errText = (TextView) view.findViewById(R.id.net_err_textview);
		if (mNetController == null) {
			mNetController = new NetControllerV171();
		}
		initIndicator();
		// A pending link request is served by onResume instead.
		if (!isLinkRefreshPending()) {
			request("-1", 1);
		}
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initIndicator() {
		tabIndicator.setAllCaps(true);
		tabIndicator.setShouldExpand(false);
		tabIndicator.setTextColor(Color.parseColor("#fc655e"));
		// Text size, line padding and indicator height are given in dp and converted to pixels for
		// this screen.
		tabIndicator.setTextSize(CommonUtils.dp2pxV170(getActivity(), 13));
		tabIndicator.setDefaultTextSize(CommonUtils.dp2pxV170(getActivity(), 13));
		tabIndicator.setLinePading(CommonUtils.dp2pxV170(getActivity(), 20));
		tabIndicator.setUnderlineColor(Color.parseColor("#e7e7e7"));
		tabIndicator.setUnderlineHeight(1);
		tabIndicator.setIndicatorColor(Color.parseColor("#fc655e"));
		tabIndicator.setIndicatorHeight(CommonUtils.dp2pxV170(getActivity(), 10));
		tabIndicator.setDividerColor(Color.TRANSPARENT);
		tabIndicator.setBackgroundColor(getResources().getColor(R.color.white));
	}

	private boolean isLinkRefreshPending() {
		// True only when MainActivity exists, its refresh flag is set, and the link targets this
		// tab.
		return MainActivity.INSTANCE != null && MainActivity.IS_NEED_REFRESH && MainActivity.INSTANCE.dealTabId == Config.MAIN_TAB_SPECIAL_TOPIC;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isLinkRefreshPending()) {
			// Cleared before requesting, so a later onResume does not repeat the same link.
			MainActivity.IS_NEED_REFRESH = false;
			int page = 1;
			try {
				// Example: dealPageIndex "3" gives page 3. A null or non-numeric value throws
				// NumberFormatException and falls back to page 1. An empty dealTypeId opens the
				// first tab, "-1".
				page = Integer.valueOf(MainActivity.INSTANCE.dealPageIndex);
			} catch (NumberFormatException e) {
				page = 1;
			}
			request(Util.isEmpty(MainActivity.INSTANCE.dealTypeId) ? "-1" : MainActivity.INSTANCE.dealTypeId, page);
		}
	}

	private void request(String typeId, int pageIndex) {
		// Remembered so onNetComplete knows which page and type the answer belongs to. A second
		// request before the first completes overwrites them.
		reqTypeId = typeId;
		reqPageIndex = pageIndex;
		// Dismissed in onNetComplete, which runs for success and failure alike.
		ViewUtils.showLoadingDialog(getActivity(), true);
		String[] keys = mNetController.getStrArr("pageIndex", "typeId");
		String[] values = mNetController.getStrArr(String.valueOf(pageIndex), typeId);
		mNetController.requestNet(true, "specialTopic/advList", keys, values, this, false, false, 0, null);
	}

	@Override
	public void onRefreshTab() {
		// Reloads titles and the first tab's first page, which also ends the child's pull-down via
		// the adapter or refresh().
		request("-1", 1);
	}

	@Override
	public void onLoadCache(Object obj) {
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		if (baseBean.getCode() == 0) {
			isSuc = true;
			SpecialTopicInfoBean info = NetControllerV171.parseJsonToObj(baseBean.getData(), SpecialTopicInfoBean.class);
			// Cleared first, so a response without advList is not mixed with the previous one's
			// list.
			advList = null;
			if (info != null) {
				// Missing titles keep the tabs already shown.
				if (info.getTitleList() != null && !info.getTitleList().isEmpty()) {
					titleList = info.getTitleList();
				}
				if (info.getAdvList() != null) {
					// Updated only when advList is present; otherwise the previous totalPage
					// stays.
					totalPage = info.getAdvList().getTotalPage();
					advList = info.getAdvList().getResult();
				}
			}
		} else {
			isSuc = false;
			msg = baseBean.getMsg();
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		ViewUtils.dismissLoadingDialog(getActivity());
		// No view yet or any more: only the dialog is dismissed, and the parsed data stays in the
		// fields unused.
		if (pager == null) {
			return;
		}
		if (isSuc) {
			if (advList == null) {
				// An empty list stands in for a missing one, so the adapter and the isEmpty check
				// below never see null.
				advList = new ArrayList<AdvBean>();
			}
			if (pagerAdapter == null) {
				// The first successful answer creates the adapter and binds the tab strip. Later
				// ones hand the new data to the existing adapter.
				pagerAdapter = new FragmentPagterIconTabAdapter(totalPage, this, reqPageIndex, reqTypeId, advList, getChildFragmentManager());
				pager.setAdapter(pagerAdapter);
				tabIndicator.setViewPager(pager);
			} else {
				pagerAdapter.refreshFragment(totalPage, reqPageIndex, reqTypeId, advList);
			}
			// Example: title values "-1", "5", "8" with reqTypeId "8" give position 2. A type that
			// is "-1", or matches no title, stays at 0.
			int position = 0;
			if (!"-1".equals(reqTypeId) && titleList != null) {
				for (int i = 0; i < titleList.size(); i++) {
					if (Util.isEqual(titleList.get(i).getValue(), reqTypeId)) {
						position = i;
						break;
					}
				}
			}
			pager.setCurrentItem(position);
			tabIndicator.notifyDataSetChanged(position);
			// An empty list is not handed to the tab by the adapter; its pull-down still has to end.
			if (advList.isEmpty() && pagerAdapter.getCount() > position) {
				pagerAdapter.getItem(position).refresh();
			}
		} else {
			SToast.showToast(msg, getActivity());
			// On failure, ends the pull-down of the tab being shown, if any tabs exist.
			if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
				pagerAdapter.getItem(pager.getCurrentItem()).refresh();
			}
		}
		// The error layout shows whenever the pager has no pages. On success msg is null, so the
		// text falls back to "暂无专题".
		if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
			errLayout.setVisibility(View.GONE);
		} else {
			errLayout.setVisibility(View.VISIBLE);
			errImg.setVisibility(View.VISIBLE);
			errText.setVisibility(View.VISIBLE);
			errText.setText(Util.isEmpty(msg) ? "暂无专题" : msg);
			errLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is removed before requesting, so further taps send nothing
					// until a new failure installs it again.
					errLayout.setOnClickListener(null);
					request("-1", 1);
				}
			});
		}
		// Reset so the next onNetResult starts without this response's outcome or message.
		isSuc = false;
		msg = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mNetController != null) {
			mNetController.cancelTask();
		}
		// The statics outlive the fragment, so they are nulled here; a new instance then starts
		// without old titles or tab fragments.
		titleList = null;
		fragmentsMap = null;
	}

	@Override
	public String getPageId() {
		return null;
	}
}
