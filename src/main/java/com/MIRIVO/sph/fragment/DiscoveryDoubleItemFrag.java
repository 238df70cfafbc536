/*
 * Shows one category of discovery articles as a pull-to-refresh staggered grid that mixes
 * recommended ads with articles, under a header holding a rotating banner pager and a count badge.
 * Data arrives three ways: a bean handed in through arguments or refresh(...), cached data through
 * onLoadCache, or paged requests whose responses onNetResult parses into shared fields before
 * onNetComplete applies them to the views. storageSpace maps prefixed ad and article ids to their
 * positions in the merged list, so a like broadcast caught by the inner receiver can update the
 * matching item. A Handler moves the banner forward every five seconds. onDestroy clears that
 * handler and unregisters the receiver.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.MainActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ShowOrderGoodsListAct;
import com.MIRIVO.sph.adapter.DiscoveryDoubleItemAdapter;
import com.MIRIVO.sph.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.DiscoveryBean;
import com.MIRIVO.sph.bean.DiscoveryInfoBean;
import com.MIRIVO.sph.listener.IRefreshTabListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.grid.StaggeredGridView;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshStaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment that listens to both pull directions, network callbacks, badge clicks and list scroll
 * state.
 */
public class DiscoveryDoubleItemFrag extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<StaggeredGridView>, OnNetResultListenerV170, View.OnClickListener, AbsListView.OnScrollListener {
    private ArticleZanReceiver azReceiver;//点赞广播
    private PullToRefreshStaggeredGridView refreshLv;
    private DiscoveryInfoBean diBean;
    private View headerView;

    private RelativeLayout bannerLayout;//广告轮播
    private ViewPager bannerView;//轮播视图
    private HomeViewPagerAdapter bannerAdapter;//轮播视图适配器
    private ArrayList<AdvBean> bannerList;//广告集合
    private ArrayList<AdvBean> tmpBannerList;//临时广告集合，用于存放网络返回广告数据
    /**
     * Page the banner handler will show next. onPageSelected stores position + 1, so each timer
     * tick moves one page forward.
     */
    private int curPage;
    private LinearLayout bannerPointLayout;//轮播点布局


    private RelativeLayout warmNumLayout;//暖新数量根布局
    private TextView warmNumTv;//暖新数量
    private ArrayList<AdvBean> resultAdvList;
    private ArrayList<AdvBean> tmpResultAdvList;
    private ArrayList<DiscoveryBean> resultList;//发现pop实体类集合
    private ArrayList<DiscoveryBean> tmpResultList;//临时发现pop实体类集合，用于存放网络返回数据
    private DiscoveryDoubleItemAdapter ddiAdapter;
    private NetControllerV171 mNetController;//网络交互实体类
    private String typeId;//分类id
    private String typeName;//分类名称

    private IRefreshTabListener refreshTabListener;//刷新标签接口对象

    /**
     * Written by onNetResult and read, then reset, by onNetComplete, which runs after it for the
     * same request.
     */
    private boolean isSuc = false;
    private String msg = null;
    private RelativeLayout errLayout;
    private ImageView errImg;
    private TextView errText;

    /**
     * Chosen in onCreateView and passed on every request as the cache slot to read or write.
     */
    private String DISCOVERY_CACHE_NAME = null;

    /**
     * Both flags travel through request to the controller and come back in the callbacks, so the
     * code can tell a reload from an append.
     */
    private final int FLAG_PULL_DOWN= 291;
    private final int FLAG_PULL_UP = 292;

    /**
     * Next page to request. It only moves forward after a page has been applied and more pages
     * remain.
     */
    private int pageIndex = 1;
    private int totalPage = 1;
    private int warmNum = 0;

    private final String PRE_KEY_ADV = "advId";//广告id存储前缀
    private final String PRE_KEY_ARTICLE = "articleId";//文章id存储前缀
    private HashMap<String, Integer> storageSpace;//存储文章id和广告id，键为带前缀的文章id或广告id，值为在广告与文章合并列表中的下标值

    private List<ImageView> bannerImgs;
    /**
     * True for exactly one banner. The adapter is then refreshed without page cycling and the dots
     * are hidden.
     */
    private boolean isOneImg;
    /**
     * Passed to the banner adapter. It is true when the incoming banner list differs from the
     * current one.
     */
    private boolean isRefresh;//是否更新轮播数据

