/*
 * Shows one brand's page: a header with the brand story, logo and follow button sits above a paged
 * goods list that can be filtered. On start, the screen reads the filter config from the local
 * cache. If the cache lacks it, the screen fetches it from app/getConfig first, then searches
 * xz/list for the brand id. onNetResult only records each response, and onNetComplete then updates
 * the header, the list, the paging mode and the error frame. Filter choices return from the filter
 * dialog through onActivityResult, or through the base class's result callbacks, and a pull-down
 * search sends them again. Follow toggles are applied locally at once and broadcast, so other
 * screens and this screen's FocusReceiver stay in step.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ConfigBean;
import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.bean.FilterConditionBean;
import com.MIRIVO.sph.bean.NestFilterBean;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.baifendian.mobile.BfdAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BrandStoryActV220 extends FilterBaseActivity implements View.OnClickListener, OnNetResultListenerV170,
        PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener {
    // flag
    private final int FLAG_CONF = 291;
    /**
     * Request tags given to requestNet and handed back in onNetResult and onNetComplete, which use
     * them to tell the config fetch apart from pull-down and pull-up search pages.
     */
    private final int FLAG_PULL_DOWN = 292;
    private final int FLAG_PULL_UP = 293;

    // variable
    private boolean isSuc = false;
    /**
     * isSuc and errMsg carry one response's outcome from onNetResult to onNetComplete, which
     * resets both at its end so the next request starts from a failed, message-less state.
     */
    private String errMsg = null;
    // 0表示第一次进入页面时加载网络失败，需要进该页面进行一次完成请求
    // 1表示第一次进入页面时加载数据后，再请求数据失败
    private int net_err_code = -1;
    /**
     * Page number sent with the next search: reset to 1 by every pull-down and advanced only after
     * a non-empty page when more pages remain, so a pull-up asks for the following page.
     */
    private int pageIndex = 1;
    /**
     * Set when the content view is created and cleared in onDestroy, so it points at this screen
     * only between those two calls.
     */
    public static BrandStoryActV220 INSTANCE;
    /**
     * Read from the key_brand_id extra in init; sent with every search and compared against the
     * brand id of incoming follow broadcasts.
     */
    private String brandId;
    /**
     * Brand info from the last pull-down whose story passed the header checks in onNetComplete; it
     * stays null until then, and handleFocus and FocusReceiver read and flip its focus value.
     */
    private SearchFilterInfoV220Bean.BrandStoryBean brandStoryBean;


    /**
     * Built in handleFilterData from the cached searchKeys: the goodsState cells, plus the usage,
     * price, sex and size beans in subFcBeanList at the slots named by the matching position
     * fields.
     */
    private FilterConditionBean filterConditionBean;
    /**
     * Category tree from the cached goodsCate config; handleClean reaches into it with the group
     * and cell indexes encoded in subCateId keys.
     */
    private ArrayList<FilterBean> cateBean;
    /**
     * Selection indexes that the filter dialog reports back and receives again the next time it
     * opens.
     */
    private int cateCurSelIndex = 0;
    private int filterConditionCurSelIndex = 0;
    /**
     * Sort options; the selected cell's label is shown on both first tabs, and its value is kept
     * as the tag that requestSearch sends as rankSort.
     */
    private FilterBean rankSortBean;

    /**
     * Slots in filterConditionBean's subFcBeanList, fixed by the order in which these kinds appear
     * in searchKeys; the set*Result callbacks and handleClean both index with them.
     */
    private int sexPosition;
    private int sizePosition;


    /**
     * Chosen filter cells keyed by kind plus position, such as goodsState3 or subCateId-2-5.
     * requestSearch folds this map into request parameters on pull-down, and cleanRequestParam
     * empties it.
     */
    public LinkedHashMap<String, FilterCellBean> requestMap;

    // UI
    private LinearLayout filterLayout;
    private PullToRefreshListView refreshLv;

    /**
     * Error frame shown in place of the list after a failed first load; tapping it retries
     * according to net_err_code.
     */
    private RelativeLayout frame;
    private TextView errText;
    private ImageView errImg;
    private TextView noSearchResultTv;

    // data
    private SearchFilterInfoV220Bean searchResultBean;
    private GoodsListAdapter goodsListAdapter;
    private ConfigBean configBean;


    private NetControllerV171 mNetController;

    private ImageButton backBtn;
    private ImageButton searchBtn;

    /**
     * Measured height of the header's top part; it is -1 until first measured, and onScroll keeps
     * the floating filter bar hidden while it is -1.
     */
    private int topLayoutHeight = -1;

    /**
     * Inflated in findView but added to the list only when the first usable brand story arrives.
     */
    private View headerView;

    private ImageView headerBgIv;
    private ImageView headerLogoIv;
    private TextView headerBrandNameTv;
    private TextView headerBrandContentTv;
    private ImageButton headerShowMoreBtn;
    private LinearLayout headerFocusBtn;
    private ImageView headerFocusIconIv;
    private TextView headerFocusStateTv;

    private LinearLayout headerTopLayout;

    // tabBtns
    private int[] tabsBtnResIds = {R.id.act_brand_story_v220_tab1, R.id.act_brand_story_v220_tab2,
            R.id.act_brand_story_v220_tab3, R.id.act_brand_story_v220_tab4};
    /**
     * The four tabs in the activity layout; the mid arrays hold the matching four inside the
     * header, and each title update in this class writes both copies.
     */
    private LinearLayout[] tabBtns;
    private TextView[] tabsTitleTvs;
    private ImageView[] tabsIconIvs;

    private LinearLayout[] midTabBtns;
    private TextView[] midTabsTitleTvs;
    private ImageView[] midTabsIconIvs;
    private int[] midTabsBtnResIds = {R.id.brand_story_header_tab1, R.id.brand_story_header_tab2,
            R.id.brand_story_header_tab3, R.id.brand_story_header_tab4};


    // crumbFilter
    private String subCateId;
    /**
     * Filter values from the last pull-down request. requestSearch builds its parameters from
     * these fields, not from its block locals, so pull-up pages repeat the same filters.
     */
    private String usageState;
    private String goodsState;
    private String price;
    private String goodsSex;
    private String goodsSize;
    private String minPrice;
    private String maxPrice;

    /**
     * Extra parameter names and values, added in pairs by setOtherKeyValue; they are appended
     * after the fixed keys only when both lists are non-empty and equally long.
     */
    private ArrayList<String> otherK;
    private ArrayList<String> otherV;
    /**
     * Number of fixed search parameters; the extra pairs start at this index in the rebuilt
     * arrays.
     */
    private final int KEY_SIZE = 12;

    /**
     * Whether the brand story text is expanded; the show-more button toggles it together with the
     * text's line limit.
     */
    private boolean isHeaderShowCompletion = false;
    /**
     * Guards addHeaderView so that repeated pull-downs never add the header to the list a second
     * time.
     */
    private boolean isShowHeaderView = false;

    private int pricePosition;
    private FocusReceiver focusReceiver;

    private int usagePosition;
    /**
     * Set once any follow or unfollow request is sent; onPause then broadcasts a refresh action.
     */
    private boolean isChangeFocus = false;

    @Override
    protected void setContentView() {
        // The receiver is registered together with the layout, and onDestroy unregisters it.
        // requestMap is created here only if nothing set it earlier.
        setContentView(R.layout.act_brand_story_v220);
        registFocusReceiver();
        INSTANCE = this;
        if (requestMap == null) {
            requestMap = new LinkedHashMap<String, FilterCellBean>();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle so that it no longer points at a destroyed screen.
        INSTANCE = null;
        unregistFocusReceiver();
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.act_brand_story_v220_backBtn);
        searchBtn = (ImageButton) findViewById(R.id.act_brand_story_v220_searchBtn);

        filterLayout = (LinearLayout) findViewById(R.id.act_brand_story_v220_filterLayout);
        refreshLv = (PullToRefreshListView) findViewById(R.id.act_brand_story_v220_refreshLv);

        frame = (RelativeLayout) findViewById(R.id.net_err);
        errText = (TextView) findViewById(R.id.net_err_textview);
        errImg = (ImageView) findViewById(R.id.net_err_imageView);
        noSearchResultTv = (TextView) findViewById(R.id.no_search_result_tv);

        // Inflated with no parent because the ListView takes it as a header later; all of its
        // children are therefore looked up on headerView, not on the activity.
        headerView = LayoutInflater.from(this).inflate(R.layout.brand_story_header, null);
        headerBgIv = (ImageView) headerView.findViewById(R.id.brand_story_header_brandBgIv);
        headerLogoIv = (ImageView) headerView.findViewById(R.id.brand_story_header_logoIv);
        headerBrandNameTv = (TextView) headerView.findViewById(R.id.brand_story_header_brandNameTv);
        headerBrandContentTv = (TextView) headerView.findViewById(R.id.brand_story_header_brandContentTv);
        headerShowMoreBtn = (ImageButton) headerView.findViewById(R.id.brand_story_header_showMoreBtn);

        headerFocusBtn = (LinearLayout) headerView.findViewById(R.id.brand_story_header_focus_focusBtn);
        headerFocusIconIv = (ImageView) headerView.findViewById(R.id.brand_story_header_focus_focusIconIv);
        headerFocusStateTv = (TextView) headerView.findViewById(R.id.brand_story_header_focus_focusStateTv);

        headerTopLayout = (LinearLayout) headerView.findViewById(R.id.brand_story_header_topLayout);


        // Each tab is a LinearLayout that holds a title and an icon with the same child ids in
        // both rows, so each lookup goes through the tab's own view first.
        midTabBtns = new LinearLayout[midTabsBtnResIds.length];
        midTabsTitleTvs = new TextView[midTabsBtnResIds.length];
        midTabsIconIvs = new ImageView[midTabsBtnResIds.length];
        for (int i = 0; i < midTabsBtnResIds.length; i++) {
            midTabBtns[i] = (LinearLayout) headerView.findViewById(midTabsBtnResIds[i]);

            midTabsTitleTvs[i] = (TextView) headerView.findViewById(midTabsBtnResIds[i]).findViewById(
                    R.id.act_search_filter_result_v220_titleTv);
            midTabsIconIvs[i] = (ImageView) headerView.findViewById(midTabsBtnResIds[i]).findViewById(
                    R.id.act_search_filter_result_v220_iconIv);
        }

        tabBtns = new LinearLayout[tabsBtnResIds.length];
        tabsTitleTvs = new TextView[tabsBtnResIds.length];
        tabsIconIvs = new ImageView[tabsBtnResIds.length];
        for (int i = 0; i < tabsBtnResIds.length; i++) {
            tabBtns[i] = (LinearLayout) findViewById(tabsBtnResIds[i]);

            tabsTitleTvs[i] = (TextView) findViewById(tabsBtnResIds[i]).findViewById(
                    R.id.act_search_filter_result_v220_titleTv);
            tabsIconIvs[i] = (ImageView) findViewById(tabsBtnResIds[i]).findViewById(
                    R.id.act_search_filter_result_v220_iconIv);
        }
    }

    @Override
    protected void init() {
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }

        // Without this extra, brandId stays null: searches send it as null, and FocusReceiver
        // ignores every broadcast.
        brandId = getIntent().getStringExtra("key_brand_id");


        // Starts hidden; its clicks reach onClick, where net_err_code decides how to retry.
        frame.setVisibility(View.GONE);
        frame.setOnClickListener(this);

        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        // Starts with no goods; onNetComplete fills it through refresh for the first page and
        // loadMore for later pages.
        goodsListAdapter = new GoodsListAdapter(this, null, "brand_story_list");

        headerFocusBtn.setOnClickListener(this);
        headerShowMoreBtn.setOnClickListener(this);
        // Kept hidden until a brand story passes the checks in onNetComplete; while it is hidden,
        // each pull-down search also asks for the brand story.
        headerView.setVisibility(View.GONE);

        refreshLv.setAdapter(goodsListAdapter);
        // Pull-up stays off until a page reports that more pages remain.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshLv.setOnRefreshListener(this);
        refreshLv.setOnScrollListener(this);

        for (LinearLayout tab : midTabBtns) {
            tab.setOnClickListener(this);
        }
        // Three dropdown-style tabs and one screen-style tab, set the same way in the header row
        // and the activity row.
        midTabsIconIvs[0].setImageResource(R.drawable.search_result_icon1_pull_down);
        midTabsIconIvs[1].setImageResource(R.drawable.search_result_icon1_pull_down);
        midTabsIconIvs[2].setImageResource(R.drawable.search_result_icon1_pull_down);
        midTabsIconIvs[3].setImageResource(R.drawable.search_result_icon3_screen);

        for (LinearLayout tab : tabBtns) {
            tab.setOnClickListener(this);
        }
        tabsIconIvs[0].setImageResource(R.drawable.search_result_icon1_pull_down);
        tabsIconIvs[1].setImageResource(R.drawable.search_result_icon1_pull_down);
        tabsIconIvs[2].setImageResource(R.drawable.search_result_icon1_pull_down);
        tabsIconIvs[3].setImageResource(R.drawable.search_result_icon3_screen);

        // data
        handleFilterData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_brand_story_v220_searchBtn:
                startActivity(new Intent(BrandStoryActV220.this, SearchFilterForResultActV220.class)); // 跳搜索首页
                break;
            case R.id.act_brand_story_v220_backBtn:
                back();
                break;
            // bottom tabs

            case R.id.act_brand_story_v220_tab1:
                // The tab index becomes the key_filter_position extra, which tells the dialog
                // which filter to open.
                go2HandleFilterAct(0);
                break;
            case R.id.act_brand_story_v220_tab2:
                go2HandleFilterAct(1);
                break;
            case R.id.act_brand_story_v220_tab3:
                go2HandleFilterAct(2);
                break;
            case R.id.act_brand_story_v220_tab4:
                go2HandleFilterAct(3);
                break;

            case R.id.net_err:// 联网情况判断
                // 0 means the config never loaded, so the whole chain restarts from
                // requestFilterData. 1 means the config is there but the first search failed, so
                // only a pull-down search is repeated. Any other value leaves the frame as it is.
                if (net_err_code == 0) {
                    // 第一次进入该页面加载网络数据失败
                    frame.setVisibility(View.GONE);
                    refreshLv.setVisibility(View.VISIBLE);
                    requestFilterData();
                } else if (net_err_code == 1) {
                    // 第一次进入该画面加载数据后，在请求数据失败
                    frame.setVisibility(View.GONE);
                    refreshLv.setVisibility(View.VISIBLE);
                    ViewUtils.showLoadingDialog(this, true);
                    requestSearch(FLAG_PULL_DOWN);
                }
                break;

            case R.id.brand_story_header_focus_focusBtn:
                handleFocus();
                break;

            case R.id.brand_story_header_showMoreBtn:
                if (isHeaderShowCompletion) {// 已经全部显示->收起

                    isHeaderShowCompletion = false;
                    headerShowMoreBtn.setImageResource(R.drawable.search_result_icon1_pull_down);
                    // Three lines when collapsed; 10000 acts as no limit when expanded.
                    headerBrandContentTv.setMaxLines(3);
                } else {// 未收起->全部显示
                    isHeaderShowCompletion = true;
                    headerShowMoreBtn.setImageResource(R.drawable.policy_to_up_arrow);
                    headerBrandContentTv.setMaxLines(10000);
                }

                // Expanding or collapsing changes the header's height, so the height is measured
                // again after the next layout pass, because onScroll compares the scroll offset
                // against it.
                headerTopLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        topLayoutHeight = headerTopLayout.getHeight();
                    }
                });
                break;

            case R.id.brand_story_header_tab1:
                // Selecting position 2 scrolls the list past the header, so onScroll shows the
                // activity's own filter bar; then the dialog opens on the matching tab.
                refreshLv.getRefreshableView().setSelection(2);
                go2HandleFilterAct(0);
                break;

            case R.id.brand_story_header_tab2:
                refreshLv.getRefreshableView().setSelection(2);
                go2HandleFilterAct(1);
                break;

            case R.id.brand_story_header_tab3:
                refreshLv.getRefreshableView().setSelection(2);
                go2HandleFilterAct(2);
                break;

            case R.id.brand_story_header_tab4:
                refreshLv.getRefreshableView().setSelection(2);
                go2HandleFilterAct(3);
                break;

            default:
                break;
        }
    }

    /**
     * If the user is not logged in, the login screen opens. Otherwise the follow or unfollow call
     * goes out with no result listener, and the local focus value, header look, tracking and
     * broadcast all change at once without waiting for the server.
     */
    private void handleFocus() {
        if (!PreferenceUtils.isLogin(this)) {
            startActivity(new Intent(BrandStoryActV220.this, LoginActivity.class));
            overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
        } else {
            if (CommonUtils.isNetWorkConnected(this)) {
                isChangeFocus = true;
                NetControllerV171 nc = new NetControllerV171();
                String[] keys = nc.getStrArr("brandId");
                // The only parameter sent is brandId, taken from the loaded brand story.
                String[] values = nc.getStrArr(brandStoryBean.getBrandId());

                // isLike on the current focus value picks the unfollow path; any other value picks
                // follow.
                nc.requestNet(true, CommonUtils.isLike(brandStoryBean.getFocus() + "") ? "brand/cancelAttention"
                        : "brand/addAttention", keys, values, null, false, false, 0, null);
                // Flips the value: a followed state becomes 0 and any other becomes 1. Every line
                // below reads this new value.
                brandStoryBean.setFocus(CommonUtils.isFocus(brandStoryBean.getFocus() + "") ? 0 : 1);
                if (CommonUtils.isFocus(brandStoryBean.getFocus() + "")) {
                    headerFocusStateTv.setText("已关注");
                    headerFocusBtn.setBackgroundResource(R.drawable.red_round);
                    headerFocusIconIv.setImageResource(R.drawable.cancel_focus_icon);
                    headerFocusStateTv.setTextColor(Color.parseColor("#ffffff"));
                    // The analytics event is sent only when the user follows, not when they
                    // unfollow.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("brd", brandStoryBean.getName());
                    params.put("uid", Util.getBfdUid(BrandStoryActV220.this));
                    BfdAgent.onEvent(this, "MAttention", params);
                } else {
                    headerFocusBtn.setBackgroundResource(R.drawable.red_line_round);
                    headerFocusIconIv.setImageResource(R.drawable.add_focus_icon);
                    headerFocusStateTv.setTextColor(Color.parseColor("#fc655e"));
                    headerFocusStateTv.setText("关注");
                }

                ScUtil.scTrackFocus(ScUtil.getScStr(this, 0),
                        CommonUtils.isFocus(brandStoryBean.getFocus() + ""));
                // Broadcasts the new state so that other screens, and this screen's own
                // FocusReceiver, apply it for this brand id.
                Intent focusIntent = new Intent("com.MIRIVO.sph.action_focus");

                focusIntent.putExtra("key_brand_id", brandStoryBean.getBrandId());
                focusIntent.putExtra("key_focus_state", brandStoryBean.getFocus() + "");
                sendBroadcast(focusIntent);
            } else {
                SToast.showToast(R.string.no_wlan_text, BrandStoryActV220.this);
            }
        }
    }

    /**
     * Fetches the config with typeId 1. The reply returns tagged FLAG_CONF, handleConfigData saves
     * it to the cache, and onNetComplete then runs handleFilterData against that cache.
     */
    private void requestFilterData() {
        ViewUtils.showLoadingDialog(this, false);
        String[] keys = mNetController.getStrArr("typeId");
        String[] values = mNetController.getStrArr("1");
        mNetController.requestNet(false, "app/getConfig", keys, values, this, false, false, FLAG_CONF, null); // 请求精准筛选数据
    }

    /**
     * 跳转到筛选页面
     *
     * @param position 要打开的筛选项的位置
     */
    private void go2HandleFilterAct(int position) {
        Intent intent = new Intent(this, FilterSearchForResultV220DialogAct.class);
        intent.putExtra("key_filter_position", position);
        intent.putExtra("key_usage_position", usagePosition);
        intent.putExtra("key_price_position", pricePosition);
        intent.putExtra("key_sex_position", sexPosition);
        intent.putExtra("key_size_position", sizePosition);
        // Passes the current titles of the activity's tabs so that the dialog shows the same
        // labels.
        String[] titles = new String[tabsTitleTvs.length];

        for (int i = 0; i < tabsTitleTvs.length; i++) {
            titles[i] = tabsTitleTvs[i].getText().toString();
        }
        intent.putExtra("key_filter_tab_title", titles);
        intent.putExtra("key_rank_sort", rankSortBean); // 传递排序的对象数据
        intent.putExtra("key_cate", cateBean);
        intent.putExtra("key_filter_condition", filterConditionBean);
        intent.putExtra("key_cate_sel_pos", cateCurSelIndex);
        intent.putExtra("key_filter_sel_pos", filterConditionCurSelIndex);
        // Request code 0 is the only one onActivityResult handles; the zero animations make the
        // dialog appear without a transition.
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the filter dialog that carry data are handled. The three branches are
        // a new sort choice, new category plus condition beans, and a clear request.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // The index is read three times with different defaults, but past the >= 0 check all
            // three reads give the same index. For example, 2 unselects every label, selects label
            // 2, shows its label and keeps its value as the tab tag.
            if (data.getIntExtra("key_rank_sort", -1) >= 0) { // 排序
                for (int i = 0; i < rankSortBean.getLabels().size(); i++) {
                    rankSortBean.getLabels().get(i).setSel(false);
                }
                rankSortBean.getLabels().get(data.getIntExtra("key_rank_sort", 0)).setSel(true);

                tabsTitleTvs[0].setText(rankSortBean.getLabels().get(data.getIntExtra("key_rank_sort", 0)).getLabel());
                tabsTitleTvs[0].setTag(rankSortBean.getLabels().get(data.getIntExtra("key_rank_sort", 0)).getValue());
                midTabsTitleTvs[0].setText(tabsTitleTvs[0].getText().toString());

                // Each branch hides the floating bar, turns pull-up off and starts the list's
                // pull-down refresh, so the search begins again from page 1 with the new choices.
                refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                filterLayout.setVisibility(View.GONE);
                refreshLv.setRefreshing(true);
            } else if (data.getSerializableExtra("key_cate") != null
                    && data.getSerializableExtra("key_filter_condition") != null) {
                cateCurSelIndex = data.getIntExtra("key_cate_sel_pos", 0); // 品牌+分类的当前选中项的位置
                filterConditionCurSelIndex = data.getIntExtra("key_filter_sel_pos", 0); // 标签+性别+属性 的当前选中项位置
                cateBean = (ArrayList<FilterBean>) data.getSerializableExtra("key_cate");
                filterConditionBean = (FilterConditionBean) data.getSerializableExtra("key_filter_condition");
                refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                filterLayout.setVisibility(View.GONE);
                refreshLv.setRefreshing(true);
            } else if (data.getBooleanExtra("key_clean", false)) { // clean
                refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                filterLayout.setVisibility(View.GONE);
                refreshLv.setRefreshing(true);
            }
        }
    }


    /**
     * 将筛选列表数据加载到各个筛选框中
     */
    private void handleFilterData(boolean isDefault) {
        // Shown while cached filters are applied; it is hidden again in the no-cache branch, or
        // when the key_is_show_filter extra asks for that.
        filterLayout.setVisibility(View.VISIBLE);
        // Both cache files are needed. If either is missing, the config is fetched, and
        // onNetComplete calls this method again with isDefault false.
        if (FileUtils.getConfCacheObj("goodsCate.data") != null
                && FileUtils.getConfCacheObj("searchKeys.data") != null) {
            // 已有数据 或是 新数据。无论如何，一定要更新
            ArrayList<FilterBean> searchKeys = (ArrayList<FilterBean>) FileUtils
                    .getConfCacheObj("searchKeys.data");
            if (searchKeys != null) {
                filterConditionBean = new FilterConditionBean();
                ArrayList<FilterBean> subFcBeanList = new ArrayList<>();

                // The order of searchKeys decides each position: the first of usage, price, sex or
                // size gets slot 0 and is marked selected, and the rest take the next slots. For
                // example, usageState, goodsSex, price, goodsSize give usage 0, sex 1, price 2,
                // size 3.
                for (FilterBean filterBean : searchKeys) {
                    if (filterBean.getKeyName().equals("rankSort")) {
                        // global filter
                        ArrayList<FilterCellBean> sonFilterCellBeans = filterBean.getLabels();
                        // The first sort option is the default: it is selected, shown on both
                        // first tabs, and its value is kept as the tag.
                        if (sonFilterCellBeans != null && sonFilterCellBeans.size() >= 1) {
                            FilterCellBean fcBean = sonFilterCellBeans.get(0);
                            sonFilterCellBeans.get(0).setSel(true);
                            tabsTitleTvs[0].setText(fcBean.getLabel());
                            tabsTitleTvs[0].setTag(fcBean.getValue());
                            midTabsTitleTvs[0].setText(tabsTitleTvs[0].getText().toString());
                        }
                        rankSortBean = filterBean;
                    } else if (filterBean.getKeyName().equals("goodsState")) { // 成色
                        filterConditionBean.setGoodsStateList(filterBean.getLabels());
                    } else if (filterBean.getKeyName().equals("usageState")) { // 属性
                        if (subFcBeanList.size() <= 0) {
                            filterBean.setSel(true);
                        } else {
                            filterBean.setSel(false);
                        }
                        usagePosition = subFcBeanList.size();
                        subFcBeanList.add(filterBean);
                    } else if (filterBean.getKeyName().equals("price")) { // 价格
                        // Appends a blank cell flagged 6 for a typed price range; requestSearch
                        // reads such a cell's label as the minimum price and its value as the
                        // maximum.
                        FilterCellBean tmpFcBean = new FilterCellBean();
                        tmpFcBean.setFlagCode(6);
                        tmpFcBean.setLabel("");
                        tmpFcBean.setValue("");
                        filterBean.getLabels().add(tmpFcBean);
                        if (subFcBeanList.size() <= 0) {
                            filterBean.setSel(true);
                        } else {
                            filterBean.setSel(false);
                        }
                        pricePosition = subFcBeanList.size();
                        subFcBeanList.add(filterBean);
                    } else if (filterBean.getKeyName().equals("goodsSex")) { // 性别
                        if (subFcBeanList.size() <= 0) {
                            filterBean.setSel(true);
                        } else {
                            filterBean.setSel(false);
                        }
                        sexPosition = subFcBeanList.size();
                        subFcBeanList.add(filterBean);
                    } else if (filterBean.getKeyName().equals("goodsSize")) { // 商品尺寸
                        if (subFcBeanList.size() <= 0) {
                            filterBean.setSel(true);
                        } else {
                            filterBean.setSel(false);
                        }
                        sizePosition = subFcBeanList.size();
                        subFcBeanList.add(filterBean);
                    }
                }
                filterConditionBean.setSubFcBeanList(subFcBeanList);
            }
            // The first category is selected by default, and tabs 1 to 3 get fixed titles in both
            // rows.
            NestFilterBean goodsCate = (NestFilterBean) FileUtils.getConfCacheObj("goodsCate.data");

            cateBean = goodsCate.getLabels();
            cateBean.get(0).setSel(true);
            tabsTitleTvs[1].setText("品牌");
            tabsTitleTvs[2].setText("分类");
            tabsTitleTvs[3].setText("筛选");

            midTabsTitleTvs[1].setText("品牌");
            midTabsTitleTvs[2].setText("分类");
            midTabsTitleTvs[3].setText("筛选");

            String isShowFilterView = getIntent().getStringExtra("key_is_show_filter");
            // The bar is hidden when the extra is present and isLike rejects it; a missing extra
            // leaves the bar visible.
            if (isShowFilterView != null && !CommonUtils.isLike(isShowFilterView)) {
                filterLayout.setVisibility(View.GONE);
            }
            // 如果走到这一步 ，说明需要加载网络，加载网络即可
            if (!Util.isEmpty(getIntent().getStringExtra("key_filter"))) {
                if (requestMap == null) {
                    requestMap = new LinkedHashMap<>();
                }

                // With a key_filter extra, the base class's resolveIntent gets the default beans,
                // the bean at each stored position and requestMap, and its callbacks below apply
                // the result. Without the extra, the search starts straight away.
                resolveIntent(isDefault, rankSortBean, filterConditionBean.getGoodsStateList(),
                        filterConditionBean.getSubFcBeanList().get(usagePosition),
                        filterConditionBean.getSubFcBeanList().get(pricePosition),
                        filterConditionBean.getSubFcBeanList().get(sexPosition),
                        filterConditionBean.getSubFcBeanList().get(sizePosition), null, cateBean, requestMap);// 加载数据，必须更新
            } else {
                // On first entry the loading dialog is shown here; after a config fetch,
                // requestFilterData has already shown one.
                if (isDefault) {
                    ViewUtils.showLoadingDialog(this, true);
                }
                requestSearch(FLAG_PULL_DOWN);
            }
        } else {
            // 本地没有筛选缓存，需要请求筛选列表数据后，再加载搜索结果列表
            filterLayout.setVisibility(View.GONE);
            requestFilterData();
        }
    }


    @Override
    public void onLoadCache(Object obj) {

    }

    /**
     * Only records the outcome and parses the data; all UI work waits for onNetComplete.
     */
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        if (baseBean.getCode() != 0) { // 返回结果错误
            isSuc = false;
            errMsg = baseBean.getMsg();
        } else {
            // 成功
            isSuc = true;
            switch (flag) {
                case FLAG_CONF:
                    // The parsed config is written to the cache files; if parsing gives null,
                    // nothing is saved here.
                    configBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ConfigBean.class);
                    if (configBean != null) {
                        handleConfigData(baseBean);
                    }
                    break;

                case FLAG_PULL_DOWN:
                case FLAG_PULL_UP:
                    // Pull-down and pull-up pages share one response shape; onNetComplete decides
                    // whether the page replaces the list or is appended to it.
                    searchResultBean = NetControllerV171.parseJsonToObj(baseBean.getData(),
                            SearchFilterInfoV220Bean.class);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将配置数据保存到本地缓存
     *
     * @param baseBean 是从服务器获取的JSON数据类
     */
    private void handleConfigData(BaseParamBean baseBean) {
        // handleFilterData reads both cache files back. If either part is missing from the config,
        // onNetComplete shows the error frame instead of running handleFilterData.
        if (configBean != null) {
            // handle goodsCate
            if (configBean.getGoodsCate() != null) {
                FileUtils.saveConfCacheFile("goodsCate.data", configBean.getGoodsCate());
            }
            if (configBean.getSearchKeys() != null) {
                FileUtils.saveConfCacheFile("searchKeys.data", configBean.getSearchKeys());
            }
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // Reset first; only the failure branches below set it to 0 or 1 for the error frame's
        // retry.
        net_err_code = -1;
        switch (flag) {
            case FLAG_CONF:
                // Goes on only if the fetch succeeded and both cache files can be read back;
                // otherwise the error frame replaces the list with retry code 0.
                if (isSuc && FileUtils.getConfCacheObj("goodsCate.data") != null
                        && FileUtils.getConfCacheObj("searchKeys.data") != null) {
                    handleFilterData(false);
                } else {
                    ViewUtils.dismissLoadingDialog(this);
                    SToast.showToast(errMsg, this);
                    net_err_code = 0;
                    refreshLv.setVisibility(View.GONE);
                    frame.setVisibility(View.VISIBLE);
                    errImg.setVisibility(View.VISIBLE);
                    errText.setVisibility(View.VISIBLE);
                }
                break;


            // A failed or empty next page only ends the refresh and leaves the list and the paging
            // mode unchanged.
            case FLAG_PULL_UP:
                // 上拉刷新
                refreshLv.onRefreshComplete();
                ViewUtils.dismissLoadingDialog(this);
                if (isSuc && searchResultBean != null) {
                    if (searchResultBean.getResult() != null && searchResultBean.getResult().size() > 0) {
                        goodsListAdapter.loadMore(searchResultBean.getResult());
                        // With totalPage 3: a pull-down asks for page 1 and moves to 2, and
                        // pull-ups ask for 2, then 3. At 3 the check fails, so pull-up is turned
                        // off.
                        if (pageIndex < searchResultBean.getTotalPage()) {
                            refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                            pageIndex++;
                        } else {
                            refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        }
                    }
                }
                break;

            case FLAG_PULL_DOWN:
                refreshLv.onRefreshComplete();
                ViewUtils.dismissLoadingDialog(this);
                if (isSuc && searchResultBean != null) {
                    // Missing story parts get local defaults: a drawable id, which Android never
                    // makes 0, or a placeholder text. As a result, the image, logo and text checks
                    // below always pass, and only an empty name keeps the header from updating.
                    if (searchResultBean.getBrandStory() == null) {
                        searchResultBean.setBrandStory(new SearchFilterInfoV220Bean.BrandStoryBean());
                    }
                    if (Util.isEmpty(searchResultBean.getBrandStory().getBrandImage())) {
                        searchResultBean.getBrandStory().setBrandIv(R.drawable.brand_story_pic1);
                    }
                    if (Util.isEmpty(searchResultBean.getBrandStory().getLogo())) {
                        searchResultBean.getBrandStory().setLogoRes(R.drawable.brand_story_pic2);
                    }
                    if (Util.isEmpty(searchResultBean.getBrandStory().getBrandStory())) {
                        searchResultBean.getBrandStory().setBrandStory("这个品牌的品牌故事正在重新采集中~如果喜欢这个品牌，可以点击右上角先关注他哦");
                    }
                    Util.isEmpty(searchResultBean.getBrandStory().getName());


                    if (searchResultBean.getBrandStory() != null
                            && ((!Util.isEmpty(searchResultBean.getBrandStory().getBrandImage())) || (searchResultBean
                            .getBrandStory().getBrandIv() != 0))
                            && ((!Util.isEmpty(searchResultBean.getBrandStory().getLogo())) || (searchResultBean
                            .getBrandStory().getLogoRes() != 0))
                            && !Util.isEmpty(searchResultBean.getBrandStory().getBrandStory())
                            && !Util.isEmpty(searchResultBean.getBrandStory().getName())) {
                        brandStoryBean = searchResultBean.getBrandStory();

                        if (!isShowHeaderView) {
                            // Added once and not selectable, because the last argument is false.
                            refreshLv.getRefreshableView().addHeaderView(headerView, null, false);
                            isShowHeaderView = true;
                        }
                        // brandBgIv
                        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) headerBgIv.getLayoutParams();
                        // Height is the screen width divided by 1.875; a screen 1080 pixels wide
                        // gives 576.
                        fp.height = (int) (Util.getwidth(this) / 1.875f);
                        headerBgIv.setLayoutParams(fp);


                        // A non-zero local drawable id is used before the image URL; if the
                        // download fails, the same default drawable is set.
                        if (searchResultBean.getBrandStory().getBrandIv() != 0) {
                            headerBgIv.setImageResource(searchResultBean.getBrandStory().getBrandIv());
                        } else {
                            ImageLoader.getInstance().displayImage(searchResultBean.getBrandStory().getBrandImage(),
                                    headerBgIv,
                                    new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String arg0, View arg1) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                            headerBgIv.setImageResource(R.drawable.brand_story_pic1);
                                        }

                                        @Override
                                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                        }

                                        @Override
                                        public void onLoadingCancelled(String arg0, View arg1) {
                                        }
                                    });
                        }


                        // brandLogo
                        if (searchResultBean.getBrandStory().getLogoRes() != 0) {
                            // The logo follows the same rule: the local drawable first, otherwise
                            // the URL, with the default logo if loading fails.
                            headerLogoIv.setImageResource(searchResultBean.getBrandStory().getLogoRes());
                        } else {
                            ImageLoader.getInstance().displayImage(searchResultBean.getBrandStory().getLogo(),
                                    headerLogoIv,
                                    new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String arg0, View arg1) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                                            headerLogoIv.setImageResource(R.drawable.brand_story_pic2);
                                        }

                                        @Override
                                        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                        }

                                        @Override
                                        public void onLoadingCancelled(String arg0, View arg1) {
                                        }
                                    });
                        }

                        headerBrandNameTv.setText(searchResultBean.getBrandStory().getName());

                        headerBrandContentTv.setText(searchResultBean.getBrandStory().getBrandStory());
                        // A TextView has a layout only after it has been measured, so the ellipsis
                        // check waits for the next pass. The show-more button appears only when
                        // the last laid-out line has ellipsized characters, and it stays invisible
                        // when there is no layout.
                        headerBrandContentTv.post(new Runnable() {

                            @Override
                            public void run() {
                                Layout layout = headerBrandContentTv.getLayout();
                                if (layout != null) {
                                    int lines = layout.getLineCount();
                                    if (lines > 0) {
                                        if (layout.getEllipsisCount(lines - 1) > 0) {
                                            headerShowMoreBtn.setVisibility(View.VISIBLE);
                                        } else {
                                            headerShowMoreBtn.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } else {
                                    headerShowMoreBtn.setVisibility(View.INVISIBLE);
                                }
                            }
                        });

                        // Sets the follow button's look from the loaded focus value, using the
                        // same two looks as handleFocus and FocusReceiver.
                        if (CommonUtils.isFocus(brandStoryBean.getFocus() + "")) {
                            headerFocusStateTv.setText("已关注");
                            headerFocusBtn.setBackgroundResource(R.drawable.red_round);
                            headerFocusIconIv.setImageResource(R.drawable.cancel_focus_icon);
                            headerFocusStateTv.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            headerFocusStateTv.setText("关注");
                            headerFocusBtn.setBackgroundResource(R.drawable.red_line_round);
                            headerFocusIconIv.setImageResource(R.drawable.add_focus_icon);
                            headerFocusStateTv.setTextColor(Color.parseColor("#fc655e"));
                        }

                        headerView.setVisibility(View.VISIBLE);
                        // The header has just become visible, so its top height is measured after
                        // layout, and onScroll can then start showing the floating bar.
                        headerTopLayout.post(new Runnable() {

                            @Override
                            public void run() {
                                topLayoutHeight = headerTopLayout.getHeight();
                            }
                        });
                    }
                    // A pull-down replaces the adapter's data, and the same page rule as for
                    // pull-up decides whether pull-up is turned on.
                    if (searchResultBean.getResult() != null && searchResultBean.getResult().size() > 0) {
                        frame.setVisibility(View.GONE);
                        refreshLv.setVisibility(View.VISIBLE);
                        goodsListAdapter.refresh(searchResultBean.getResult());
                        if (pageIndex < searchResultBean.getTotalPage()) {
                            refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                            pageIndex++;
                        } else {
                            refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        }
                    } else {
                        // An empty first page clears the list, shows a toast and turns pull-up
                        // off.
                        SToast.showToast("没有搜索到相关宝贝哦", BrandStoryActV220.this);
                        goodsListAdapter.refresh(null);
                        refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    }
                } else {
                    // The error frame replaces the list only when nothing is shown yet; when goods
                    // are already on screen, only the toast appears.
                    if (goodsListAdapter.getCount() <= 0) {
                        net_err_code = 1;
                        refreshLv.setVisibility(View.GONE);
                        frame.setVisibility(View.VISIBLE);
                        errImg.setVisibility(View.VISIBLE);
                        errText.setVisibility(View.VISIBLE);
                    }
                    SToast.showToast(errMsg, this);
                }
                break;
        }
        // Cleared for every flag, including ones the switch ignores.
        isSuc = false;
        errMsg = null;
    }

    /**
     * @param flag 用于标识是下拉刷新还是上拉刷新
     */
    private void requestSearch(int flag) {
        // Creates the controller if init has not done so yet, so the method can run on its own.
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        String rankSort = "";
        // The tab tag holds the selected sort value; it stays an empty string until a sort value
        // has been set.
        if (tabsTitleTvs[0].getTag() != null) {
            rankSort = (String) tabsTitleTvs[0].getTag();
        }

        // Only a pull-down rebuilds the filter fields from requestMap. A pull-up sends the fields
        // as the last pull-down left them, together with the next page index.
        if (flag == FLAG_PULL_DOWN) { // 下拉刷新，参数初始化页码为1
            pageIndex = 1;
            String subCateId = null;
            String usageState = null;
            String goodsState = null;
            String price = null;
            String goodsSex = null;
            String goodsSize = null;
            String maxPrice = null;
            String minPrice = null;
            // Keys are matched by substring in insertion order, and values of the same kind are
            // joined with commas: goodsState1 then goodsState4 with values A and B give A,B. For
            // price, the last key read wins, and a flag-6 cell gives a minimum and maximum instead
            // of a fixed price.
            if (requestMap != null && requestMap.size() > 0) {
                Iterator<String> keyIter = requestMap.keySet().iterator();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    if (key.contains("price")) { // 价格
                        FilterCellBean priceBean = requestMap.get(key);
                        if (priceBean.getFlagCode() == 6/* price自己添加标识 */) {// 标识价格是手动输入的价格
                            minPrice = priceBean.getLabel();/* 其中保存的是最小最大价格范围 */
                            maxPrice = priceBean.getValue();
                            price = null;
                        } else {
                            price = priceBean.getValue();
                            maxPrice = minPrice = null;
                        }
                    } else if (key.contains("goodsState")) { // 成色
                        FilterCellBean goodsStateBean = requestMap.get(key);
                        if (Util.isEmpty(goodsState)) {
                            goodsState = goodsStateBean.getValue();
                        } else {
                            goodsState += "," + goodsStateBean.getValue();
                        }
                    } else if (key.contains("subCateId")) {// 品牌+分类
                        FilterCellBean subCateBean = requestMap.get(key);
                        if (Util.isEmpty(subCateId)) {
                            subCateId = subCateBean.getValue();
                        } else {
                            subCateId += "," + subCateBean.getValue();
                        }
                    } else if (key.contains("usageState")) { // 属性
                        FilterCellBean usageBean = requestMap.get(key);
                        if (Util.isEmpty(usageState)) {
                            usageState = usageBean.getValue();
                        } else {
                            usageState += "," + usageBean.getValue();
                        }
                    } else if (key.contains("goodsSex")) { // 性别
                        FilterCellBean sexBean = requestMap.get(key);
                        if (Util.isEmpty(goodsSex)) {
                            goodsSex = sexBean.getValue();
                        } else {
                            goodsSex += "," + sexBean.getValue();
                        }
                    } else if (key.contains("goodsSize")) { // 尺寸
                        FilterCellBean sizeBean = requestMap.get(key);
                        if (Util.isEmpty(goodsSize)) {
                            goodsSize = sizeBean.getValue();
                        } else {
                            goodsSize += "," + sizeBean.getValue();
                        }
                    }
                }

                this.subCateId = subCateId;
                this.usageState = usageState;
                this.goodsState = goodsState;
                this.price = price;
                this.maxPrice = maxPrice;
                this.minPrice = minPrice;
                this.goodsSex = goodsSex;
                this.goodsSize = goodsSize;
            } else {
                // With an empty map, every filter field becomes null; the sex and size locals are
                // still null at this point, so those two fields become null as well.
                this.subCateId = null;
                this.usageState = null;
                this.goodsState = null;
                this.price = null;
                this.maxPrice = null;
                this.minPrice = null;
                this.goodsSex = goodsSex;
                this.goodsSize = goodsSize;
            }
        }

        // Twelve fixed parameters, matching KEY_SIZE. Outside the block above, these names refer
        // to the fields, so every page sends the stored filters.
        String[] keys = mNetController.getStrArr("rankSort", "subCateId",
                "pageIndex",
                "usageState", "goodsState",
                "price", "minPrice", "maxPrice", "brandStory", "brandId", "goodsSex", "goodsSize"
        );
        // brandStory is 1 only for a pull-down while the header is still hidden, so brand info is
        // requested until it has been shown once.
        String[] values = mNetController.getStrArr(rankSort,
                subCateId, pageIndex + "",
                usageState,
                goodsState,
                price, minPrice,
                maxPrice,
                headerView.getVisibility() == View.GONE && flag == FLAG_PULL_DOWN ? "1" : null, brandId, goodsSex,
                goodsSize);

        // When there are extra pairs, both arrays are rebuilt by hand: the same twelve entries
        // first, then extra pair i at KEY_SIZE plus i.
        if (otherK != null && otherK.size() > 0 && otherV != null && otherV.size() > 0 && otherK.size() == otherV.size()) {
            keys = new String[KEY_SIZE + otherK.size()];
            values = new String[KEY_SIZE + otherV.size()];

            keys[0] = "rankSort";
            values[0] = rankSort;

            keys[1] = "subCateId";
            values[1] = subCateId;

            keys[2] = "pageIndex";
            values[2] = pageIndex + "";

            keys[3] = "usageState";
            values[3] = usageState;

            keys[4] = "goodsState";
            values[4] = goodsState;

            keys[5] = "price";
            values[5] = price;

            keys[6] = "minPrice";
            values[6] = minPrice;

            keys[7] = "maxPrice";
            values[7] = maxPrice;

            keys[8] = "brandStory";
            values[8] = headerView.getVisibility() == View.GONE && flag == FLAG_PULL_DOWN ? "1" : null;

            keys[9] = "brandId";
            values[9] = brandId;

            keys[10] = "goodsSex";
            values[10] = goodsSex;

            keys[11] = "goodsSize";
            values[11] = goodsSize;

            for (int i = 0; i < otherK.size(); i++) {
                keys[i + KEY_SIZE] = otherK.get(i);
                values[i + KEY_SIZE] = otherV.get(i);
            }
        }

        // The flag travels with the request, so onNetComplete knows whether to replace the list or
        // append to it.
        mNetController.requestNet(false, "xz/list", keys, values, this, false, false, flag, null); // 请求搜索结果列表数据
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Hides the error frame and shows the list before the new first page is requested.
        frame.setVisibility(View.GONE);
        refreshLv.setVisibility(View.VISIBLE);
        requestSearch(FLAG_PULL_DOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Sends the stored filters with the current pageIndex, which the last successful page has
        // already advanced.
        requestSearch(FLAG_PULL_UP);

    }

    private void registFocusReceiver() {
        // Registers at most once per instance; onDestroy unregisters through
        // unregistFocusReceiver.
        if (focusReceiver == null) {
            focusReceiver = new FocusReceiver();
            IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_focus");
            registerReceiver(focusReceiver, filter);
        }
    }

    private void unregistFocusReceiver() {
        if (focusReceiver != null) {
            unregisterReceiver(focusReceiver);
        }
    }


    /**
     * 清除所有筛选条件参数,注意需要重新发送网络请求
     */
    public void cleanRequestParam() {
        // Unselects each stored choice in the beans through handleClean, then empties the map; no
        // request is sent here.
        if (requestMap != null && requestMap.size() > 0) {
            Iterator<String> keyIter = requestMap.keySet().iterator();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                handleClean(key);
            }
            requestMap.clear();
        }
    }


    /**
     * 根据事先保存的筛选选项的关键字，去清除选中的筛选条件
     *
     * @param key 筛选条件的关键字
     */
    private void handleClean(String key) {
        // The key format decides the parse: goodsState, usageState and goodsSize keys end in the
        // cell index, subCateId keys hold the group and cell split by dashes, and price or sex
        // keys clear every cell of their bean. A non-numeric suffix makes Integer.valueOf throw
        // NumberFormatException.
        if (key.contains("goodsState")) {// 成色
            int goodsStatePos = Integer.valueOf(key.replace("goodsState", ""));
            filterConditionBean.getGoodsStateList().get(goodsStatePos).setSel(false);
        } else if (key.contains("price")) { // 价格
            for (int i = 0; i < filterConditionBean.getSubFcBeanList().get(pricePosition).getLabels().size(); i++) {
                filterConditionBean.getSubFcBeanList().get(pricePosition).getLabels().get(i).setSel(false);
            }
        } else if (key.contains("subCateId")) { // 品牌+分类
            String[] fPosAndSPos = key.split("-");
            if (fPosAndSPos != null && fPosAndSPos.length >= 3) {
                int fPos = Integer.valueOf(fPosAndSPos[1]);
                int sPos = Integer.valueOf(fPosAndSPos[2]);
                cateBean.get(fPos).getLabels().get(sPos).setSel(false);
            }
        } else if (key.contains("usageState")) { // 属性
            int usagePos = Integer.valueOf(key.replace("usageState", ""));
            filterConditionBean.getSubFcBeanList().get(usagePosition).getLabels().get(usagePos).setSel(false);
        } else if (key.contains("goodsSex")) {// 性别
            for (int i = 0; i < filterConditionBean.getSubFcBeanList().get(sexPosition).getLabels().size(); i++) {
                filterConditionBean.getSubFcBeanList().get(sexPosition).getLabels().get(i).setSel(false);
            }
        } else if (key.contains("goodsSize")) { // 商品尺寸
            int sizePos = Integer.valueOf(key.replace("goodsSize", ""));
            filterConditionBean.getSubFcBeanList().get(sizePosition).getLabels().get(sizePos).setSel(false);
        }
    }



    /**
     * 关注状态改变时的广播接收者
     *
     */
    class FocusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on broadcasts for this screen's brand: it updates the stored focus value
            // when a story is loaded, and the header look in either case. It also receives this
            // screen's own broadcast from handleFocus, which applies the same state again.
            if (intent != null && intent.getAction().equals("com.MIRIVO.sph.action_focus")) {
                String brandId = intent.getStringExtra("key_brand_id");
                String isFocus = intent.getStringExtra("key_focus_state");
                if (BrandStoryActV220.this.brandId != null && BrandStoryActV220.this.brandId.equals(brandId)) {
                    if (brandStoryBean != null) {
                        brandStoryBean.setFocus(CommonUtils.isFocus(isFocus) ? 1 : 0);
                    }
                    if (CommonUtils.isFocus(isFocus)) {
                        headerFocusStateTv.setText("已关注");
                        headerFocusBtn.setBackgroundResource(R.drawable.red_round);
                        headerFocusIconIv.setImageResource(R.drawable.cancel_focus_icon);
                        headerFocusStateTv.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        headerFocusBtn.setBackgroundResource(R.drawable.red_line_round);
                        headerFocusIconIv.setImageResource(R.drawable.add_focus_icon);
                        headerFocusStateTv.setTextColor(Color.parseColor("#fc655e"));
                        headerFocusStateTv.setText("关注");
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent only if a follow request was sent while this screen was open.
        if (isChangeFocus) {
            sendBroadcast(new Intent("com.MIRIVO.sph.action_refresh_focus"));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The floating bar stays hidden until the header's height is known, then follows the
        // scroll test.
        if (topLayoutHeight != -1 && getScrollYShowTopFilterLayout(firstVisibleItem)) {
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }


    /**
     * True when the list has no child, when the first visible position is past 1, or when the
     * first child has scrolled up by at least topLayoutHeight. With a height of 400, a top of -420
     * gives 420, so the bar shows; a top of -300 keeps it hidden.
     */
    private boolean getScrollYShowTopFilterLayout(int firstVisiblePosition) {
        View headerItem = refreshLv.getRefreshableView().getChildAt(0);
        return headerItem == null ? true : firstVisiblePosition > 1 ? true
                : Math.abs(headerItem.getTop()) >= topLayoutHeight;
    }

    @Override
    protected void startResolve(boolean isNeedShowLoadingDialog) {
        // The callbacks from here to endResolve override FilterBaseActivity and receive resolved
        // filter results; this one shows a loading dialog only when asked to.
        if (isNeedShowLoadingDialog) {
            ViewUtils.showLoadingDialog(this, false);
        }
    }

    @Override
    protected void setRankSortResult(FilterBean rankSortBean) {
        if (rankSortBean != null) {
            // Copies the first selected sort cell onto both first tabs and the rank tag.
            for (FilterCellBean fcBean : rankSortBean.getLabels()) {
                if (fcBean.isSel()) {
                    tabsTitleTvs[0].setText(fcBean.getLabel());
                    tabsTitleTvs[0].setTag(fcBean.getValue());
                    midTabsTitleTvs[0].setText(tabsTitleTvs[0].getText().toString());
                    break;
                }
            }
        }
    }

    @Override
    protected void setGoodsStateResult(ArrayList<FilterCellBean> goodsStateList) {
        if (goodsStateList != null) {
            // A null list keeps the goodsState cells that are already there.
            filterConditionBean.setGoodsStateList(goodsStateList);
        }

    }

    @Override
    protected void setUsageStateResult(FilterBean usageBean) {
        if (usageBean != null) {
            // Replaces the bean in the slot that handleFilterData gave to usage; the sex, size and
            // price callbacks do the same at their own positions.
            filterConditionBean.getSubFcBeanList().set(usagePosition, usageBean);
        }
    }

    @Override
    protected void setGoodsSexResult(FilterBean goodsSexBean) {
        if (goodsSexBean != null) {
            filterConditionBean.getSubFcBeanList().set(sexPosition, goodsSexBean);
        }
    }

    @Override
    protected void setGoodsSizeResult(FilterBean goodsSizeBean) {
        if (goodsSizeBean != null) {
            filterConditionBean.getSubFcBeanList().set(sizePosition, goodsSizeBean);
        }
    }

    @Override
    protected void setPriceResult(FilterBean priceBean) {
        if (priceBean != null) {
            filterConditionBean.getSubFcBeanList().set(pricePosition, priceBean);
        }
    }

    @Override
    protected void setBrandIdResult(FilterBean brandBean) {
        // 不做任何处理
    }

    @Override
    protected void setGoodsCateResult(ArrayList<FilterBean> cateBean) {
        if (cateBean != null) {
            // A null list keeps the current category tree.
            this.cateBean = cateBean;
        }

    }

    @Override
    protected void setOtherKeyValue(String k, String v) {
        // Both lists are created on first use, and each call appends one pair to the end of both.
        if (otherK == null) {
            otherK = new ArrayList<String>();
        }
        if (otherV == null) {
            otherV = new ArrayList<String>();
        }
        otherK.add(k);
        otherV.add(v);
    }

    @Override
    protected void endResolve(boolean isNeedShowLoadingDialog) {
        // Always starts a pull-down search with whatever requestMap and the extra pairs hold now;
        // the dialog flag is not used.
        requestSearch(FLAG_PULL_DOWN);
    }

    @Override
    protected void back() {
        // Tracks the back action before the base class runs its own back handling.
        ScUtil.scTrackBack(this, 0);
        super.back();
    }

}
