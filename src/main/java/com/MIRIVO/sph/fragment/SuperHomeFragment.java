/*
 * Abstract base for the home screen, holding its constants, view references and data state for
 * subclasses. onCreateView inflates the root layout and a separate header layout, creates the
 * network controller on first use, binds every view field in findView and then calls the
 * subclass's init. That order lets init rely on all view fields being set. The base only fills
 * fields: loading, caching, paging and animation are left to the subclass through these protected
 * fields.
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
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.adapter.HomeViewPagerAdapter;
import com.MIRIVO.sph.adapter.HomefragmentAdapterV274;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.HomeData;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.widget.NestListView;
import com.MIRIVO.sph.widget.ScrollListenerHorizontalScrollView;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SuperHomeFragment extends BaseFragment {
    
	/**
	 * Request-kind flag values, kept distinct from one another.
	 */
	protected static final int FLAG_ALL = 291;
    protected static final int FLAG_SECONDLIST = 292;
    protected static final int FLAG_ADDSECOND = 293;
    protected static final int FLAG_BFD_XZ_LIST = 294;
    protected static final int FLAG_BFD_XZ_FOCUS_LIST = 295;

    protected static String CACHE_FILENAME = "home_data_2_7_6";// 缓存文件名

    /**
     * Delay and duration constants are plain ints; no unit is fixed here.
     */
    protected static final int DELAYED_TIME = 5000;

    /** 请求所有数据 **/
    protected static final String REQUEST_ALL = "-1";
    /** 请求商品数据 **/
    protected static final String REQUEST_PRODUCT = "2";

    /** 默认分类id **/
    protected static final String DEFAULT_TYPE_ID = "-1";

    /**
     * Fixed ids, compared as strings.
     */
    protected static final String BFD_ID = "1000";
    protected static final String FOCUS_ID = "2";

    /** 最大爆发提示宽度 **/
    protected static final int MAX_BFD_LENGTH = 50;

    /** 爆发商品滚动间隔 **/
    protected static final int BULLETIN_TIME = 30000;
    /** 爆发商品滚动后，隐藏时间 **/
    protected static final int BULLETIN_HIDE_TIME = 3000;
    /** 分类栏的动画持续时间 **/
    protected final static int ANIM_DURATIME = 500;

    /** 图片轮转时，位移动画 **/
    protected final static int FLAG_BANNER_MOVE = 0x01;
    /** 分类显示动画 **/
    protected final static int FLAG_ANIM_SHOW = 0x02;
    /** 分类隐藏动画 **/
    protected final static int FLAG_ANIM_HIDE = 0x03;

    /** tip延迟显示的时间 **/
    protected final int TIP_DELAY_TIME = 10000;

    protected View rootView;
    protected View headerView;
    protected RelativeLayout bannerLayout;
    protected ViewPager bannerVp;
    protected LinearLayout pointLayout;
    protected TableRow doubleItemLayout;
    protected ImageButton doubleItemLeftBtn;
    protected ImageButton doubleItemRightBtn;
    protected NestListView advListView;
    protected Button topScreenBtn;
    protected ScrollListenerHorizontalScrollView hScrollView;
    protected LinearLayout hScrollLayout;

    protected PullToRefreshListView refreshView;
    protected TextView bulletinTv;

    /**
     * Holds no value until a subclass sets it; the base never touches it.
     */
    protected boolean isSucc;
    /** 爆发商品名字集合 **/
    protected StringBuffer bulletinName;
    /** 暂存用户名字集合 **/
    protected List<String> userNames;
    /** 暂存商品名字集合 **/
    protected List<String> goodsNames;

    protected LinearLayout topScrollLayout;
    protected Button screenBtn;
    protected ScrollListenerHorizontalScrollView topScrollView;
    protected ImageView topLogoIv;
    protected RelativeLayout topScrollRootLayout;

    protected ImageView errIv;
    protected TextView errTv;
    protected RelativeLayout errLayout;

    protected HomeViewPagerAdapter bannerAdapter;
    protected List<AdvBean> bannerData;
    protected HomefragmentAdapterV274 homeAdapter;
    protected GoodsListAdapter listViewAdapter;

    /** 获取数据 **/
    protected HomeData data;
    protected HomeData cacheData;
    protected HomeData netData;
    
    protected String errMsg;// 网络故障情况下的错误信息

    /** 商品数据 **/
    protected Map<String, ArrayList<GoodsInfoBean>> productMap;
    /** 总页数 **/
    protected Map<String, Integer> totalPageMap;
    /** 下一获取的默认页 **/
    protected int curPageIndex;
    /** 当前二级页的位置 */
    protected Map<String, Integer> selectPositionPageMap;
    /** 下一个加载的位置 */
    protected Map<String, Integer> selectPositionMap;

    /** 与CACHE对应的多页面 **/
    protected Map<String, HashMap<String, String>> storageSpace;
    /**
     * The only collection created here, so it is empty rather than null before any data arrives;
     * the maps above are still null until a subclass creates them.
     */
    protected List<TypeBean> typeList = new ArrayList<TypeBean>();

    
    protected int typeSelectPosition = 0; // 当前已选中type

    /**
     * Scroll offset and header height start at 0 and are filled in by the subclass.
     */
    protected int scrollY = 0;
    protected int headViewHeight = 0;

    /** 按钮布局 **/
    protected TableRow topLayout;
    protected LinearLayout bottomLayout;
    protected ImageButton bottom2TopBtn;
    protected ImageButton writeBtn;
    protected ImageButton searchBtn;
    protected ImageButton welfareBtn;

    protected TranslateAnimation bulletinShowAnim;
    protected TranslateAnimation bulletinHideAnim;

    protected int scrollWidth;
    protected int itemWidth;

    // 用来记录是否回到顶部
    protected boolean is2topbtnShow = true;
    
    protected boolean hasFatherMeasured = false;

    protected NetControllerV171 mNetController;

    /**
     * Height and top of one list item, kept in recordSp under an int key.
     */
    protected class ItemRecod {
        public int height;
        public int top;
    }

    /**
     * Starts with capacity 0 and grows as records are put in.
     */
    protected SparseArray<ItemRecod> recordSp = new SparseArray<ItemRecod>(0);
    protected int mCurrentfirstVisibleItem = 0;

    protected ViewTreeObserver vo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout_* attributes are not resolved
        // against a container, and the view is not attached here.
        rootView = inflater.inflate(R.layout.home_fragment, null);
        // The header is a separate tree, not part of rootView; its views are found only through
        // headerView.
        headerView = inflater.inflate(R.layout.home_fragment_headerview, null);

        // Created only if absent, so the field keeps one controller across repeated onCreateView
        // calls on the same instance.
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        // findView must run before init, because init is the subclass hook that uses the bound
        // views.
        findView();
        init();
        return rootView;
    }

    private void findView() {
        // Lookups in the header tree; each id is resolved only inside headerView.
        bannerLayout = (RelativeLayout) headerView.findViewById(R.id.home_viewpager_v170_layout);
        bannerVp = (ViewPager) headerView.findViewById(R.id.home_viewpager_v170_viewpager);
        pointLayout = (LinearLayout) headerView.findViewById(R.id.home_viewpager_v170_pointGroup);
        doubleItemLayout = (TableRow) headerView.findViewById(R.id.home_fragment_headerview_doubleItemLayout);
        doubleItemLeftBtn = (ImageButton) headerView.findViewById(R.id.home_fragment_headerview_doubleItemLeftBtn);
        doubleItemRightBtn = (ImageButton) headerView.findViewById(R.id.home_fragment_headerview_doubleItemRightBtn);
        advListView = (NestListView) headerView.findViewById(R.id.home_fragment_advList);
        topScreenBtn = (Button) headerView.findViewById(R.id.home_fragment_v170_type_btn);
        hScrollView = (ScrollListenerHorizontalScrollView) headerView.findViewById(R.id.home_fragment_v170_type_layout_hscrollV);
        hScrollLayout = (LinearLayout) headerView.findViewById(R.id.home_fragment_v170_type_layout_typeView);

        refreshView = (PullToRefreshListView) rootView.findViewById(R.id.home_fragment_refreshView);
        bulletinTv = (TextView) rootView.findViewById(R.id.home_fragment_bulletinTv);
        // Uses the same ids as topScreenBtn, hScrollView and hScrollLayout, but resolves them in
        // rootView, giving a second, separate set of type-bar views.
        screenBtn = (Button) rootView.findViewById(R.id.home_fragment_v170_type_btn);
        topScrollView = (ScrollListenerHorizontalScrollView) rootView.findViewById(R.id.home_fragment_v170_type_layout_hscrollV);
        topScrollLayout = (LinearLayout) rootView.findViewById(R.id.home_fragment_v170_type_layout_typeView);
        topScrollRootLayout = (RelativeLayout) rootView.findViewById(R.id.home_fragment_v170_type_layout_root);
        errLayout = (RelativeLayout) rootView.findViewById(R.id.net_err);
        errIv = (ImageView) rootView.findViewById(R.id.net_err_imageView);
        errTv = (TextView) rootView.findViewById(R.id.net_err_textview);
        topLayout = (TableRow) rootView.findViewById(R.id.home_fragment_topLayout);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.home_fragment_bottomLayout);
        bottom2TopBtn = (ImageButton) rootView.findViewById(R.id.home_fragment_2topBtn);
        writeBtn = (ImageButton) rootView.findViewById(R.id.home_fragment_writeBtn);
        searchBtn = (ImageButton) rootView.findViewById(R.id.home_fragment_searchBtn);
        welfareBtn = (ImageButton) rootView.findViewById(R.id.home_fragment_welfareBtn);
    }

    /**
     * Left empty: the superclass is not called, and nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public String getPageId() {
        // Fixed page id reported for every subclass.
        return "home_view274";
    }

    /** 初始化 **/
    protected abstract void init();
}
