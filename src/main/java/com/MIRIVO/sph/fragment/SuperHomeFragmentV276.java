/*
 * Shared base for a home screen fragment: it inflates a root layout and a separate header layout,
 * binds their widgets into protected fields, and leaves filling them with data to subclasses
 * through the abstract init(). onCreateView runs the steps in a fixed order: inflate both layouts,
 * create the network controller if there is none, resolve every widget in findView, then call
 * init, so a subclass's init can rely on the view fields being set. Most data lists are declared
 * twice, once plain and once with a tmp prefix, next to the netData and cacheData holders, but
 * none of them are filled here. Two helpers are also given: one reads a cached image file into
 * bytes and one shows or hides the countdown text fields.
 */
package com.MIRIVO.sph.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.CategoryAdapter;
import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.adapter.HomeActV170Adapter;
import com.MIRIVO.sph.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sph.adapter.RecommendedAdapter;
import com.MIRIVO.sph.adapter.StarUserAdapter;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.HomeCacheBean;
import com.MIRIVO.sph.bean.HomeInfoBean;
import com.MIRIVO.sph.bean.StarUserBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.CanScrollGallery;
import com.MIRIVO.sph.widget.GifMovieView;
import com.MIRIVO.sph.widget.ScrollListenerHorizontalScrollView;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so it is never shown by itself; a subclass must supply init() and may override the
 * lookup and helper behaviour it inherits.
 */
public abstract class SuperHomeFragmentV276 extends BaseFragment
{

    // 获取自己的页面ID
    @Override
    public String getPageId()
    {
        // A fixed identifier that every subclass returns unless it overrides this method.
        return "home_view274";
    }

    /**
     * Request codes are kept as strings; REQUEST_ALL and DEFAULT_TYPE_ID share the value "-1" but
     * are separate constants, so changing one does not change the other.
     */
    protected static final String REQUEST_PRODUCT = "2";
    protected static final String REQUEST_ALL = "-1";
    protected static final String DEFAULT_TYPE_ID = "-1";

    /**
     * Together with the flags below, these codes are all different from one another (1 to 5 and
     * 291 to 295), so any mix of them can be told apart when compared.
     */
    protected static final int FLAG_COUNT_START = 4;// 倒计时开始
    protected static final int FLAG_COUNT_ING = 5;

    /**
     * Static but not final, so assigning a new name from any instance changes the cache file name
     * for every instance of every subclass.
     */
    protected static String CACHE_FILENAME = "home_data_2_7_6";

    protected static final int FLAG_ANIM_SHOW = 2;
    protected static final int FLAG_ANIM_HIDE = 3;
    protected static final int FLAG_BANNER_MOVE = 1;
    /**
     * FLAG_ALL through FLAG_BFD_XZ_FOCUS_LIST take consecutive values from 291 to 295, well apart
     * from the small animation and countdown codes.
     */
    protected static final int FLAG_ALL = 291;
    protected static final int FLAG_SECONDLIST = 292;
    protected static final int FLAG_ADDSECOND = 293;
    protected static final int FLAG_BFD_XZ_LIST = 294;// 选中品牌分销去悬赏的列表界面
    protected static final int FLAG_BFD_XZ_FOCUS_LIST = 295;

    protected final int TIP_DELAY_TIME = 10000;

    /**
     * MAX_BFD_LENGTH is a count limit and BFD_ID a string id; neither is read in this class.
     */
    protected final static int MAX_BFD_LENGTH = 50;
    protected final static String BFD_ID = "1000";
    /**
     * Status and scroll fields that subclasses share; they start at Java defaults (false, 0, null)
     * because nothing here sets them.
     */
    protected boolean isSucc;
    protected boolean isRefresh;
    protected int scrollY;
    protected String errMsg;
    /**
     * 下标
     */
    protected int curPageIndex;

    // 服务器返回的所有数据 总集合
    protected HomeInfoBean netData;
    /**
     * Second holder next to netData; both stay null until a subclass assigns them.
     */
    protected HomeCacheBean cacheData;

    /**
     * The lists in this group have no initializer, so they are null until a subclass assigns them
     * and must be null-checked before use.
     */
    protected List<AdvBean> bannerAdvList;
    protected List<AdvBean> bannerList;
    protected List<AdvBean> activityList;
    protected List<AdvBean> activityCountDown;
    protected List<AdvBean> recBiz;
    protected List<AdvBean> hotTopicRec;
    protected List<AdvBean> dayNewAdd;
    protected List<GoodsInfoBean> gloveRecList;
    protected List<AdvBean> categoryList;
    protected List<AdvBean> entranceList;
    protected List<AdvBean> fuctionList;
    protected ArrayList<StarUserBean> starUsers;
    /**
     * Product lists keyed by a string, so a lookup with an unknown key returns null, not an empty
     * list.
     */
    protected Map<String, ArrayList<GoodsInfoBean>> productMap;