    private final int delayedTime = 5000;//图片轮播延迟时间
    /**
     * Drives the banner auto-play. Each message 1 shows curPage and reschedules itself, so it runs
     * as a loop until messages are removed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Guards against curPage growing past the int range after very long auto-play.
                if (curPage >= Integer.MAX_VALUE)
                    curPage = 0;

                bannerView.setCurrentItem(curPage);
                // This self-reschedule is why refreshViewAndsaveCache removes pending messages
                // before it starts a new loop. Without that, two loops would run and the banner
                // would speed up.
                handler.sendEmptyMessageDelayed(1, delayedTime);
            }
        }
    };

    /**
     * 设置点击Tab时，监听的接口函数
     *
     * @param refreshTabListener
     */
    public void setIRefreshTabListener(IRefreshTabListener refreshTabListener) {
        // Whether this is set changes two things: pull-down is passed to this listener instead of
        // requesting, and the cache name becomes the parent's shared one. It must therefore be set
        // before onCreateView.
        this.refreshTabListener = refreshTabListener;
    }

    //用现有数据重建适配器，使列表回到顶部
    public void refreshTop() {
        // ddiAdapter must already exist, which means init has run. Otherwise getData is called on
        // null.
        ddiAdapter = new DiscoveryDoubleItemAdapter(ddiAdapter.getData());
        refreshLv.getRefreshableView().setAdapter(ddiAdapter);
    }

    //获取分类id
    public String getTypeId() {
        return typeId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here instead of in onCreateView, so likes are tracked for the fragment's
        // whole life. It needs getActivity to be non-null at this point.
        registArticleZanReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both the banner loop and any pending badge-hiding runnable from onClick, so
        // neither touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        unregistArticleZanReceiver();
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read only while no bean is held. Once refresh(...) has stored a bean, a
        // recreated view keeps the values passed in later. The "pageSize" argument is stored as
        // the total page count.
        if (diBean == null) {
            pageIndex = getArguments().getInt("pageIndex");
            totalPage = getArguments().getInt("pageSize");
            typeId = getArguments().getString("typeId");
            warmNum = getArguments().getInt("key_warm_num");
            diBean = (DiscoveryInfoBean) getArguments().getSerializable("key_serializeble");
        }

        // Inflated without a parent because it is added as a list header in init, not to a
        // container.
        headerView = inflater.inflate(R.layout.discovery_double_frag_header, null);
        bannerLayout = (RelativeLayout) headerView.findViewById(R.id.home_viewpager_v170_layout);
        bannerView = (ViewPager) headerView.findViewById(R.id.home_viewpager_v170_viewpager);
        bannerPointLayout = (LinearLayout) headerView.findViewById(R.id.home_viewpager_v170_pointGroup);
        warmNumLayout = (RelativeLayout) headerView.findViewById(R.id.discover_double_frag_header_numLayout);
        warmNumTv = (TextView) headerView.findViewById(R.id.discovery_double_frag_header_numTv);

        View view = inflater.inflate(R.layout.discovery_double_frag, container, false);
        refreshLv = (PullToRefreshStaggeredGridView) view.findViewById(R.id.discovery_double_frag_lv);
        errLayout = (RelativeLayout) view.findViewById(R.id.net_err);
        errImg = (ImageView) view.findViewById(R.id.net_err_imageView);
        errText = (TextView) view.findViewById(R.id.net_err_textview);

        // Embedded under a tab listener, the parent's cache is shared. Standalone, each category
        // gets its own cache, for example typeId "7" gives "discovery_7_data".
        DISCOVERY_CACHE_NAME = (null != refreshTabListener ? HomeDiscoveryFrag.DISCOVERY_CACHE_NAME : "discovery_" + typeId + "_data");
        // Must run after every view above has been found, because init uses them all.
        init();
        return view;
    }

