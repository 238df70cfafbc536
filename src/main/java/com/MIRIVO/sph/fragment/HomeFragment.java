/*
 * Drives the home screen: a pull-to-refresh list whose header holds an auto-scrolling banner with
 * indicator dots and a pair of entry images, plus a bulletin line that slides in on a timer. A
 * pull calls onRefresh, which asks NetControllerV171 for the home data; cached data arrives
 * through onLoadCache, and network data arrives through onNetResult followed by onNetComplete. All
 * three paths store into the shared field data and render it through refreshViewAndSaveCache. The
 * single mHandler serializes the timed work: banner page moves and the bulletin show and hide
 * cycle, which start and stop with the fragment's lifecycle.
 */
package com.MIRIVO.sph.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.HomeFragmentAdapter;
import com.MIRIVO.sph.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.HomeData;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 首页
 */
public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, OnNetResultListenerV170, View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private View headerView;

    //轮播条
    private HomeViewPagerAdapter bannerAdapter;
    private RelativeLayout bannerLayout;
    private ViewPager bannerVp;
    private LinearLayout pointLayout;

    //两个小入口
    private TableRow doubleItemLayout;
    private ImageButton doubleItemLeftBtn;
    private ImageButton doubleItemRightBtn;

    private ImageButton searchBtn;
    private ImageButton welfareBtn;
    private TextView bulletinTv;        //公告通知
    private PullToRefreshListView refreshView;

    private NetControllerV171 mNetControllerV171;

    /**
     * True only until the first request is sent; onRefresh clears it, so only the first load
     * passes true for these two request arguments.
     */
    private boolean isNeedCache = true;

    private List<AdvBean> bannerData;
    private HomeFragmentAdapter homeAdapter;

    /**
     * Index of the page the auto-scroll moves to next. onPageSelected keeps it one past the shown
     * page.
     */
    private int curPageIndex;
    private static final int DELAYED_TIME = 5000;
    private static final int BULLETIN_TIME = 30000;
    private static final int BULLETIN_HIDE_TIME = 3000;
    private static final int ANIM_DURATIME = 500;

    private int refreshViewHeight;
    private static final int FLAG_BANNER_MOVE = 1;
    private static final int FLAG_ANIM_SHOW = 2;
    private static final int FLAG_ANIM_HIDE = 3;

    /**
     * Latest home data, from cache or network. refreshViewAndSaveCache and onClick read it, so it
     * must be non-null before either runs.
     */
    private HomeData.Advs data;
    /**
     * Carries the outcome of onNetResult to onNetComplete, which resets it and errMsg after each
     * request.
     */
    private boolean isSucc;

    private List<String> userNames;
    private List<String> goodsNames;
    private StringBuffer bulletinName;

    private TranslateAnimation bulletinShowAnim;
    private TranslateAnimation bulletinHideAnim;

    private String errMsg;
    /**
     * Runs all timed UI work on the main thread. A banner move re-queues itself every
     * DELAYED_TIME. A bulletin show re-queues itself every BULLETIN_TIME and queues a hide
     * BULLETIN_HIDE_TIME later, so the text stays up 3 s out of each 30 s.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case FLAG_BANNER_MOVE:
                    // Resets to 0 once the counter reaches the int maximum, so the page index
                    // never wraps negative.
                    if (curPageIndex >= Integer.MAX_VALUE){
                        curPageIndex = 0;
                    }
                    bannerVp.setCurrentItem(curPageIndex);
                    mHandler.sendEmptyMessageDelayed(FLAG_BANNER_MOVE, DELAYED_TIME);
                    break;
                case FLAG_ANIM_SHOW:
                    // With no network, nothing is re-queued, so the bulletin cycle ends at this
                    // point.
                    if (Util.isNetEnable(getActivity())) {
                        startShowAnim();
                        sendEmptyMessageDelayed(FLAG_ANIM_SHOW, BULLETIN_TIME);
                        sendEmptyMessageDelayed(FLAG_ANIM_HIDE, BULLETIN_HIDE_TIME);
                    }
                    break;
                case FLAG_ANIM_HIDE:
                    startHideAnim();
                    break;
            }
        }
    };

    @Override
    public String getPageId() {

        return "home_view";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both layouts are inflated without a parent. The header view is attached to the list
        // later, in refreshViewAndSaveCache, and only when there is recommendation data.
        rootView = inflater.inflate(R.layout.home_fragment, null);
        headerView = inflater.inflate(R.layout.home_fragment_headerview, null);
        findView();
        init();
        return rootView;
    }

    private void findView() {

        bannerLayout = (RelativeLayout) headerView.findViewById(R.id.home_viewpager_v170_layout);
        bannerVp = (ViewPager) headerView.findViewById(R.id.home_viewpager_v170_viewpager);
        pointLayout = (LinearLayout) headerView.findViewById(R.id.home_viewpager_v170_pointGroup);
        doubleItemLayout = (TableRow) headerView.findViewById(R.id.home_fragment_headerview_doubleItemLayout);
        doubleItemLeftBtn = (ImageButton) headerView.findViewById(R.id.home_fragment_headerview_doubleItemLeftBtn);
        doubleItemRightBtn = (ImageButton) headerView.findViewById(R.id.home_fragment_headerview_doubleItemRightBtn);

        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.home_fragment_refreshView);
        bulletinTv = (TextView) rootView.findViewById(R.id.home_fragment_bulletinTv);
    }

    private void init() {

        doubleItemLeftBtn.setOnClickListener(this);
        doubleItemRightBtn.setOnClickListener(this);
        if (searchBtn != null) {
            searchBtn.setOnClickListener(this);
        }
        if (welfareBtn != null) {
            welfareBtn.setOnClickListener(this);
        }
        bulletinTv.setOnClickListener(this);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnItemClickListener(this);
        // Screen height minus 69 dp, converted to pixels for this device.
        refreshViewHeight = Util.getHeight(getActivity()) - Util.dip2px(getActivity(), 69);
        refreshView.setAdapter(homeAdapter);
        refreshView.setRefreshing(true);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) doubleItemLayout.getLayoutParams();
        // Keeps the entry row at a 750:220 aspect of the screen width. For example, a 1080 px
        // width gives 1080*220/750 = 316 px.
        llp.height = Util.getwidth(getActivity()) * 220 / 750;

        Util.setViewPagerScrollSpeed(bannerVp, getActivity(), 1000);
        bannerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Points the auto-scroll at the page after the selected one, whether the page
                // changed by a swipe or by the handler.
                curPageIndex = position;
                curPageIndex ++;
                if (curPageIndex >= Integer.MAX_VALUE) {
                    curPageIndex = 0;
                }

                int len = pointLayout.getChildCount();
                for (int i = 0; i < len; i++) {
                    // The banner pages are indexed far beyond the dot count, so the modulo maps a
                    // page to its dot. With 4 dots, page 4001 lights dot 1. When there are no
                    // dots, the loop does not run, so there is no modulo by zero.
                    if (position % len == i) {
                        ((ImageView) pointLayout.getChildAt(i)).setImageResource(R.drawable.banner_glide_h);
                    } else {
                        ((ImageView) pointLayout.getChildAt(i)).setImageResource(R.drawable.banner_glide_n);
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
    }

    /**
     * Called from onNetComplete only while userNames is still null, so the name lists load once
     * per fragment instance.
     */
    private void initBulletin(){

        if (userNames == null){
            userNames = new ArrayList<>(5000);
        }
        if (goodsNames == null){
            goodsNames = new ArrayList<>(5000);
        }
        String userNamePath = "username.txt";
        String goodsNamePath = "goodsname.txt";

        FileUtils.getDataFromFile(userNamePath, userNames, getActivity());
        FileUtils.getDataFromFile(goodsNamePath, goodsNames, getActivity());
        // The first bulletin is queued only when both lists have entries. getRamdomBulletini
        // depends on this, because it indexes both lists.
        if (!Util.isEmpty(userNames) && !Util.isEmpty(goodsNames)) {
            mHandler.sendEmptyMessageDelayed(FLAG_ANIM_SHOW, BULLETIN_TIME);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        if (mNetControllerV171 == null){
            mNetControllerV171 = new NetControllerV171();
        }
        // Requires a non-null controller, which is created lazily just above. Results come back
        // through onLoadCache, onNetResult and onNetComplete on this fragment.
        mNetControllerV171.requestNet(true, "home/index/v2", null,null, this, isNeedCache, isNeedCache, 0, "home_v2_data");
        isNeedCache = false;
    }

    /**
     * 读取本地缓存回调
     * @param cacheData
     */
    public void onLoadCache(Object cacheData) {

        // Saves false so that data just read from the cache is not written back.
        if (cacheData != null){
            data = (HomeData.Advs) cacheData;
            refreshViewAndSaveCache(false);
        }
    }

    /**
     * Only records the result. onNetComplete must follow it to update the UI. A non-zero code
     * keeps the previous data, so an earlier cache load still shows.
     */
    public void onNetResult(BaseParamBean baseBean, int flag) {

        if (baseBean.getCode() == 0) {
            isSucc = true;
            HomeData netData = NetControllerV171.parseJsonToObj(baseBean.getData(), HomeData.class);
            data = netData.getAdvs();
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    public void onNetComplete(boolean isNeedSaveCache, int flag) {

        if (isSucc) {
            refreshView.onRefreshComplete();
            refreshViewAndSaveCache(isNeedSaveCache);

            if (userNames == null){
                initBulletin();
            }
        } else {
            refreshView.onRefreshComplete();
            // When earlier data exists, the list keeps it and only the error message is shown.
            // With nothing to show, the adapter is reset instead.
            if (data != null) {
                SToast.showToast(errMsg, getActivity());
            } else {
                refreshView.setAdapter(homeAdapter);
            }
        }
        isSucc = false;
        errMsg = null;
    }

    private void refreshViewAndSaveCache(boolean isNeedSaveCache) {

        // Dereferences data without a check, so every caller first makes sure it is set.
        if (!Util.isEmpty(data.getBanners())) {
            bannerLayout.setVisibility(View.VISIBLE);

            boolean isSingleIv = false;
            // Exactly one banner sets isSingleIv. initPointLayout then hides the dots and stops
            // the auto-scroll.
            if (data.getBanners().size() == 1) {
                isSingleIv = true;
            }

            if (bannerAdapter == null) {
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
                // The banner gets a 750:860 aspect of the screen width. For example, a 1080 px
                // width gives 1080*860/750 = 1238 px.
                llp.height = Util.getwidth(getActivity()) * 860 / 750;
                bannerLayout.requestLayout();
                bannerAdapter = new HomeViewPagerAdapter(data.getBanners(), getActivity(), isSingleIv);
                bannerVp.setAdapter(bannerAdapter);
                // Keeps its own copy of the list so the next refresh can compare against it, even
                // if data is replaced.
                bannerData = new ArrayList<AdvBean>();
                bannerData.addAll(data.getBanners());
                initPointLayout(isSingleIv);
            } else {
                boolean isRefresh = false;
                // The dots are rebuilt only when the banner list differs from the previous copy,
                // which avoids resetting the indicator on an identical refresh.
                isRefresh = !Util.isList1equalList2(data.getBanners(), bannerData);
                bannerAdapter.refresh(data.getBanners(), isSingleIv, isRefresh);
                bannerData.clear();
                bannerData.addAll(data.getBanners());
                if (isRefresh) {
                    initPointLayout(isSingleIv);
                }
            }

        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        //两个小入口
        if (!Util.isEmpty(data.getAdvRec()) && data.getAdvRec().size() > 1){
            doubleItemLayout.setVisibility(View.VISIBLE);
            // Loads an image only when Util.getTagWithImageView returns true for its URL. The URL
            // is then stored in the view's tag under home_imageview_tag1.
            if (Util.getTagWithImageView(doubleItemLeftBtn, data.getAdvRec().get(0).getPicUrl())) {
                ImageLoader.getInstance().displayImage(data.getAdvRec().get(0).getPicUrl(), doubleItemLeftBtn);
                doubleItemLeftBtn.setTag(R.id.home_imageview_tag1, data.getAdvRec().get(0).getPicUrl());
            }
            if (Util.getTagWithImageView(doubleItemRightBtn, data.getAdvRec().get(1).getPicUrl())) {
                ImageLoader.getInstance().displayImage(data.getAdvRec().get(1).getPicUrl(), doubleItemRightBtn);
                doubleItemRightBtn.setTag(R.id.home_imageview_tag1, data.getAdvRec().get(1).getPicUrl());
            }
        }else{
            doubleItemLayout.setVisibility(View.GONE);
        }

        //合并三组推荐数据
        List<AdvBean> tmpdata =  new ArrayList<AdvBean>();;
        if (!Util.isEmpty(data.getAdvRec1())) {
            tmpdata.addAll(data.getAdvRec1());
        }
        if (!Util.isEmpty(data.getAdvRec2())) {
            tmpdata.addAll(data.getAdvRec2());
        }
        if (!Util.isEmpty(data.getAdvRec3())) {
            tmpdata.addAll(data.getAdvRec3());
        }
        if (isNeedSaveCache) {
            // Reached only from onNetComplete, which follows a request made through this
            // controller, so it is non-null here.
            mNetControllerV171.saveCacheData(data);
        }

        //数据更新之后加上头部view
        if (homeAdapter == null){
            // With no recommendation data, the header is not added, which hides the banner and
            // entry row along with it.
            if (!Util.isEmpty(tmpdata) && refreshView.getRefreshableView().getHeaderViewsCount() == 0){
                refreshView.getRefreshableView().addHeaderView(headerView);
            }
            refreshView.setAdapter(homeAdapter);
        }else{
            // Adds the header only when the list currently reports exactly one header view.
            if (!Util.isEmpty(tmpdata) && refreshView.getRefreshableView().getHeaderViewsCount() == 1){
                refreshView.getRefreshableView().addHeaderView(headerView);
            }
        }
    }

    /**
     * Builds one dot per banner and highlights the first. The ViewPager is then moved to a page
     * that is a multiple of the dot count, so the highlighted dot and the page agree.
     */
    private void initPointLayout(boolean isSingleIv) {
        if (!isSingleIv) {
            pointLayout.setVisibility(View.VISIBLE);
            pointLayout.removeAllViews();
            int len = data.getBanners().size();
            for (int i = 0; i < len; i++) {
                ImageView pointIv = new ImageView(getActivity());
                if (i == 0) {
                    pointIv.setImageResource(R.drawable.banner_glide_h);
                } else {
                    pointIv.setImageResource(R.drawable.banner_glide_n);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(5, 5, 5, 5);
                pointLayout.addView(pointIv, lp);
            }

            if (curPageIndex == 0) {
                // Starts deep inside the page range so the user can also swipe backward. With 4
                // banners the pager opens at page 4000, and 4000 % 4 = 0 lights dot 0.
                curPageIndex = len * 1000;
                bannerVp.setCurrentItem(curPageIndex);
            }
        } else {
            pointLayout.setVisibility(View.GONE);
            mHandler.removeMessages(FLAG_BANNER_MOVE);
        }

        // Restarts the auto-scroll after any rebuild. For a single banner, restoreHandler does
        // nothing, since the adapter then reports at most one page.
        restoreHandler();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner while the fragment is not visible. onResume restarts it through
        // restoreHandler.
        mHandler.removeMessages(FLAG_BANNER_MOVE);
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreHandler();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancels only queued bulletin shows. Any banner moves or a pending hide are not removed
        // here.
        mHandler.removeMessages(FLAG_ANIM_SHOW);
    }

    private void restoreHandler() {

        // Removing before sending keeps at most one banner move queued, however often this method
        // is called from onResume and initPointLayout.
        if (bannerAdapter != null) {
            if (bannerAdapter.getCount() > 1) {
                mHandler.removeMessages(FLAG_BANNER_MOVE);
                mHandler.sendEmptyMessageDelayed(FLAG_BANNER_MOVE, DELAYED_TIME);
            }
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()){
            case R.id.home_fragment_headerview_doubleItemLeftBtn:
                // Reads data.getAdvRec() at index 0 or 1. These buttons are only visible when that
                // list has two or more entries. A null intent from AdsUtil.go2NextAct means
                // nothing is started.
                intent = AdsUtil.go2NextAct(getActivity(), data.getAdvRec().get(0).getLinkUrl());
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            case R.id.home_fragment_headerview_doubleItemRightBtn:
                intent = AdsUtil.go2NextAct(getActivity(), data.getAdvRec().get(1).getLinkUrl());
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            case R.id.home_fragment_bulletinTv:
                // Tapping the bulletin hides it at once. The queued hide then finds it gone and
                // does nothing.
                startHideAnim();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Looks up the item by the row id, not the position. It skips the tap when there is no
        // adapter or no item for that id.
        if (homeAdapter != null && homeAdapter.getItem((int) id) != null) {
            Intent intent = AdsUtil.go2NextAct(getActivity(), homeAdapter.getItem((int) id).getLinkUrl());
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    private void startShowAnim(){

        if (bulletinShowAnim == null){
            // Slides the text in from one full width of itself to the left, horizontally only. The
            // animation is built once and reused.
            bulletinShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            bulletinShowAnim.setDuration(ANIM_DURATIME);
        }
        bulletinTv.setText(getRamdomBulletini());
        bulletinTv.startAnimation(bulletinShowAnim);
        // The text is set before the animation starts, so the text does not change while it moves.
        bulletinTv.setVisibility(View.VISIBLE);
    }

    private void startHideAnim(){

        // Guards against hiding twice, because both a tap and the timed hide can call this method.
        if (bulletinTv.getVisibility() == View.VISIBLE) {

            if (bulletinHideAnim == null){
                bulletinHideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                bulletinHideAnim.setDuration(ANIM_DURATIME);
            }
            bulletinTv.startAnimation(bulletinHideAnim);
            // Set to GONE right after the slide-out starts, while the running animation still
            // draws the view until it ends.
            bulletinTv.setVisibility(View.GONE);
        }
    }

    private String getRamdomBulletini(){

        // Each index is uniform in [0, size). The lists are non-empty whenever this runs, because
        // the show cycle starts only after initBulletin confirms they have entries.
        int userNameIndex = (int) (Math.random() * userNames.size());
        int goodsNameIndex = (int) (Math.random() * goodsNames.size());

        if (bulletinName == null){
            bulletinName = new StringBuffer();
        }else{
            // Reuses one buffer for every bulletin and clears it between uses.
            bulletinName.setLength(0);
        }

        // Masks the middle four digits of an eleven-digit run. For example, 12345678901 becomes
        // 123****8901, and a name with no such run is left unchanged.
        String userName = userNames.get(userNameIndex).replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        bulletinName.append(userName);
        // Picks between the two verb phrases with equal odds.
        bulletinName.append(Math.random() < 0.5 ? "购买了" : "发布了");
        bulletinName.append(goodsNames.get(goodsNameIndex));

        return bulletinName.toString();
    }
}