    // 选中的位置保存
    protected Map<String, Integer> selectPositionMap;
    /**
     * Like selectPositionMap this map is never created here, so a subclass must create it before
     * calling put.
     */
    protected Map<String, Integer> selectPositionPageMap;
    // 总数的也保存
    protected Map<String, Integer> totalPageMap;
    // 给内部PagerAdpater使用的
    protected int curStarItem = 0;

    // 给内部PagerAdapter使用的
    protected List<AdvBean> bannerData;
    // 轮播图
    protected HomeViewPagerAdapter bannerAdapter;
    // 分类显示
    protected int cateCurPager;
    // 临时
    protected ArrayList<StarUserBean> tmpStarUsers;
    /**
     * The tmp lists mirror the plain lists above field for field and are also left null here.
     */
    protected List<AdvBean> tmpRecBiz;
    protected List<AdvBean> tmpHotTopicRec;
    protected List<AdvBean> tmpDayNewAdd;
    protected List<GoodsInfoBean> tmpGloveRecList;
    protected List<AdvBean> tmpBannerList;
    protected List<AdvBean> tmpActivityList;
    protected List<AdvBean> tmpActivityCountDown;
    protected List<AdvBean> tmpCategoryList;
    protected List<AdvBean> tmpEntranceList;
    protected List<AdvBean> tmpBannerAdvList;
    protected List<AdvBean> tmpFuctionList;

    /**
     * rootView is the view returned from onCreateView; the widgets below are looked up in it or in
     * headerView.
     */
    protected View rootView;
    protected LinearLayout bottomLayout;
    protected RelativeLayout searchLayout;
    protected ImageButton cartBtn;
    protected ImageButton bottom2TopBtn;
    protected ImageButton writeBtn;
    protected TextView bulletinTv;

    /**
     * StringBuffer is synchronized, unlike StringBuilder, so appends from several threads do not
     * interleave inside a single call.
     */
    protected StringBuffer bulletinName;
    /**
     * BULLETIN_TIME is ten times BULLETIN_HIDE_TIME (30000 against 3000); the unit is set wherever
     * a subclass uses them.
     */
    protected final static int BULLETIN_TIME = 30000;
    protected final static int BULLETIN_HIDE_TIME = 3000;

    protected PullToRefreshListView refreshView;
    protected GoodsListAdapter listViewAdapter;
    protected Button topScreenBtn;
    protected ScrollListenerHorizontalScrollView topScrollView;
    protected LinearLayout topScrollLayout;
    protected RelativeLayout topScrollRootLayout;
    protected RelativeLayout errLayout;
    protected ImageView errIv;
    protected TextView errTv;
    protected RelativeLayout topLayout;

    protected TranslateAnimation bulletinShowAnim;
    protected TranslateAnimation bulletinHideAnim;

    /**
     * Inflated on its own in onCreateView and not attached to rootView there; header widgets are
     * found by searching this view.
     */
    protected View headerView;
    protected RelativeLayout bannerLayout;

    protected LinearLayout fuctionLayout;
    protected ViewPager catePager;
    protected LinearLayout cateGroupLayout;
    protected RelativeLayout cateLayout;

    protected LinearLayout entranceLayout;
    protected RelativeLayout actLayout;

    // 记录ListView的第一个项，
    protected int mCurrentfirstVisibleItem = 0;

    protected static final String FOCUS_ID = "2";

    protected HomeActV170Adapter actAdapter;
    protected CategoryAdapter categoryAdapter;
    // 轮播页面
    protected List<View> viewData;
    // 图片控件
    protected List<ImageView> images;
    // 圆点控件
    protected LinearLayout pointLayout;

    protected static final int ANIM_DURATIME = 500;
    // 轮播控件
    protected ViewPager bannerVp;
    // 轮播是否是一张的
    protected boolean isOneImg;
    // 滑动限制
    protected int scrollWidth;

    // 按钮弹出框
    protected Button screenBtn;
    protected ScrollListenerHorizontalScrollView hScrollView;
    protected LinearLayout hScrollLayout;

    // 类别的区分
    protected List<TypeBean> typeList = new ArrayList<TypeBean>();
    protected int typeSelectPosition = 0;