    private void init() {
        // Banner and badge stay hidden until data shows they have content.
        bannerLayout.setVisibility(View.GONE);
        warmNumLayout.setVisibility(View.GONE);
        int width = Util.getwidth(getActivity());
        Util.setLinearHeight(bannerLayout, 400, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, width, 0, 0, 0, 0);
        errImg.setImageResource(R.drawable.kb_special);

        warmNumLayout.setOnClickListener(this);
        refreshLv.setOnRefreshListener(this);
        // Only pull-down is allowed until a response shows more pages exist. onNetComplete then
        // switches to BOTH.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The false flag makes the header non-selectable, so taps on it don't count as list item
        // clicks.
        refreshLv.getRefreshableView().addHeaderView(headerView, null, false);

        bannerAdapter = new HomeViewPagerAdapter(new ArrayList<AdvBean>(), getActivity(),
                "find_click", "find", "4_");
        bannerView.setAdapter(bannerAdapter);
        Util.setViewPagerScrollSpeed(bannerView, getActivity(), 1000);

        // Either list may still be null here. The adapter is filled later by refreshData.
        ddiAdapter = new DiscoveryDoubleItemAdapter(resultAdvList, resultList);
        refreshLv.getRefreshableView().setAdapter(ddiAdapter);

        refreshLv.getRefreshableView().setOnScrollListener(this);

        // Keeps curPage one ahead of the shown page and highlights dot position % count. For
        // example, with 3 banners and position 3001, dot 2 lights and curPage becomes 3002.
        // bannerImgs must already have been built by refreshViewAndsaveCache.
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curPage = position;
                curPage++;
                if (curPage >= Integer.MAX_VALUE)
                    curPage = 0;
                for (int i = 0; i < bannerImgs.size(); i++) {
                    if (position % bannerImgs.size() == i)
                        bannerImgs.get(i).setImageResource(R.drawable.banner_glide_h);
                    else
                        bannerImgs.get(i).setImageResource(R.drawable.banner_glide_n);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Reused across view recreation so the same controller keeps handling cache and requests.
        if (mNetController == null)
            mNetController = new NetControllerV171();
        // With no bean handed in, page 1 is fetched and the cache is allowed. Otherwise the bean's
        // ads and articles are shown without a request. Banners are not taken from it on this
        // path.
        if (diBean == null) {
            pageIndex = 1;
            request(true, FLAG_PULL_DOWN);
        } else {
            if (diBean.getAdvs() != null) {
                tmpResultAdvList = diBean.getAdvs().getArticle_list_recommend();
                if (tmpResultAdvList != null) {
                    resultAdvList = new ArrayList<AdvBean>();
                    resultAdvList.addAll(tmpResultAdvList);
                }
            }

            tmpResultList = diBean.getResult();
            if (tmpResultList != null) {
                resultList = new ArrayList<DiscoveryBean>();
                resultList.addAll(tmpResultList);
            }
            ddiAdapter.refreshData(resultAdvList, resultList);
        }
    }

    //请求文章列表，下拉刷新时覆盖缓存
    private void request(boolean isNeedCache, int flag) {
        // Keys and values are paired by position: pageIndex goes with the current page number,
        // typeId with the category.
        String[] keys = mNetController.getStrArr("pageIndex", "typeId");
        String[] values = mNetController.getStrArr(pageIndex + "", typeId);
        // flag == FLAG_PULL_DOWN is passed as a boolean alongside the raw flag, which comes back
        // unchanged in onNetResult and onNetComplete.
        mNetController.requestNet(true, "sns/article/list", keys, values, this, isNeedCache, flag == FLAG_PULL_DOWN, flag, DISCOVERY_CACHE_NAME);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        // Standalone, this restarts from page 1 without cache. Under a parent, the reload is left
        // entirely to the listener.
        if (refreshTabListener == null) {
            pageIndex = 1;
            request(false, FLAG_PULL_DOWN);
        } else
            refreshTabListener.onRefreshTab();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        // Uses pageIndex as onNetComplete left it, which is already the next page after the last
        // successful load.
        request(false, FLAG_PULL_UP);
    }

    @Override
    public void onLoadCache(Object obj) {
        // Renders cached data the same way a fresh pull-down result is rendered. The cached
        // banners are left in tmpBannerList for the banner refresh at the end.
        if (obj != null) {
            DiscoveryInfoBean diBean = (DiscoveryInfoBean) obj;
            if (diBean.getAdvs() != null) {
                tmpBannerList = diBean.getAdvs().getBanners();
                tmpResultAdvList = diBean.getAdvs().getArticle_list_recommend();
                if (tmpResultAdvList != null) {
                    resultAdvList = new ArrayList<AdvBean>();
                    resultAdvList.addAll(tmpResultAdvList);
                }
            }
            warmNum = diBean.getArticleNum();
            tmpResultList = diBean.getResult();
            if (tmpResultList != null) {
                tmpResultList = diBean.getResult();
                resultList = new ArrayList<DiscoveryBean>();
                resultList.addAll(tmpResultList);
                // Cleared only after the copy into resultList, so the adapter keeps its own list.
                tmpResultList.clear();
            }
            if (ddiAdapter == null) {
                ddiAdapter = new DiscoveryDoubleItemAdapter(resultAdvList, resultList);
            } else
                ddiAdapter.refreshData(resultAdvList, resultList);

            // The adapter is only reattached when something can be shown, so an empty cache
            // doesn't reset the list.
            if ((null != resultAdvList && resultAdvList.size() > 0) || (null != resultList && resultList.size() > 0)) {
                refreshLv.getRefreshableView().setAdapter(ddiAdapter);
            }

            // The badge shows only if there is a count and the stored date is not today's date.
            // After a click stores today, it stays hidden until the date changes.
            if (warmNum > 0 && !Util.formateTimeToYMD(System.currentTimeMillis()).equals(PreferenceUtils.getShowDiscoveryWarmNum(getActivity()))) {
                warmNumLayout.setVisibility(View.VISIBLE);
                warmNumTv.setText(warmNum + "");
            } else
                warmNumLayout.setVisibility(View.GONE);

            // Uses the pull-down flag so that, when no banners are cached, the banner area is
            // hidden and the old list cleared.
            refreshViewAndsaveCache(false, false, FLAG_PULL_DOWN);
        }
    }

    /**
     * Sorts only the last up to five items by ascending picRatio with pairwise swaps, and leaves
     * earlier items in place. For example, 12 items reorder indices 7 to 11, while 3 items sort
     * the whole list. A null list is left untouched.
     */
    private void dealResultListSort(ArrayList<DiscoveryBean> sourceData) {
        int maxLen = 5;
        if (null != sourceData) {
            maxLen = (sourceData.size() <= maxLen ? sourceData.size() : maxLen);

            for (int i = sourceData.size() - maxLen; i < sourceData.size(); i++) {
                for (int j = i + 1; j < sourceData.size(); j++) {
                    if (sourceData.get(i).getPicRatio() > sourceData.get(j).getPicRatio()) {
                        DiscoveryBean disBean = sourceData.get(j);
                        sourceData.set(j, sourceData.get(i));
                        sourceData.set(i, disBean);
                    }
                }
            }
        }
    }

    //网络结果回调----主要解析数据
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // A code of 0 means success. Anything else keeps the server message for onNetComplete to
        // show as a toast.
        if (baseBean.getCode() == 0) {
            isSuc = true;
            // If parsing yields null, isSuc stays true but every list keeps its previous contents.
            DiscoveryInfoBean diBean = NetControllerV171.parseJsonToObj(baseBean.getData(), DiscoveryInfoBean.class);
            if (diBean != null) {
                totalPage = diBean.getTotalPage();
                warmNum = diBean.getArticleNum();
                tmpResultList = diBean.getResult();
                // Sorted before positions are recorded, so the recorded indices match the order
                // shown.
                dealResultListSort(tmpResultList);
                // Only a reload resets the position map. On pull-up it keeps growing, so new
                // article indices continue after the items already shown, which fits loadMoreData
                // appending them. For example, 2 ads and 3 articles get 0 to 4, and the next page
                // starts at 5.
                if (flag == FLAG_PULL_DOWN)
                    storageSpace = new HashMap<String, Integer>();

                if (diBean.getAdvs() != null) {
                    tmpResultAdvList = diBean.getAdvs().getArticle_list_recommend();
                    tmpBannerList = diBean.getAdvs().getBanners();
                    if (tmpResultAdvList != null) {
                        resultAdvList = new ArrayList<AdvBean>();
                        resultAdvList.addAll(tmpResultAdvList);
                        // The temporary list is emptied once copied. Only resultAdvList is kept
                        // for the adapter and the cache.
                        tmpResultAdvList.clear();

                        if (storageSpace == null)
                            storageSpace = new HashMap<String, Integer>();
                        if (null != resultAdvList) {
                            for (int i = 0; i < resultAdvList.size(); i++) {
                                AdvBean bean = resultAdvList.get(i);
                                // Each position is the map size before insertion, so ads take the
                                // lowest indices and articles follow them.
                                storageSpace.put(PRE_KEY_ADV + bean.getAdvId(), storageSpace.size());
                            }
                        }
                    }
                }

                if (tmpResultList != null) {
                    // Holds only this response's page. On pull-up it is handed to loadMoreData
                    // rather than replacing the shown data.
                    resultList = new ArrayList<DiscoveryBean>();
                    resultList.addAll(tmpResultList);
                    tmpResultList.clear();

                    if (storageSpace == null)
                        storageSpace = new HashMap<String, Integer>();
                    if (null != resultList) {
                        for (int i = 0; i < resultList.size(); i++) {
                            DiscoveryBean bean = resultList.get(i);
                            storageSpace.put(PRE_KEY_ARTICLE + bean.getArticleId(), storageSpace.size());
                        }
                    }
                }
            }
        } else {
            // Leaves the lists untouched, so the screen keeps its previous content.
            isSuc = false;
            msg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        refreshLv.onRefreshComplete();
        if (isSuc) {
            errLayout.setVisibility(View.GONE);
            // Copied now because refreshViewAndsaveCache clears tmpBannerList later in this
            // method.
            ArrayList<AdvBean> cacheBannerList = (tmpBannerList != null ? new ArrayList<AdvBean>(tmpBannerList) : null);
            // Nothing is written unless at least one of ads, articles or banners is non-empty, so
            // an empty response never replaces a useful cache.
            if (isNeedSaveCache && ((resultAdvList != null && resultAdvList.size() > 0) || (resultList != null && resultList.size() > 0) || (cacheBannerList != null && cacheBannerList.size() > 0))) {
                mNetController.saveCacheData(new DiscoveryInfoBean(cacheBannerList, resultAdvList, resultList));
            }

            switch (flag) {
                case FLAG_PULL_DOWN:
                    if (resultList != null || resultAdvList != null) {
                        ddiAdapter.refreshData(resultAdvList, resultList);
                        // Empty state: the error view shows the category name when one is set.
                        // Tapping it hides the view and puts the list back into refreshing.
                        if ((null == resultAdvList || resultAdvList.size() <= 0) && (null == resultList || resultList.size() <= 0)) {
                            errLayout.setVisibility(View.VISIBLE);
                            errText.setVisibility(View.VISIBLE);
                            errImg.setVisibility(View.VISIBLE);
                            errText.setText("\u6682\u65e0" + (Util.isEmpty(typeName) ? "" : typeName));
                            errLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    errLayout.setVisibility(View.GONE);
                                    refreshLv.setRefreshing(true);
                                }
                            });
                        }
                    }

                    if (warmNum > 0 && !Util.formateTimeToYMD(System.currentTimeMillis()).equals(PreferenceUtils.getShowDiscoveryWarmNum(getActivity()))) {
                        warmNumLayout.setVisibility(View.VISIBLE);
                        warmNumTv.setText(warmNum + "");
                    } else
                        warmNumLayout.setVisibility(View.GONE);

                    // Banners change only on reload. A pull-up leaves the pager as it is.
                    refreshViewAndsaveCache(false, false, FLAG_PULL_DOWN);
                    break;
                case FLAG_PULL_UP:
                    if (resultList != null)
                        ddiAdapter.loadMoreData(resultList);
                    break;
            }
        } else
            SToast.showToast(msg, getActivity());
        // Success is captured before the reset so that only a good response advances the page. A
        // failed pull-up retries the same page.
        boolean loaded = isSuc;
        msg = null;
        isSuc = false;

        // For example, with totalPage 3 the first load leaves pageIndex 2 and BOTH, and the second
        // leaves 3. After page 3 loads, 3 >= 3 allows pull-down only.
        if (pageIndex >= totalPage)
            refreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        else {
            refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
            if (loaded)
                pageIndex++;
        }
    }

    /**
     * 用外部传入的数据刷新页面
     *
     * @param totalPage 总页数
     * @param warmNum   暖新数量
     * @param pageIndex 当前页数
     * @param typeId    分类id
     * @param diBean    发现实体类
     */
    public void refresh(int totalPage, int warmNum, int pageIndex, String typeId, DiscoveryInfoBean diBean) {
        // Lets a parent push a loaded page in directly. It works before or after the view exists,
        // because the stored bean is picked up by onCreateView and init.
        this.totalPage = totalPage;
        this.pageIndex = pageIndex;
        this.warmNum = warmNum;
        this.diBean = diBean;
        if (errLayout != null)
            errLayout.setVisibility(View.GONE);

        // Banners are set only when the bean's ad section isn't empty. Otherwise a previous
        // tmpBannerList is kept.
        if (!Util.isEmpty(diBean.getAdvs())) {
            tmpBannerList = diBean.getAdvs().getBanners();
            tmpResultAdvList = diBean.getAdvs().getArticle_list_recommend();
            if (tmpResultAdvList != null) {
                resultAdvList = new ArrayList<AdvBean>();
                resultAdvList.addAll(tmpResultAdvList);
            }
        }

        tmpResultList = diBean.getResult();
        if (tmpResultList != null) {
            resultList = new ArrayList<DiscoveryBean>();
            resultList.addAll(tmpResultList);
        }
        // Rebuilt from scratch with ads first, then articles, the same order onNetResult uses on a
        // reload.
        storageSpace = new HashMap<String, Integer>();
        if (resultAdvList != null)
            for (AdvBean bean : resultAdvList)
                storageSpace.put(PRE_KEY_ADV + bean.getAdvId(), storageSpace.size());
        if (resultList != null)
            for (DiscoveryBean bean : resultList)
                storageSpace.put(PRE_KEY_ARTICLE + bean.getArticleId(), storageSpace.size());

        // View updates are skipped while the view doesn't exist yet.
        if (refreshLv != null) {
            refreshLv.onRefreshComplete();
            if (resultList != null || resultAdvList != null) {
                if (ddiAdapter == null)
                    ddiAdapter = new DiscoveryDoubleItemAdapter(resultAdvList, resultList);

                ddiAdapter.refreshData(resultAdvList, resultList);

                if ((null == resultAdvList || resultAdvList.size() <= 0) && (null == resultList || resultList.size() <= 0)) {
                    errLayout.setVisibility(View.VISIBLE);
                    errText.setVisibility(View.VISIBLE);
                    errImg.setVisibility(View.VISIBLE);
                    errText.setText("\u6682\u65e0" + (Util.isEmpty(typeName) ? "" : typeName));
                    errLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errLayout.setVisibility(View.GONE);
                            refreshLv.setRefreshing(true);
                        }
                    });
                }
            }
            // Data handed in counts as a loaded page, so the page advances without any success
            // check. For example, pageIndex 1 of 4 becomes 2.
            if (pageIndex >= totalPage)
                refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            else {
                refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                this.pageIndex++;
            }

            if (warmNum > 0 && !Util.formateTimeToYMD(System.currentTimeMillis()).equals(PreferenceUtils.getShowDiscoveryWarmNum(getActivity()))) {
                warmNumLayout.setVisibility(View.VISIBLE);
                warmNumTv.setText(warmNum + "");
            } else
                warmNumLayout.setVisibility(View.GONE);

            refreshViewAndsaveCache(false, false, FLAG_PULL_DOWN);
        }
    }

    /**
     * Only ends the refresh animation, for callers that have no new data to pass.
     */
    public void refresh() {
        if (refreshLv != null) {
            refreshLv.onRefreshComplete();
        }
    }

    //刷新轮播广告
    private void refreshViewAndsaveCache(boolean isNeedSaveCache, boolean isAdd, int flag) {
        // Shows or clears banners from tmpBannerList and consumes it, so a later call without new
        // banners takes the else branch.
        refreshLv.onRefreshComplete();

        if (tmpBannerList != null && tmpBannerList.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            if (!Util.isList1equalList2(tmpBannerList, bannerList))//刷新数据
                isRefresh = true;
            else
                isRefresh = false;

            if (bannerList == null)
                bannerList = new ArrayList<AdvBean>();
            bannerList.clear();
            bannerList.addAll(tmpBannerList);

            // Emptied after the copy, so the same banners aren't applied again.
            tmpBannerList.clear();

            if (bannerList.size() == 1)
                isOneImg = true;
            else
                isOneImg = false;

            if (!isOneImg) {
                // Only the first multi-banner load jumps to size × 1000, for example 4000 for 4
                // banners, which maps to banner 0 by modulo. Later refreshes keep the current
                // page.
                if (curPage == 0) {
                    curPage = bannerList.size() * 1000;
                    bannerView.setCurrentItem(curPage, false);
                }
                bannerPointLayout.setVisibility(View.VISIBLE);
            } else {
                // A single banner is pinned to page 0 with no dots and no cycling.
                curPage = 0;
                bannerView.setCurrentItem(curPage, false);
                bannerPointLayout.setVisibility(View.GONE);
            }

            bannerAdapter.refresh(bannerList, isOneImg, isRefresh);

            // Dots are rebuilt on every refresh, one per banner. If the fragment is detached, the
            // activity instance from MainActivity is used as the context.
            bannerImgs = new ArrayList<ImageView>();
            bannerPointLayout.removeAllViews();
            for (int i = 0; i < bannerList.size(); i++) {
                ImageView image = null;
                if (getActivity() != null)
                    image = new ImageView(getActivity());

                else if (MainActivity.INSTANCE != null)
                    image = new ImageView(MainActivity.INSTANCE);
                if (image != null) {
                    // curPage is one ahead of the shown page, so subtracting one picks the current
                    // dot. For example, with 4 banners and curPage 4001 (page 4000 shown), dot 0
                    // is highlighted.
                    if (i == curPage % bannerList.size() - 1)
                        image.setImageResource(R.drawable.banner_glide_h);
                    else
                        image.setImageResource(R.drawable.banner_glide_n);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(5, 5, 5, 5);
                    image.setLayoutParams(lp);
                    bannerPointLayout.addView(image);
                    bannerImgs.add(image);
                }
            }
            // Any pending tick is removed before scheduling, so only one auto-play loop runs, and
            // only when the adapter has more than one page.
            handler.removeMessages(1);
            if (bannerAdapter.getCount() > 1)
                handler.sendEmptyMessageDelayed(1, delayedTime);
        } else {
            // Banners are cleared only on reload. A pull-up without banners keeps the current
            // ones.
            if (flag == FLAG_PULL_DOWN) {
                bannerLayout.setVisibility(View.GONE);
                if (!Util.isEmpty(bannerList))
                    bannerList.clear();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discover_double_frag_header_numLayout://暖新数量
                // Logged-out users go to the login screen instead, and the badge stays visible.
                if (!PreferenceUtils.isLogin(getActivity())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    return;
                }

                startActivity(new Intent(getActivity(), ShowOrderGoodsListAct.class));
                // After 200 ms the badge is hidden and today's date is stored. The date comparison
                // used elsewhere then keeps it hidden for the rest of the day.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        warmNumLayout.setVisibility(View.GONE);
                        PreferenceUtils.setShowDiscoveryWarmNum(getActivity(), Util.formateTimeToYMD(System.currentTimeMillis()));
                    }
                }, 200);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The parent's static back-to-top button is visible only while the list is idle. It must
        // be set before any scroll happens.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            HomeDiscoveryFrag.bottom2TopBtn.setVisibility(View.VISIBLE);
        else
            HomeDiscoveryFrag.bottom2TopBtn.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    //点赞广播
    class ArticleZanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the like action is handled. Both counts default to 0 if the extras are missing.
            if (intent != null && !Util.isEmpty(intent.getAction()) && "com.MIRIVO.sph.action_article_like".equals(intent.getAction())) {
                int zanStatus = intent.getIntExtra("key_is_up", 0);
                int zanNum = intent.getIntExtra("key_up_num", 0);
                String articleId = intent.getStringExtra("key_articleId");

                // Articles not recorded in storageSpace are ignored. For a recorded one, the
                // stored merged-list index tells the adapter which item to update.
                if (!Util.isEmpty(articleId) && storageSpace != null && storageSpace.containsKey(PRE_KEY_ARTICLE + articleId)) {
                    int position = storageSpace.get(PRE_KEY_ARTICLE + articleId);
                    if (ddiAdapter != null)
                        ddiAdapter.changeZanStatus(position, zanStatus, zanNum);
                }
            }
        }
    }

    //注册点赞广播
    private void registArticleZanReceiver() {
        // The null check keeps a second call from registering a second receiver.
        if (azReceiver == null) {
            azReceiver = new ArticleZanReceiver();
            IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_article_like");
            getActivity().registerReceiver(azReceiver, filter);
        }
    }

    //反注册点赞广播
    private void unregistArticleZanReceiver() {
        // Android throws IllegalArgumentException when unregistering a receiver that isn't
        // registered. The exception is caught so onDestroy can finish.
        try {
            if (azReceiver != null) {
                getActivity().unregisterReceiver(azReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes every scroll to PauseOnScrollListener, which pauses image loading during scrolling or
     * flinging according to its two flags.
     */
    class MyScrollListener extends PauseOnScrollListener {
        public MyScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
            super(imageLoader, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
