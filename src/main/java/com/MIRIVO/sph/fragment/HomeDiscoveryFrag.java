/*
 * Shows a tabbed discovery feed. It requests the article list from the "sns/article/list"
 * endpoint, and the reply fills the tab titles and the banner, recommendation and article lists
 * behind a ViewPager of per-tab fragments. Each request runs through NetControllerV171 with this
 * fragment as listener. onNetResult first parses the reply into temporary lists and flags, then
 * onNetComplete moves them into the live lists, builds or refreshes the pager adapter, and
 * switches between content and the error overlay. A refresh requested by DiscoveryAct through its
 * static flag is picked up in onResume and steers which tab and page are shown, while retry and
 * tab refresh re-enter the same request path.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.BaseActivity;
import com.MIRIVO.sph.DiscoveryAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ReleaseDiscoveryAct;
import com.MIRIVO.sph.adapter.FragmentPagterDiscoveryIconTabAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.DiscoveryBean;
import com.MIRIVO.sph.bean.DiscoveryInfoBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.listener.IRefreshTabListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.indicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeDiscoveryFrag extends BaseFragment implements
        OnNetResultListenerV170, IRefreshTabListener, View.OnClickListener, ViewPager.OnPageChangeListener{
    /**
     * Static so other classes can reach the scroll-to-top button; it is reassigned on every
     * onCreateView.
     */
    public static ImageButton bottom2TopBtn;
    private ImageButton backBtn;
    private RelativeLayout errLayout;
    private ImageView errImg;
    private TextView errText;
    private ArrayList<TypeBean> publishList;
    private ImageButton releaseBtn;
    private PagerSlidingTabStrip tabIndicator;// 自定义PagerTabStrip
    private ViewPager pager;// ViewPager
    private FragmentPagterDiscoveryIconTabAdapter pagerAdapter;// viewpager适配器
    /**
     * Static and shared across instances; onDestroy sets it to null, so any reader must cope with
     * a null map.
     */
    public static HashMap<String, Fragment> fragmentsMap;// pager存储fragment的map
    /**
     * Replaced by the server labels in onNetResult only when the reply carries labels, so a reply
     * without labels keeps the previous titles; also static and nulled in onDestroy.
     */
    public static ArrayList<TypeBean> titleList;// tab标题列表

    private ArrayList<AdvBean> resultAdvList;// 二级列表推荐列表存储
    /**
     * The tmp lists are written by onNetResult and drained into the matching live lists in
     * onNetComplete, which clears each one after copying so a later reply never re-adds old items.
     */
    private ArrayList<AdvBean> tmpResultAdvList;// 二级列表推荐列表暂存（请求网络后存储）
    private ArrayList<AdvBean> bannerList;// 二级列表banner列表存储
    private ArrayList<AdvBean> tmpBannerList;// 二级列表banner列表暂存（请求网络后存储）
    private ArrayList<DiscoveryBean> resultList;// 二级列表列表显示数据存储
    private ArrayList<DiscoveryBean> tmpResultList;// 二级列表列表显示数据暂存（请求网络后存储）
    private int totalPage;// 总页数
    private int warmNum;// 精彩条数

    private NetControllerV171 mNetController;
    /**
     * Set to "discovery_-1_data" in onCreateView, and the same name is passed with every request
     * whatever the type id.
     */
    public static String DISCOVERY_CACHE_NAME = null;
    /**
     * isSuc and msg carry the outcome from onNetResult to onNetComplete, which resets both at its
     * end so each reply starts from failure with no message.
     */
    private boolean isSuc = false;// 网络是否请求成功
    private String msg = null;

    private boolean isNeedRefresh = false;// 是否需要刷新
    /**
     * The page and tab requested by DiscoveryAct; request always sends dealPageIndex, and
     * onNetComplete resets both to 1 and "-1" after applying a refresh.
     */
    private int dealPageIndex = 1;// 处理后的页码
    private String dealTypeId = "0";// 处理后的类型id


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Static fields outlive the instance, so they are cleared here rather than left holding
        // this fragment's titles and pages.
        titleList = null;
        fragmentsMap = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_discovery_frag, container, false);
        releaseBtn = (ImageButton) view.findViewById(R.id.home_discovery_frag_releaseBtn);
        backBtn = (ImageButton) view.findViewById(R.id.home_discovery_frag_backBtn);
        tabIndicator = (PagerSlidingTabStrip) view.findViewById(R.id.home_discovery_frag_tabs);
        pager = (ViewPager) view.findViewById(R.id.home_discovery_frag_pager);
        bottom2TopBtn = (ImageButton) view.findViewById(R.id.home_discovery_fragment_2topBtn);
        errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
        errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
        errText = (TextView) view.findViewById(R.id.net_err_textview);

        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }

        DISCOVERY_CACHE_NAME = "discovery_" + "-1" + "_data";
        /*
         * 请求列表接口，获取显示列表和标题栏内容
         */
        if(!DiscoveryAct.IS_NEED_REFRESH){
            // Skipped when DiscoveryAct has a refresh pending, because onResume then issues the
            // request for the chosen tab instead of type "0".
            request(true,"0");
        }
        releaseBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        bottom2TopBtn.setOnClickListener(this);
        initIndicator();
        pager.setOnPageChangeListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes DiscoveryAct's refresh flag: with a live DiscoveryAct instance the flag is
        // cleared and its type id and page index become the target, a null or empty type id
        // meaning "-1"; without an instance the flag stays set, so every resume repeats the "-1"
        // request.
        if(DiscoveryAct.IS_NEED_REFRESH){
            if(DiscoveryAct.INSTANCE!=null){
                DiscoveryAct.IS_NEED_REFRESH = false;
                isNeedRefresh = true;
                dealTypeId = (DiscoveryAct.INSTANCE.dealTypeId != null && !DiscoveryAct.INSTANCE.dealTypeId
                        .equals("")) ? DiscoveryAct.INSTANCE.dealTypeId : "-1";
                dealPageIndex = 1;
                try{
                    // A non-numeric index such as "abc" makes valueOf throw, leaving dealPageIndex
                    // at -1, which is then sent as pageIndex.
                    dealPageIndex = Integer.valueOf(DiscoveryAct.INSTANCE.dealPageIndex);
                }catch (Exception e){
                    e.printStackTrace();
                    dealPageIndex = -1;
                }
                // Dropping the adapter makes onNetComplete build a new one with dealPageIndex and
                // dealTypeId instead of refreshing the old one with page 1 and type "-1".
                pagerAdapter = null;
                advRequest(dealTypeId);
            }else{
                advRequest("-1");
            }
        }
    }
    private void advRequest(String typeId){
        ViewUtils.showLoadingDialog(getActivity(), true);
        // Covers the pager with the error overlay while loading but hides its image and text and
        // removes its click handler, so the blank overlay offers no retry until onNetComplete
        // decides between content and error.
        errLayout.setVisibility(View.VISIBLE);
        errImg.setVisibility(View.INVISIBLE);
        errText.setVisibility(View.INVISIBLE);
        errLayout.setOnClickListener(null);
        request(false,typeId);
    }

    private void request(boolean isNeedCache,String typeId) {
        // The page index always comes from dealPageIndex while the type id is the caller's; the
        // reply comes back to this fragment through onNetResult and then onNetComplete.
        String[] keys = mNetController.getStrArr("pageIndex", "typeId");
        String[] values = mNetController.getStrArr("" + dealPageIndex, typeId);
        mNetController.requestNet(true, "sns/article/list", keys, values, this, false, false, 0,
                DISCOVERY_CACHE_NAME);
    }

    @SuppressWarnings("deprecation")
    private void initIndicator() {
        tabIndicator.setAllCaps(true);
        tabIndicator.setShouldExpand(false);
        tabIndicator.setTextColor(Color.parseColor("#fc655e"));
        tabIndicator.setTextSize(CommonUtils.dp2pxV170(getActivity(), 13));
        tabIndicator.setDefaultTextSize(CommonUtils.dp2pxV170(getActivity(), 13));
        tabIndicator.setLinePading(CommonUtils.dp2pxV170(getActivity(), 20));
        tabIndicator.setUnderlineColor(Color.parseColor("#e7e7e7"));//设置下划线颜色
        tabIndicator.setUnderlineHeight(1);//设置下划线高度
        tabIndicator.setIndicatorColor(Color.parseColor("#fc655e"));//设置指示器颜色
        tabIndicator.setIndicatorHeight(CommonUtils.dp2pxV170(getActivity(), 10));//设置指示器高度
        tabIndicator.setDividerColor(Color.TRANSPARENT);
        tabIndicator.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onLoadCache(Object obj) {

    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        DiscoveryInfoBean diBean;
        // Code 0 means success; any other code keeps the server message for the toast in
        // onNetComplete. Only parts present in the reply are copied, so a reply without advs
        // leaves the tmp banner and recommendation lists as they were.
        if (baseBean.getCode() == 0) {
            isSuc = true;
            diBean = NetControllerV171.parseJsonToObj(baseBean.getData(), DiscoveryInfoBean.class);
            if (diBean != null) {
                if (diBean.getLabels() != null) {
                    titleList = diBean.getLabels();
                }
                publishList = diBean.getPublishLabels();
                totalPage = diBean.getTotalPage();
                warmNum = diBean.getArticleNum();
                if (diBean.getAdvs() != null) {
                    tmpBannerList = diBean.getAdvs().getBanners();
                    tmpResultAdvList = diBean.getAdvs().getArticle_list_recommend();
                }
                tmpResultList = diBean.getResult();
            }
        } else {
            isSuc = false;
            msg = baseBean.getMsg();
        }

    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        ViewUtils.dismissLoadingDialog(getActivity());
        int curPosition = 0;
        // Captured before the refresh branch resets dealPageIndex and dealTypeId, so the first
        // tab's fragment still receives the values this request used.
        int appliedPageIndex = dealPageIndex;
        String appliedTypeId = dealTypeId;
        DiscoveryInfoBean diBean = null;
        if (isSuc) {
            // Live lists are created once and then cleared and refilled in place, so the adapter
            // and fragments are handed the same list objects on every call.
            if (resultAdvList == null) {
                resultAdvList = new ArrayList<AdvBean>();
            } else {
                resultAdvList.clear();
            }
            if (resultList == null) {
                resultList = new ArrayList<DiscoveryBean>();
            } else {
                resultList.clear();
            }
            if (bannerList == null) {
                bannerList = new ArrayList<AdvBean>();
            } else {
                bannerList.clear();
            }
            if (tmpResultAdvList != null && tmpResultAdvList.size() > 0) {
                resultAdvList.addAll(tmpResultAdvList);
                tmpResultAdvList.clear();
            }
            if (tmpBannerList != null && tmpBannerList.size() > 0) {
                bannerList.addAll(tmpBannerList);
                tmpBannerList.clear();
            }
            if (tmpResultList != null && tmpResultList.size() > 0) {
                resultList.addAll(tmpResultList);
                tmpResultList.clear();
            }
            // Saves only when the caller asked for caching, titles exist and at least one of
            // banners, recommendations or articles is non-empty; the live lists are non-null by
            // this point.
            if (isNeedSaveCache && titleList != null && titleList.size() > 0
                    && ((bannerList != null && bannerList.size() > 0)
                    || (resultAdvList != null && resultAdvList.size() > 0)
                    || (resultList != null && resultList.size() > 0))) {
                diBean = new DiscoveryInfoBean(bannerList, resultAdvList, resultList, titleList);
                mNetController.saveCacheData(diBean);
            }

            // A new adapter takes the requested page and type only during a DiscoveryAct refresh;
            // an existing adapter is always refreshed with page 1 and type "-1".
            if (pagerAdapter == null) {
                if(isNeedRefresh){
                    pagerAdapter = new FragmentPagterDiscoveryIconTabAdapter(totalPage, warmNum, this,	dealPageIndex, dealTypeId, bannerList,  resultAdvList, resultList, getFragmentManager());
                }else{
                    pagerAdapter = new FragmentPagterDiscoveryIconTabAdapter(totalPage, warmNum, this,	 1,"-1", bannerList,  resultAdvList, resultList, getFragmentManager());
                }
                pager.setAdapter(pagerAdapter);
                tabIndicator.setViewPager(pager);
            } else {
                pagerAdapter.refreshFragment(totalPage, warmNum, 1, "-1", bannerList, resultAdvList, resultList);
                pagerAdapter.notifyDataSetChanged();
            }
            if (isNeedRefresh) {
                // Selects the tab whose label value equals the requested type id; if none matches,
                // the pager stays where it is and curPosition stays 0. Type "-1" selects the first
                // tab. The targets are then reset so later requests start from page 1 of "-1".
                if (!dealTypeId.equals("-1")) {
                    for (int i = 0; titleList != null && i < titleList.size(); i++) {
                        if (titleList.get(i).getValue().equals(dealTypeId)) {
                            pager.setCurrentItem(i);
                            tabIndicator.notifyDataSetChanged(i);
                            curPosition = i;
                            break;
                        }
                    }
                } else {
                    pager.setCurrentItem(0);
                    tabIndicator.notifyDataSetChanged(0);
                }
                isNeedRefresh = false;
                dealPageIndex = 1;
                dealTypeId = "-1";
            }
        } else {
            SToast.showToast(msg, getActivity());
        }

        // Content is shown when the adapter has a fragment at curPosition. The first tab gets the
        // full new data set, while any other selected tab only reloads itself through its
        // no-argument refresh. With no adapter, as after a failed first load, the error overlay
        // gets a retry handler that repeats the request with the current dealTypeId.
        if (pagerAdapter != null && pagerAdapter.getItem(curPosition) != null) {
            errLayout.setVisibility(View.GONE);
            if(curPosition  == 0){
                if(pagerAdapter.getItem(curPosition) instanceof DiscoveryDoubleItemFrag){
                    ((DiscoveryDoubleItemFrag) pagerAdapter.getItem(curPosition)).refresh(totalPage, warmNum, appliedPageIndex, appliedTypeId,
                            new DiscoveryInfoBean(bannerList, resultAdvList, resultList, titleList));
                }else if(pagerAdapter.getItem(curPosition) instanceof DiscoverySingleItemFrag){
                    ((DiscoverySingleItemFrag) pagerAdapter.getItem(curPosition)).refresh(totalPage, appliedPageIndex, appliedTypeId, new DiscoveryInfoBean(bannerList, resultAdvList, resultList, titleList));
                }
            }else{
                if(pagerAdapter.getItem(curPosition) instanceof DiscoveryDoubleItemFrag){
                ((DiscoveryDoubleItemFrag) pagerAdapter.getItem(curPosition)).refresh();
                }else if(pagerAdapter.getItem(curPosition) instanceof DiscoverySingleItemFrag){
                    ((DiscoverySingleItemFrag) pagerAdapter.getItem(curPosition)).refresh();
                }
            }
            if (publishList != null && publishList.size() > 0) {
                // Publishing is offered only when the server returned publish labels.
                releaseBtn.setVisibility(View.VISIBLE);
            } else {
                releaseBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            errLayout.setVisibility(View.VISIBLE);
            errImg.setVisibility(View.VISIBLE);
            errText.setVisibility(View.VISIBLE);
            releaseBtn.setVisibility(View.INVISIBLE);
            errLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    errText.setVisibility(View.GONE);
                    errImg.setVisibility(View.GONE);
                    ViewUtils.showLoadingDialog(getActivity(), true);
                    request(false,dealTypeId);
                }
            });
        }
        msg = null;
        isSuc = false;
    }

    @Override
    public void onRefreshTab() {
    	// A null or empty type id falls back to "-1" before re-requesting. Unless a DiscoveryAct
    	// refresh is still pending, isNeedRefresh is false here, so the existing adapter is
    	// refreshed with page 1 and type "-1".
    	if(dealTypeId == null || dealTypeId.equals("")){
    		dealTypeId = "-1";
    	}
        request(false,dealTypeId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_discovery_frag_backBtn:
                ScUtil.scTrackBack((BaseActivity) getActivity(), 0);
                getActivity().finish();
                break;
            case R.id.home_discovery_frag_releaseBtn:
                // Publishing needs a login; logged-in users get the publish labels passed as the
                // "type" extra.
                if (!PreferenceUtils.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                } else {
                    startActivity(new Intent(getActivity(), ReleaseDiscoveryAct.class)
                            .putExtra("type", publishList));
                    getActivity().overridePendingTransition(R.anim.activity_open_in_anim, android.R.anim.fade_out);
                }
                break;
            case R.id.home_discovery_fragment_2topBtn:
                scroll2Top();
                break;
            default:
                break;
        }
    }

    /**
     * 回到顶部功能
     */
    private void scroll2Top() {
        // Needs pagerAdapter to exist and assumes every page is a DiscoveryDoubleItemFrag or a
        // DiscoverySingleItemFrag, since any other fragment fails the cast. For the single list, a
        // 200 ms smooth scroll is followed after 200 ms by a check that jumps straight to row 0 if
        // the list has not reached the top.
        Fragment frag = pagerAdapter.getItem(pager.getCurrentItem());
        if (frag instanceof DiscoveryDoubleItemFrag) {
            DiscoveryDoubleItemFrag dFrag = (DiscoveryDoubleItemFrag) frag;
            dFrag.refreshTop();
        } else {
            final DiscoverySingleItemFrag sFrag = (DiscoverySingleItemFrag) frag;
            sFrag.getRefreshView().getRefreshableView().smoothScrollToPositionFromTop(0, 0, 200);
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (sFrag.getRefreshView().getRefreshableView().getFirstVisiblePosition() > 0)
                        sFrag.getRefreshView().getRefreshableView().setSelection(0);
                }
            }, 200);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

	@Override
	public String getPageId() {
		return null;
	}
}