    // item的宽度
    protected int itemWidth;

    // 活动
    protected CanScrollGallery actGallery;
    protected int actGallerypage = 0;

    /**
     * Left null here; a ViewTreeObserver taken from a view can become dead later, so a stored one
     * must be checked with isAlive before registering listeners.
     */
    protected ViewTreeObserver vo;

    protected int headViewHeight; // head view 的高度
    protected static final int DELAYED_TIME = 5000;

    /**
     * The back-to-top button is assumed visible at first and the parent not yet measured;
     * subclasses change these flags.
     */
    protected boolean is2topbtnShow = true;
    protected boolean hasFatherMeasured = false;

    protected List<TypeBean> tmpTypeList = new ArrayList<TypeBean>();

    // 明星
    protected StarUserAdapter starUserAdapter;
    protected LinearLayout starSubLayout;
    protected ImageButton starLeftBtn, starRightBtn;
    protected ViewPager starVp;
    protected LinearLayout starRootView;

    // 新品推荐
    protected RecommendedAdapter recAdapter;
    protected TextView recommendedTitleTv;
    protected ImageButton recommendedLeftBtn, recommendedRightBtn;
    protected ViewPager recommendedVp;
    protected LinearLayout recommendedLayout;

    // 保养维护和数米白手套
    protected LinearLayout maintainLayoutRootView;
    protected ImageView maintainLayoutLeftIv, maintainLayoutRightIv;

    /**
     * A two-level map from a string key to a string-to-string map; it starts null like the other
     * maps.
     */
    protected Map<String, HashMap<String, String>> storageSpace;

    // 运营位广告
    protected ImageView entranceView1;
    protected ImageView entranceView2;
    protected ImageView entranceView3;
    protected ImageView entranceView4;
    protected ImageView entranceView5;

    // 运营位动图
    protected GifMovieView advIv;

    // 跑马灯的标题
    protected List<String> userNames;
    protected List<String> goodsNames;
    // 跑马灯的文字颜色
    protected String newInfoTvColor;

    // newInfoTvLayout 跑马灯白色底部布局
    protected LinearLayout newInfoLayout, newInfoTvLayout;
    protected TextView newInfoTv;

    // 倒计时部分
    protected LinearLayout countdownRootView;
    protected LinearLayout countdownLeftLayout;
    protected LinearLayout countdownSubLayout;
    protected TextView countdownDayTv;
    protected TextView countdownHourTv;
    protected TextView countdownMinTv;
    protected TextView countdownSecondTv;
    protected ImageView countdownTopIv;
    protected ImageView countdownBottomLeftIv;
    protected ImageView countdownBottomRightIv;

    // 热销推荐部分
    protected LinearLayout hotRecommmandRootView;
    protected LinearLayout hotRecommmandSubLayout;

    // 购物车红点
    protected TextView cartNumTv;

    /**
     * SparseArray maps int keys to ItemRecod values without boxing the keys; the initial capacity
     * of 0 lets it grow as entries are added.
     */
    protected SparseArray<ItemRecod> recordSp = new SparseArray<ItemRecod>(0);


    /**
     * Non-static inner class, so every instance holds a reference to the enclosing fragment and
     * can only be created from an instance of it.
     */
    protected class ItemRecod
    {
        public ItemRecod()
        {
        }

        /**
         * Public mutable fields with no checks; callers read and write height and top directly.
         */
        public int height;
        public int top;
    }

    /**
     * Created only when null in onCreateView, so if the view is rebuilt on the same fragment
     * instance the existing controller is kept.
     */
    protected NetControllerV171 mNetController;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflating with a null parent means the layout params of the layout's root element are
        // not applied against the container, and the view is not attached here; the framework
        // attaches what onCreateView returns.
        rootView = inflater.inflate(R.layout.home_fragment, null);
        // The header gets its own inflation so its widgets can be found apart from rootView; this
        // must happen before findView, which reads from headerView.
        headerView = inflater.inflate(R.layout.home_fragment_headview_v170, null);

        if (mNetController == null)
        {
            mNetController = new NetControllerV171();
        }

        // findView must run before init, because init in a subclass expects the widget fields to
        // be set.
        findView();

        init();
        return rootView;
    }

    private void findView()
    {

        // Header widgets are searched in headerView; an id that is missing from that layout leaves
        // its field null and the cast passes silently.
        bannerLayout = (RelativeLayout) headerView.findViewById(R.id.home_viewpager_v170_layout);
        bannerVp = (ViewPager) headerView.findViewById(R.id.home_viewpager_v170_viewpager);
        pointLayout = (LinearLayout) headerView.findViewById(R.id.home_viewpager_v170_pointGroup);
        topScreenBtn = (Button) headerView.findViewById(R.id.home_fragment_v170_type_btn);
        hScrollView = (ScrollListenerHorizontalScrollView) headerView.findViewById(R.id.home_fragment_v170_type_layout_hscrollV);
        hScrollLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_v170_type_layout_typeView);

        // From here the search is in rootView, so these fields belong to the root layout and not
        // to the header.
        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.home_fragment_refreshView);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.home_fragment_searchLayout);
        cartBtn = (ImageButton) rootView.findViewById(R.id.home_fragment_cartBtn);
        bulletinTv = (TextView) rootView.findViewById(R.id.home_fragment_bulletinTv);
        // screenBtn, topScrollView and topScrollLayout use the same ids as the header's type bar
        // but are searched in rootView, so they bind whatever views carry those ids in the root
        // layout, separate from topScreenBtn, hScrollView and hScrollLayout.
        screenBtn = (Button) rootView.findViewById(R.id.home_fragment_v170_type_btn);
        topScrollView = (ScrollListenerHorizontalScrollView) rootView.findViewById(R.id.home_fragment_v170_type_layout_hscrollV);
        topScrollLayout = (LinearLayout) rootView.findViewById(R.id.home_fragment_v170_type_layout_typeView);
        topScrollRootLayout = (RelativeLayout) rootView.findViewById(R.id.home_fragment_v170_type_layout_root);
        errLayout = (RelativeLayout) rootView.findViewById(R.id.net_err);
        errIv = (ImageView) rootView.findViewById(R.id.net_err_imageView);
        errTv = (TextView) rootView.findViewById(R.id.net_err_textview);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.home_fragment_topLayout);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.home_fragment_bottomLayout);
        bottom2TopBtn = (ImageButton) rootView.findViewById(R.id.home_fragment_2topBtn);
        writeBtn = (ImageButton) rootView.findViewById(R.id.home_fragment_writeBtn);
        // headerView
        topScreenBtn = (Button) headerView.findViewById(R.id.home_fragment_v170_type_btn);
        hScrollLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_v170_type_layout_typeView);
        fuctionLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_v170_fuction_layout);

        catePager = (ViewPager) headerView.findViewById(R.id.home_fragment_v170_category_viewPager);
        cateGroupLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_v170_category_pointGroup);

        hScrollView = (ScrollListenerHorizontalScrollView) headerView.findViewById(R.id.home_fragment_v170_type_layout_hscrollV);

        cateLayout = (RelativeLayout) headerView.findViewById(R.id.home_fragment_v170_category_layout);

        actLayout = (RelativeLayout) headerView.findViewById(R.id.home_list_head_hot_action_layout);
        actGallery = (CanScrollGallery) headerView.findViewById(R.id.home_list_head_hot_action_gallery);

        entranceLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_v170_act_layout);
        // 运营位广告的按钮
        entranceView1 = (ImageView) headerView.findViewById(R.id.home_fragment_v170_act_mix1);
        entranceView2 = (ImageView) headerView.findViewById(R.id.home_fragment_v170_act_mix2);
        entranceView3 = (ImageView) headerView.findViewById(R.id.home_fragment_v170_act_mix3);
        entranceView4 = (ImageView) headerView.findViewById(R.id.home_fragment_v170_act_mix4);
        entranceView5 = (ImageView) headerView.findViewById(R.id.home_fragment_v170_act_mix5);
        advIv = (GifMovieView) headerView.findViewById(R.id.home_fragment_headView_v170_advIv);
        // 新品推荐
        recommendedTitleTv = (TextView) headerView.findViewById(R.id.home_fragment_v170_recommended_titleTv);
        recommendedLeftBtn = (ImageButton) headerView.findViewById(R.id.home_fragment_v170_recommended_leftBtn);
        recommendedRightBtn = (ImageButton) headerView.findViewById(R.id.home_fragment_v170_recommended_rightBtn);
        recommendedVp = (ViewPager) headerView.findViewById(R.id.home_fragment_v170_recommended_vp);
        // The only adapter created and attached during the lookup; it receives the gloveRecList
        // reference as it stands when findView runs, and assigning a new list to the field later
        // does not reach this adapter.
        recAdapter = new RecommendedAdapter(getActivity(), gloveRecList);
        recommendedVp.setAdapter(recAdapter);
        recommendedLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_v170_recommended_rootLayout);
        // 明星
        starRootView = (LinearLayout) headerView.findViewById(R.id.home_fragment_v170_starlayout_rootView);
        starSubLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_v170_starLayout_subLayout);
        starLeftBtn = (ImageButton) headerView.findViewById(R.id.home_fragment_v170_starLayout_leftBtn);
        starRightBtn = (ImageButton) headerView.findViewById(R.id.home_fragment_v170_starLayout_rightBtn);
        starVp = (ViewPager) headerView.findViewById(R.id.home_fragment_v170_starLayout_vp);

        // 保养维护和数米白手套
        maintainLayoutRootView = (LinearLayout) headerView.findViewById(R.id.home_fragment_v170_white_glove_and_maintain_layout_rootView);
        maintainLayoutLeftIv = (ImageView) headerView.findViewById(R.id.home_fragment_v170_white_glove_and_maintain_layout_leftIv);
        maintainLayoutRightIv = (ImageView) headerView.findViewById(R.id.home_fragment_v170_white_glove_and_maintain_layout_rightIv);

        // 跑马灯
        newInfoLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_headview_v170_newInfoLayout);
        newInfoTvLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_headview_v170_newInfoTvLayout);
        newInfoTv = (TextView) headerView.findViewById(R.id.home_fragment_headview_v170_newInfoTv);

        // 倒计时部分
        countdownRootView = (LinearLayout) headerView.findViewById(R.id.home_fragment_headview_v170_countdown_layout_rootView);
        countdownSubLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_headview_v170_countdown_layout_subLayout);
        countdownLeftLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_headeview_v170_countdownLayout_leftLayout);
        countdownDayTv = (TextView) headerView.findViewById(R.id.home_fragment_headeview_v170_countdownLayout_leftLayout_dayTv);
        countdownHourTv = (TextView) headerView.findViewById(R.id.home_fragment_headeview_v170_countdownLayout_leftLayout_hourTv);
        countdownMinTv = (TextView) headerView.findViewById(R.id.home_fragment_headeview_v170_countdownLayout_leftLayout_minTv);
        countdownSecondTv = (TextView) headerView.findViewById(R.id.home_fragment_headeview_v170_countdownLayout_leftLayout_secondTv);
        countdownTopIv = (ImageView) headerView.findViewById(R.id.home_fragment_headeview_v170_countdownLayout_rightLayout_topIv);
        countdownBottomLeftIv = (ImageView) headerView.findViewById(R.id.home_fragment_headeview_v170_countdownLayout_rightLayout_bottomLeftIv);
        countdownBottomRightIv = (ImageView) headerView.findViewById(R.id.home_fragment_headeview_v170_countdownLayout_rightLayout_bottomRightIv);

        // 热销推荐部分
        hotRecommmandRootView = (LinearLayout) headerView.findViewById(R.id.home_fragment_headview_v170_hotrecommandlayout_rootView);
        hotRecommmandSubLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_headview_v170_hotrecommandlayout_subLayout);

        // 购物车红点
        cartNumTv = (TextView) rootView.findViewById(R.id.layout_cart_num_cartNumTv);

    }

    /**
     * The body is empty and the superclass method is not called, so this class adds nothing to
     * outState when the system saves instance state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    }

    /**
     * Called once from each onCreateView, after both layouts are inflated and all widget fields
     * are bound.
     */
    protected abstract void init();

    /**
     * Finds the file stored for uri in the image loader's disk cache and reads its path into a
     * byte array with Util.file2byte; any IOException from the read goes to the caller.
     */
    protected byte[] readGifFromCache(String uri) throws IOException
    {
        return Util.file2byte(ImageLoader.getInstance().getDiskCache().get(uri).getPath());
    }

    /**
     * 显示或隐藏时间域的控件
     * 
     * @param shouldShow 是否显示
     */
    protected void showHideTimeView(boolean shouldShow)
    {
        // True sets the four fields to VISIBLE; false sets them to GONE instead of INVISIBLE, so
        // they take no layout space and the views next to them move. The other countdown views are
        // not changed.
        if (shouldShow)
        {
            countdownDayTv.setVisibility(View.VISIBLE);
            countdownHourTv.setVisibility(View.VISIBLE);
            countdownMinTv.setVisibility(View.VISIBLE);
            countdownSecondTv.setVisibility(View.VISIBLE);
        } else
        {
            countdownDayTv.setVisibility(View.GONE);
            countdownHourTv.setVisibility(View.GONE);
            countdownMinTv.setVisibility(View.GONE);
            countdownSecondTv.setVisibility(View.GONE);
        }
    }

}
