/*
 * Runs the search results screen: a keyword box with a live suggestion list, four filter tabs, a
 * row of removable filter chips, and a paged goods list with a recommendation fallback. Filter
 * options are loaded from two cache files or, when either is missing, fetched from "app/getConfig"
 * and saved before the screen is rebuilt. Choices made in FilterSearchForResultV220DialogAct
 * return through onActivityResult, are held in requestMap, and are turned by requestSearch into
 * the "xz/list" query. Each network reply is handled in two steps: onNetResult parses it into
 * fields keyed by a request flag, and onNetComplete then updates the views and clears isSuc,
 * errMsg and isClickSearchForResult.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GoodsListAdapter;
import com.MIRIVO.sph.adapter.SearchVagueAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ConfigBean;
import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.bean.FilterConditionBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.NestFilterBean;
import com.MIRIVO.sph.bean.SearchFilterInfoV220Bean;
import com.MIRIVO.sph.bean.SearchKeyBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.db.SearchKeyConn;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.ResizeLayout;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshListView;
import com.baifendian.mobile.BfdAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilterForResultActV220 extends FilterBaseActivity implements View.OnClickListener, OnNetResultListenerV170, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * Set in setContentView and cleared in onDestroy, so it is non-null only while this screen is
     * alive.
     */
    public static SearchFilterForResultActV220 INSTANCE;

    /**
     * MSG_RESIZE is the message type sent to InputHandler; BIGGER and SMALLER travel in arg1 to
     * say whether the root layout grew or shrank.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    /**
     * Request flag for keyword suggestions; the flag lets onNetResult and onNetComplete tell
     * replies apart, because every request here reports to this same listener.
     */
    private static final int FLAG_VAGUE = 294;

    private ImageButton backBtn;
    private Button searchBtn;
    private HorizontalScrollView tagScrollView;
    private LinearLayout filterLayout;// 筛选布局，如果有外部传参为不显示筛选view,那么不显示此view
    /**
     * The array index of each tab is the value passed to the dialog as "key_filter_position".
     */
    private LinearLayout[] tabBtns;//0,1,2,3 综合、品牌、分类、筛选
    private TextView[] tabsTitleTvs;
    private ImageView[] tabsIconIvs;
    private RelativeLayout frame;
    private TextView errText, noSearchResultTv;
    private ImageView errImg;

    private TextView cartNumTv;

    private LinearLayout tagFatherLayout, tagLayout;
    private Button tagCleanBtn;

    private PullToRefreshListView refreshLv;
    private GoodsListAdapter goodsListAdapter;
    /**
     * The order of these ids fixes the tab index used everywhere else: 0 sort, 1 brand, 2
     * category, 3 filter.
     */
    private int[] tabsBtnResIds = {R.id.act_search_filter_result_v220_tab1,
                R.id.act_search_filter_result_v220_tab2,
                R.id.act_search_filter_result_v220_tab3,
                R.id.act_search_filter_result_v220_tab4
            };
    private NetControllerV171 mNetController;//网络控制类
    private boolean isShowFilter = true;// 是否显示筛选布局
    /**
     * The flags 291 to 294 and 297 only need to differ from each other; each is echoed back with
     * its reply.
     */
    private final int FLAG_CONF = 291;//配置信息
    private final int FLAG_PULL_DOWN = 292;//下拉刷新
    private final int FLAG_PULL_UP = 293;//上拉加载

    /**
     * Insertion order is kept, so chips appear in the order entries were added and scrolling to
     * the right edge shows the latest one. handleClean parses the keys, so they must keep their
     * formats: "brandId<n>", "goodsState<n>", "usageState<n>", "goodsSize<n>",
     * "subCateId-<group>-<label>", and any key containing "price" or "goodsSex".
     */
    public LinkedHashMap<String, FilterCellBean> requestMap;// 请求参数集合
    private boolean isSuc = false;//网络请求是否请求成功
    private String errMsg = null;//网络请求失败后返回的错误信息文本
    /**
     * Tells the error frame what a tap should retry: 0 means the config fetch failed, 1 means the
     * search failed, and -1 (reset at the start of every completion) means do nothing.
     */
    private int net_err_code = -1;

    private ConfigBean configBean;//配置信息对象
    private SearchFilterInfoV220Bean searchResultBean;//商品列表信息返回对象
    /**
     * Its selected label's value is stored as the tag of the first tab title, and requestSearch
     * sends that tag as rankSort.
     */
    private FilterBean rankSortBean;//排序对象
    private FilterBean brandBean;//品牌ID对象
    private ArrayList<FilterBean> cateBean;//分类对象
    private FilterConditionBean filterConditionBean;//筛选条件对象，其中有商品状态及二级筛选条件（二级筛选内容）

    /**
     * Both indexes are handed to the dialog and taken back from its result, so the dialog reopens
     * on the same category group and filter section.
     */
    private int cateCurSelIndex = 0;
    private int filterConditionCurSelIndex = 0;

    //使用状态
    private int usagePosition = -1;
    //价格
    private int pricePosition = -1;
    //性别
    private int sexPosition = -1;
    //尺码
    private int sizePosition = -1;

    /**
     * These fields hold the filter values of the last pull-down request. A pull-up request does
     * not rebuild them, so later pages are fetched with the same filters as page one.
     */
    private String subCateId = null;
    private String brandId = null;
    private String usageState = null;
    private String goodsState = null;
    private String price = null;
    private String minPrice = null;
    private String maxPrice = null;
    private String goodsSex = null;
    private String goodsSize = null;

    /**
     * Number of fixed parameters that requestSearch always sends; any extra pairs start at this
     * index.
     */
    private final int KEY_SIZE = 12;
    /**
     * Parallel lists of extra query pairs collected by setOtherKeyValue; requestSearch uses them
     * only when both are non-empty and the same length.
     */
    private ArrayList<String> otherK, otherV;

    /**
     * Page to request next; it is set back to 1 on every pull-down and is raised only after a page
     * loads and more pages remain.
     */
    private int pageIndex = 1;//列表页数；初始页为1

    /**
     * Remembers that the error frame should be visible, so InputHandler can bring it back once the
     * keyboard closes.
     */
    private boolean isShowFrame = false;

    /**
     * Follows the resize events rather than asking the system, because toggleSoftInput only flips
     * the keyboard's current state.
     */
    private boolean isShowSoftInput = false;

    private InputHandler mHandler = new InputHandler();

    /**
     * vagueVector, isVagueSuc, vagueAdapter, vagueNetController, relationLv and keyBean serve only
     * the suggestion list; keyBean is filled in onNetResult and turned into vagueVector in
     * onNetComplete.
     */
    private Vector<TypeBean> vagueVector;
    private boolean isVagueSuc;
    private SearchVagueAdapter<TypeBean> vagueAdapter;
    private NetControllerV171 vagueNetController;
    private ListView relationLv;
    private SearchKeyBean keyBean;

    private EditText inputEt;
    private String searchKeywords;

    /**
     * When false, typing makes no suggestion request; onItemClick turns it off while it writes the
     * chosen text itself.
     */
    private boolean isSearchVague = false;
    /**
     * Makes the next successful pull-down report the keyword through BfdAgent.onSearch once; it is
     * cleared after that report.
     */
    private boolean isClickSearch = false;

    private String refer = "";
    /**
     * Read from "key_search_key"; the search tracking event reports 1 as isHistory and 2 as
     * isRecommend.
     */
    private int searchFlag;

    private LikeReceiver likeReceiver;

    /**
     * True at start and after a search button tap; onNetComplete clears it at the end of every
     * completion, whatever the flag, so only the next completed pull-down can send the "search"
     * tracking event.
     */
    private boolean isClickSearchForResult = true;

    /**
     * bfdXzListBean holds the recommended goods fetched by goodsId; recommendRequestId is the
     * request id returned with that recommendation, later sent back as "rid".
     */
    private SearchFilterInfoV220Bean bfdXzListBean;
    protected static final int FLAG_BFD_XZ_LIST = 297;
    /**
     * Largest number of recommended ids that requestGoods passes on to "xz/list".
     */
    protected static final int MAX_BFD_LENGTH = 50;
    private String recommendRequestId;

    @Override
    protected void setContentView() {
        // The receiver is registered here, next to the layout, and removed again in onDestroy.
        setContentView(R.layout.act_search_filter_result_v220);
        registReceiver();
        INSTANCE = this;
        // Keeps a map that already exists and creates one only when none is present.
        if (requestMap == null) {
            requestMap = new LinkedHashMap<String, FilterCellBean>();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        INSTANCE = null;
        // Removes the cart-count receiver registered in setContentView.
        unRegistReceiver();
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.act_search_filter_result_v220_backBtn);
        searchBtn = (Button) findViewById(R.id.act_search_filter_result_v220_searchBtn);
        inputEt = (EditText) findViewById(R.id.act_search_filter_result_v220_inputEt);
        tagScrollView = (HorizontalScrollView) findViewById(R.id.act_search_filter_result_v220_filterTagScrollView);
        relationLv = (ListView) findViewById(R.id.act_search_filter_result_v220_relationLv);
        filterLayout = (LinearLayout) findViewById(R.id.act_search_filter_result_v220_filterLayout);
        tagFatherLayout = (LinearLayout) findViewById(R.id.act_search_filter_result_v220_filterTagFatherLayout);
        tagLayout = (LinearLayout) findViewById(R.id.act_search_filter_result_v220_filterTagSubLayout);
        tagCleanBtn = (Button) findViewById(R.id.act_search_filter_result_v220_filterTagCleanBtn);
        refreshLv = (PullToRefreshListView) findViewById(R.id.act_search_filter_result_v220_refreshLv);
        frame = (RelativeLayout) findViewById(R.id.net_err);
        errText = (TextView) findViewById(R.id.net_err_textview);
        errImg = (ImageView) findViewById(R.id.net_err_imageView);
        noSearchResultTv = (TextView) findViewById(R.id.no_search_result_tv);
        cartNumTv = (TextView) findViewById(R.id.layout_cart_num_cartNumTv);

        ResizeLayout layout = (ResizeLayout) findViewById(R.id.act_search_filter_result_v220_rootView);

        // Hands the resize on to InputHandler as a message, so the visibility changes run later on
        // the handler's queue and not inside the resize callback.
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                // A smaller new height is read as the keyboard opening: a change from 1800 to 1000
                // sends SMALLER, and a change back from 1000 to 1800 sends BIGGER.
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });

        tabBtns = new LinearLayout[tabsBtnResIds.length];
        tabsTitleTvs = new TextView[tabsBtnResIds.length];
        tabsIconIvs = new ImageView[tabsBtnResIds.length];
        // Every tab contains a title and an icon with the same child ids, so each lookup is scoped
        // to its own tab view.
        for (int i = 0; i < tabsBtnResIds.length; i++) {
            tabBtns[i] = (LinearLayout) findViewById(tabsBtnResIds[i]);
            tabsTitleTvs[i] = (TextView) findViewById(tabsBtnResIds[i])
                    .findViewById(R.id.act_search_filter_result_v220_titleTv);
            tabsIconIvs[i] = (ImageView) findViewById(tabsBtnResIds[i])
                    .findViewById(R.id.act_search_filter_result_v220_iconIv);
        }
    }

    @Override
    protected void init() {
        // Both extras are optional; a missing refer becomes an empty string and a missing search
        // flag becomes 0.
        refer = getIntent().getStringExtra("key_refer");
        searchFlag = getIntent().getIntExtra("key_search_key", 0);
        if (Util.isEmpty(refer)) {
            refer = "";
        }
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        relationLv.setOnItemClickListener(this);
        searchBtn.setOnClickListener(this);
        inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false below lets the editor's default action go ahead as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {// 判断是否是“完成”键
                    hideSoftInput();
                    searchKeywords = inputEt.getText().toString();
                    refreshRequest(true);
                }
                return false;
            }
        });
        inputEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the previous suggestion task before starting a new one,
                // so a reply for older text should not overwrite newer suggestions. Clearing the
                // text hides the list.
                if (s != null && s.length() > 0 && isSearchVague) {
                    relationLv.setVisibility(View.VISIBLE);
                    if (vagueNetController == null) {
                        vagueNetController = new NetControllerV171();
                    }
                    vagueNetController.cancelTask();
                    String[] keys = vagueNetController.getStrArr("keyText");
                    String[] values = vagueNetController.getStrArr(s.toString());
                    vagueNetController.requestNet(false, "search/mind", keys, values, SearchFilterForResultActV220.this, false, false, FLAG_VAGUE,
                            null);
                } else {
                    relationLv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The starting keyword comes from an optional TypeBean extra. isSearchVague is still false
        // here, so appending the text does not start a suggestion request; it is switched on only
        // afterwards.
        inputEt.append(getIntent().getSerializableExtra("key_words_key") == null ? ("") : ((TypeBean) getIntent()
                .getSerializableExtra("key_words_key")).getValue());
        searchKeywords = getIntent().getSerializableExtra("key_words_key") == null ? "" : ((TypeBean) getIntent()
                .getSerializableExtra("key_words_key")).getValue();
        // A keyword passed in counts as a user search, so the first result is reported to
        // BfdAgent.
        if (!Util.isEmpty(searchKeywords)) {
            isClickSearch = true;
        }
        isSearchVague = true;
        frame.setVisibility(View.GONE);
        frame.setOnClickListener(this);
        tagCleanBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // The adapter starts with no goods; onNetComplete later fills it with refresh and
        // loadMore.
        goodsListAdapter = new GoodsListAdapter(this, null, "search_list");
        refreshLv.setAdapter(goodsListAdapter);
        // Only pull-down is allowed until a result reports more than one page.
        refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshLv.setOnRefreshListener(this);
        for (LinearLayout tab : tabBtns) {
            tab.setOnClickListener(this);
        }
        // 0默认：向下的图标,1品牌：向下的图标,2分类：向下的图标,3筛选：筛选的图标
        tabsIconIvs[0].setImageResource(R.drawable.search_result_icon1_pull_down);
        tabsIconIvs[1].setImageResource(R.drawable.search_result_icon1_pull_down);
        tabsIconIvs[2].setImageResource(R.drawable.search_result_icon1_pull_down);
        tabsIconIvs[3].setImageResource(R.drawable.search_result_icon3_screen);
        // 起始时判断是否已有缓存的配置信息
        handleFilterData(true);
        // A count of 0 hides the cart badge; LikeReceiver keeps it current after that.
        int cartNum = PreferenceUtils.getCartNum(this);
        if (cartNum == 0) {
            cartNumTv.setVisibility(View.GONE);
        } else {
            cartNumTv.setText(String.valueOf(cartNum));
            cartNumTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves a non-blank keyword to the local search list, then always restarts the search at page
     * one. Blank keywords are not saved but still run the search.
     */
    private void refreshRequest(boolean isShowDialog) {
        if (searchKeywords != null && !searchKeywords.trim().equals("")) {
            // Single quotes are doubled so the keyword stays inside the SQL string literal, for
            // example it's becomes 'it''s'. REPLACE INTO writes the row again when the same
            // keyword is searched twice.
            String escapedKeywords = searchKeywords.replace("'", "''");
            SearchKeyConn keyConn = new SearchKeyConn(this);
            SQLiteDatabase db = keyConn.getWritableDatabase();
            db.execSQL("REPLACE INTO search_key_table ( parent_id, keyWords ) VALUES ('history' , '" + escapedKeywords
                    + "')");
            db.close();
            // 通知刷新搜索历史
            Intent historyIntent = new Intent("com.MIRIVO.sph.action_history_refresh");
            // Other screens that show the saved keywords listen for this action to reload them.
            sendBroadcast(historyIntent);
        }
        if (isShowDialog) {
            ViewUtils.showLoadingDialog(this, true);
        }
        // requestSearch also resets pageIndex for pull-down; setting it here makes the reset part
        // of every fresh search.
        pageIndex = 1;
        requestSearch(FLAG_PULL_DOWN);
    }

    private void hideSoftInput() {
        // toggleSoftInput flips whatever state the keyboard is in, so the isShowSoftInput check
        // keeps it from opening when it is meant to close.
        if (isShowSoftInput) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSoftInput() {
        if (!isShowSoftInput) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_search_filter_result_v220_cartBtn:
                // The tracking call runs before the login check, so it is sent whether or not the
                // user is logged in.
                ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "enter_shopping_cart", ScUtil.getScStr(ShoppingCartAct.class)));
                if (PreferenceUtils.isLogin(this)) {
                    Intent shoppingCartIntent = new Intent(this, ShoppingCartAct.class);
                    shoppingCartIntent.putExtra("key_refer", "list_refer");
                    startActivity(shoppingCartIntent);
                    overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                }
                break;

            case R.id.act_search_filter_result_v220_searchBtn:
                // Both flags are set so that the result of this search is reported to tracking and
                // to BfdAgent.
                isClickSearch = true;
                isClickSearchForResult = true;
                hideSoftInput();
                searchKeywords = inputEt.getText().toString();
                refreshRequest(true);
                break;
            case R.id.act_search_filter_result_v220_backBtn:
                back();
                break;
            case R.id.act_search_filter_result_v220_tab1:
                ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "default", ""));
                go2HandleFilterAct(0);
                break;
            case R.id.act_search_filter_result_v220_tab2:
                ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "brand", ""));
                go2HandleFilterAct(1);
                break;
            case R.id.act_search_filter_result_v220_tab3:
                ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "classification", ""));
                go2HandleFilterAct(2);
                break;
            case R.id.act_search_filter_result_v220_tab4:
                ScUtil.scTrackBtnClick(ScUtil.getValues(ScUtil.getScStr(this, 0), "screen", ""));
                go2HandleFilterAct(3);
                break;
            case R.id.act_search_filter_result_v220_filterTagCleanBtn:
                // Unselects every chosen option and empties requestMap; the new, unfiltered search
                // then runs through the list's pull-down refresh.
                cleanRequestParam();
                // 有筛选条件值改变，下拉刷新
                refreshLv.setRefreshing(true);
                break;
            case R.id.net_err:
                // The value of net_err_code picks what to retry: 0 refetches the config and 1
                // repeats the search; any other value leaves the error frame as it is.
                if (net_err_code == 0) {
                    frame.setVisibility(View.GONE);
                    refreshLv.setVisibility(View.VISIBLE);
                    requestFilterData();
                } else if (net_err_code == 1) {
                    frame.setVisibility(View.GONE);
                    refreshLv.setVisibility(View.VISIBLE);
                    refreshRequest(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清空请求参数
     */
    public void cleanRequestParam() {
        // The chips are removed first; each key is then unselected in the filter beans before the
        // map is cleared, because handleClean needs the keys to find the selected labels.
        tagLayout.removeAllViews();
        tagFatherLayout.setVisibility(View.GONE);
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
     * Turns a requestMap key back into the label it selected and unselects it. The numeric parts
     * of a key must parse as integers or Integer.valueOf throws, and each matching position field
     * must be 0 or more. For example "brandId3" unselects brand label 3, and "subCateId-2-5"
     * unselects label 5 of category group 2. Price and sex keys unselect every label of their
     * section, since their number is not read.
     */
    private void handleClean(String key) {
        int cateGroupPos;
        int cateLabelPos;
        if (key.contains("brandId")) {// FilterBean
            int brandPos = Integer.valueOf(key.replace("brandId", ""));
            brandBean.getLabels().get(brandPos).setSel(false);
        } else if (key.contains("goodsState")) {// ArrayList<FilterBean>
            int goodsStatePos = Integer.valueOf(key.replace("goodsState", ""));
            filterConditionBean.getGoodsStateList().get(goodsStatePos).setSel(false);
        } else if ((key.contains("price"))) {
            for (int i = 0; i < filterConditionBean.getSubFcBeanList().get(pricePosition).getLabels().size(); i++) {
                filterConditionBean.getSubFcBeanList().get(pricePosition).getLabels().get(i).setSel(false);
            }
        } else if (key.contains("subCateId")) {// ArrayList<FilterBean>
            String[] keyParts = key.split("-");
            // Category keys with fewer than three dash-separated parts are ignored.
            if (keyParts != null && keyParts.length >= 3) {
                cateGroupPos = Integer.valueOf(keyParts[1]);
                cateLabelPos = Integer.valueOf(keyParts[2]);
                cateBean.get(cateGroupPos).getLabels().get(cateLabelPos).setSel(false);
            }
        } else if (key.contains("usageState")) {// ArrayList<FilterBean>
            int usagePos = Integer.valueOf(key.replace("usageState", ""));
            filterConditionBean.getSubFcBeanList().get(usagePosition).getLabels().get(usagePos).setSel(false);
        } else if (key.contains("goodsSex")) {// ArrayList<FilterBean>
            for (int i = 0; i < filterConditionBean.getSubFcBeanList().get(sexPosition).getLabels().size(); i++) {
                filterConditionBean.getSubFcBeanList().get(sexPosition).getLabels().get(i).setSel(false);
            }
        } else if (key.contains("goodsSize")) {// ArrayList<FilterBean>
            int sizePos = Integer.valueOf(key.replace("goodsSize", ""));
            filterConditionBean.getSubFcBeanList().get(sizePosition).getLabels().get(sizePos).setSel(false);
        }
    }

    /**
     * Asks for config type "1". The loading dialog shown here stays open on success and is closed
     * when the search that follows completes.
     */
    private void requestFilterData() {
        ViewUtils.showLoadingDialog(this, true);
        String[] keys = mNetController.getStrArr("typeId");
        String[] values = mNetController.getStrArr("1");
        mNetController.requestNet(false, "app/getConfig", keys, values, this, false, false, FLAG_CONF, null);
    }

    /**
     * Sends the dialog the current filter beans, section positions, tab titles and selection
     * indexes; its answer comes back to onActivityResult under request code 0.
     * overridePendingTransition(0, 0) turns off the opening animation.
     */
    private void go2HandleFilterAct(int index) {
        Intent intent = new Intent(this, FilterSearchForResultV220DialogAct.class);
        intent.putExtra("key_filter_position", index);
        intent.putExtra("key_usage_position", usagePosition);
        intent.putExtra("key_price_position", pricePosition);
        intent.putExtra("key_sex_position", sexPosition);
        intent.putExtra("key_size_position", sizePosition);
        String[] titles = new String[tabsTitleTvs.length];
        for (int i = 0; i < tabsTitleTvs.length; i++) {
            titles[i] = tabsTitleTvs[i].getText().toString();
        }
        intent.putExtra("key_filter_tab_title", titles);
        intent.putExtra("key_rank_sort", rankSortBean);
        intent.putExtra("key_brand_id", brandBean);
        intent.putExtra("key_cate", cateBean);
        intent.putExtra("key_filter_condition", filterConditionBean);
        intent.putExtra("key_cate_sel_pos", cateCurSelIndex);
        intent.putExtra("key_filter_sel_pos", filterConditionCurSelIndex);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result follows one of three paths: a sort choice, a result without full filter beans
        // (which counts only when marked as a clear), or a full set of filter beans that replaces
        // this screen's beans.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                // A sort index of 0 or more means the sort tab was used. With index 2, every label
                // is unselected, label 2 is selected, and its text and value become the first
                // tab's title and tag. The method returns early, so the filter beans stay as they
                // are.
                if (data.getIntExtra("key_rank_sort", -1) >= 0) {
                    for (int i = 0; i < rankSortBean.getLabels().size(); i++) {
                        rankSortBean.getLabels().get(i).setSel(false);
                    }
                    rankSortBean.getLabels().get(data.getIntExtra("key_rank_sort", 0)).setSel(true);
                    tabsTitleTvs[0].setText(rankSortBean.getLabels().get(data.getIntExtra("key_rank_sort", 0)).getLabel());
                    tabsTitleTvs[0].setTag(rankSortBean.getLabels().get(data.getIntExtra("key_rank_sort", 0)).getValue());

                    refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    // 排序条件值改变，下拉刷新
                    refreshLv.setRefreshing(true);
                    return;
                }
                // If any of the three beans is missing, nothing is replaced; the list refreshes
                // only when "key_clean" is true.
                if (data.getSerializableExtra("key_brand_id") == null || data.getSerializableExtra("key_cate") == null
                        || data.getSerializableExtra("key_filter_condition") == null) {
                    if (data.getBooleanExtra("key_clean", false)) {
                        refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        // 有筛选条件值改变，下拉刷新
                        refreshLv.setRefreshing(true);
                    }
                } else {
                    cateCurSelIndex = data.getIntExtra("key_cate_sel_pos", 0);
                    filterConditionCurSelIndex = data.getIntExtra("key_filter_sel_pos", 0);
                    brandBean = (FilterBean) data.getSerializableExtra("key_brand_id");
                    cateBean = (ArrayList<FilterBean>) data.getSerializableExtra("key_cate");
                    filterConditionBean = (FilterConditionBean) data.getSerializableExtra("key_filter_condition");
                    // The chips are rebuilt from requestMap before the refresh, so the chip row
                    // and the request match.
                    handleTagLayout();
                    refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    // 有筛选条件值改变，下拉刷新
                    refreshLv.setRefreshing(true);
                }
            }
        }
    }

    /**
     * Rebuilds the whole chip row from requestMap. The row is visible only when there are entries
     * and filters are allowed on this screen.
     */
    private void handleTagLayout() {
        tagLayout.removeAllViews();
        if (requestMap.size() > 0 && isShowFilter) {
            tagFatherLayout.setVisibility(View.VISIBLE);
        } else {
            tagFatherLayout.setVisibility(View.GONE);
        }
        Iterator<String> keyIter = requestMap.keySet().iterator();
        while (keyIter.hasNext()) {
            final String key = keyIter.next();
            final FilterCellBean fcBean = requestMap.get(key);
            final View tagView = LayoutInflater.from(this).inflate(R.layout.act_search_filter_result_v220_filter_tag_cell,
                    null);
            TextView tagTv = (TextView) tagView.findViewById(R.id.act_search_filter_result_v220_filter_tag_cell_titleTv);
            tagTv.setText(fcBean.getLabel());
            // Only the custom price cell (flag code 6) keeps its minimum in the label and its
            // maximum in the value, so a range of 100 to 500 shows as "100-500".
            if (key.equals("price")) {
                if (fcBean.getFlagCode() == 6) {
                    tagTv.setText(fcBean.getLabel() + "-" + fcBean.getValue());
                }
            }
            tagView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a chip removes the chip, unselects its label, drops the key, and
                    // cancels the running request before the refresh; the bar is hidden once no
                    // entry is left.
                    tagLayout.removeView(tagView);
                    handleClean(key);
                    requestMap.remove(key);
                    mNetController.cancelTask();
                    if (requestMap.size() <= 0) {
                        tagFatherLayout.setVisibility(View.GONE);
                    }
                    // 有筛选条件值改变，下拉刷新
                    refreshLv.setRefreshing(true);
                }
            });
            tagLayout.addView(tagView);
        }
        // 使scrollview滚动到最右侧
        tagScrollView.post(new Runnable() {
            public void run() {
                tagScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * 处理筛选条件数据
     *
     */
    private void handleFilterData(boolean isDefault) {
        // The row of chips is cleared on every call. If either cache file is missing, the filter
        // bar stays hidden and the config is fetched; onNetComplete calls this method again with
        // false once both files exist.
        filterLayout.setVisibility(View.VISIBLE);
        tagLayout.removeAllViews();
        tagFatherLayout.setVisibility(View.GONE);
        if (FileUtils.getConfCacheObj("goodsCate.data") == null
                || FileUtils.getConfCacheObj("searchKeys.data") == null) {// 首次进入商品列表页
            filterLayout.setVisibility(View.GONE);
            tagFatherLayout.setVisibility(View.GONE);
            requestFilterData();
        } else {// 直接使用
            // Sorts the cached filter groups by key name. Sort, goods state and brand get their
            // own fields. Usage, price, sex and size are added to one sub-filter list in cache
            // order, and the first one added is marked selected. Each position is the list size
            // before the add, so cache order usageState, price, goodsSex gives positions 0, 1 and
            // 2, and a missing goodsSize leaves sizePosition as it was.
            ArrayList<FilterBean> searchKeys = (ArrayList<FilterBean>) FileUtils.getConfCacheObj("searchKeys.data");
            if (searchKeys != null) {
                filterConditionBean = new FilterConditionBean();
                ArrayList<FilterBean> subFcBeanList = new ArrayList<FilterBean>();
                for (FilterBean filterBean : searchKeys) {
                    if (filterBean.getKeyName().equals("rankSort")) {
                        ArrayList<FilterCellBean> sonFilterCellBeans = filterBean.getLabels();
                        // The first sort option becomes the default: it is selected, shown as the
                        // tab title, and its value is stored as the tag that requestSearch sends.
                        if (sonFilterCellBeans != null && sonFilterCellBeans.size() >= 1) {
                            FilterCellBean fcBean = sonFilterCellBeans.get(0);
                            sonFilterCellBeans.get(0).setSel(true);
                            tabsTitleTvs[0].setText(fcBean.getLabel());
                            tabsTitleTvs[0].setTag(fcBean.getValue());
                        }
                        rankSortBean = filterBean;
                    } else if (filterBean.getKeyName().equals("goodsState")) {
                        filterConditionBean.setGoodsStateList((ArrayList<FilterCellBean>) filterBean.getLabels());
                    } else if (filterBean.getKeyName().equals("usageState")) {
                        if (subFcBeanList.size() <= 0) {
                            filterBean.setSel(true);
                        } else {
                            filterBean.setSel(false);
                        }
                        usagePosition = subFcBeanList.size();
                        subFcBeanList.add(filterBean);
                    } else if (filterBean.getKeyName().equals("price")) {
                        // Each build adds an empty cell with flag code 6 to the price labels. This
                        // cell is the custom range entry whose label and value requestSearch reads
                        // as the minimum and maximum price.
                        FilterCellBean customPriceBean = new FilterCellBean();
                        customPriceBean.setFlagCode(6);
                        customPriceBean.setLabel("");
                        customPriceBean.setValue("");
                        filterBean.getLabels().add(customPriceBean);

                        if (subFcBeanList.size() <= 0) {
                            filterBean.setSel(true);
                        } else {
                            filterBean.setSel(false);
                        }
                        pricePosition = subFcBeanList.size();
                        subFcBeanList.add(filterBean);
                    } else if (filterBean.getKeyName().equals("brandId")) {
                        brandBean = filterBean;
                    } else if (filterBean.getKeyName().equals("goodsSex")) {
                        if (subFcBeanList.size() <= 0) {
                            filterBean.setSel(true);
                        } else {
                            filterBean.setSel(false);
                        }
                        sexPosition = subFcBeanList.size();
                        subFcBeanList.add(filterBean);
                    } else if (filterBean.getKeyName().equals("goodsSize")) {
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
            NestFilterBean goodsCate = (NestFilterBean) FileUtils.getConfCacheObj("goodsCate.data");
            // The category cache must contain at least one group, because the first group is
            // selected as the default.
            cateBean = (ArrayList<FilterBean>) goodsCate.getLabels();
            cateBean.get(0).setSel(true);
            tabsTitleTvs[1].setText("品牌");
            tabsTitleTvs[2].setText("分类");
            tabsTitleTvs[3].setText("筛选");
            String isShowFilterView = getIntent().getStringExtra("key_is_show_filter");
            // The filter bar is hidden only when the "key_is_show_filter" extra is present and
            // CommonUtils.isLike returns false for it.
            if (isShowFilterView != null && !CommonUtils.isLike(isShowFilterView)) {
                isShowFilter = false;
                filterLayout.setVisibility(View.GONE);
            }

            // With a "key_filter" extra, resolveIntent receives the beans and requestMap to
            // preselect filters; a null is passed for any section whose position is still -1.
            // Without it, the search starts directly.
            if (!Util.isEmpty(getIntent().getStringExtra("key_filter"))) {
                if (requestMap == null) {
                    requestMap = new LinkedHashMap<String, FilterCellBean>();
                }
                resolveIntent(isDefault, rankSortBean, filterConditionBean.getGoodsStateList(),
                        usagePosition >= 0 ? filterConditionBean.getSubFcBeanList().get(usagePosition) : null,
                        pricePosition >= 0 ? filterConditionBean.getSubFcBeanList().get(pricePosition) : null,
                        sexPosition >= 0 ? filterConditionBean.getSubFcBeanList().get(sexPosition) : null,
                        sizePosition >= 0 ? filterConditionBean.getSubFcBeanList().get(sizePosition) : null, brandBean, cateBean,
                        requestMap);
            } else {
                refreshRequest(isDefault);
            }
        }

    }

    @Override
    public void onLoadCache(Object obj) {
    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Only parses and stores the reply; onNetComplete reads isSuc, errMsg and the parsed beans
        // and then resets them. A non-zero code stores the server's message for the toast.
        if (baseBean.getCode() != 0) {
            isSuc = false;
            errMsg = baseBean.getMsg();
        } else {
            isSuc = true;
            switch (flag) {
                case FLAG_CONF:// 配置信息
                    configBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ConfigBean.class);
                    if (configBean != null) {
                        handleConfigData(baseBean);
                    }
                    break;
                case FLAG_PULL_DOWN:// 下拉刷新返回参数
                case FLAG_PULL_UP:// 上拉加载返回参数
                    searchResultBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchFilterInfoV220Bean.class);
                    break;
                case FLAG_VAGUE:// 模糊搜索
                    // 只有当code=0时,消息处理为成功,其余消息为失败
                    if (baseBean.getCode() == 0) {
                        isVagueSuc = true;
                        keyBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchKeyBean.class);
                    } else {
                        isVagueSuc = false;
                    }
                    break;
                case FLAG_BFD_XZ_LIST:
                    bfdXzListBean = NetControllerV171.parseJsonToObj(baseBean.getData(), SearchFilterInfoV220Bean.class);
                    // Recommended goods are capped at 40. With 50 results only the first 40 are
                    // kept; they are copied into a new ArrayList because subList returns a view of
                    // the original list.
                    if (bfdXzListBean != null && !Util.isEmpty(bfdXzListBean.getResult()) && bfdXzListBean.getResult().size() > 40) {
                        bfdXzListBean.setResult(new ArrayList<GoodsInfoBean>(bfdXzListBean.getResult().subList(0, 40)));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each part of the config is written to the cache file that handleFilterData reads; a missing
     * part leaves its file unwritten, and the FLAG_CONF completion then shows the error frame.
     */
    private void handleConfigData(BaseParamBean baseBean) {
        if (configBean != null) {//保存配置信息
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
        net_err_code = -1;
        switch (flag) {
            case FLAG_CONF:// 配置信息
                // Success needs both cache files to be readable after saving. Otherwise the error
                // frame is shown, and a tap on it retries the config fetch.
                if (isSuc && FileUtils.getConfCacheObj("goodsCate.data") != null
                        && FileUtils.getConfCacheObj("searchKeys.data") != null) {
                    handleFilterData(false);
                } else {
                    ViewUtils.dismissLoadingDialog(this);
                    SToast.showToast(errMsg, this);
                    net_err_code = 0;
                    isShowFrame = true;
                    refreshLv.setVisibility(View.GONE);
                    frame.setVisibility(View.VISIBLE);
                    errImg.setVisibility(View.VISIBLE);
                    errText.setVisibility(View.VISIBLE);
                }
                break;
            case FLAG_PULL_DOWN:// 下拉刷新返回参数
                refreshLv.onRefreshComplete();
                ViewUtils.dismissLoadingDialog(this);
                // On success the list is replaced and the mode follows the page count. With
                // pageIndex 1 and 3 total pages, pull-up is turned on and pageIndex becomes 2.
                // With 1 total page, only pull-down stays and recommendations are requested. An
                // empty result clears the list, shows the no-result text and also requests
                // recommendations.
                if (isSuc && searchResultBean != null) {
                    if (isClickSearchForResult) {
                        ScUtil.scTrackV2("search", ScUtil.getValues("keyWord", "hasResult", "isHistory", "isRecommend"),
                                ScUtil.getValues(Util.isEmpty(searchKeywords) ? "" : searchKeywords, !Util.isEmpty(searchResultBean.getResult()),
                                        searchFlag == 1, searchFlag == 2));
                    }
                    if (searchResultBean.getResult() != null && searchResultBean.getResult().size() > 0) {
                        frame.setVisibility(View.GONE);
                        refreshLv.setVisibility(View.VISIBLE);
                        isShowFrame = false;
                        noSearchResultTv.setVisibility(View.GONE);
                        goodsListAdapter.refresh(searchResultBean.getResult());
                        if (pageIndex < searchResultBean.getTotalPage()) {
                            refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                            pageIndex++;
                        } else {
                            refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        }
                        // 只有一页结果时请求bfd推荐商品
                        if (searchResultBean.getTotalPage() == 1) {
                            requestGoods();
                        }
                        if (isClickSearch) {
                            HashMap<String, String> searchMap = new HashMap<String, String>();
                            searchMap.put("uid", Util.getBfdUid(this));
                            // The boolean passed to BfdAgent.onSearch is false here, when goods
                            // were found, and true in the empty-result branch below.
                            BfdAgent.onSearch(this, searchKeywords, false, searchMap);
                            isClickSearch = false;
                        }
                    } else {
                        goodsListAdapter.refresh(new ArrayList<GoodsInfoBean>());
                        noSearchResultTv.setVisibility(View.VISIBLE);
                        requestGoods();
                        refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        if (isClickSearch) {
                            HashMap<String, String> searchMap = new HashMap<String, String>();
                            searchMap.put("uid", Util.getBfdUid(this));
                            BfdAgent.onSearch(this, searchKeywords, true, searchMap);
                            isClickSearch = false;
                        }
                    }
                } else {
                    // A failed refresh shows the error frame only when the list is empty; goods
                    // already loaded stay visible and only a toast is shown.
                    if (goodsListAdapter == null || goodsListAdapter.getCount() <= 0) {
                        frame.setVisibility(View.VISIBLE);
                        errImg.setVisibility(View.VISIBLE);
                        errText.setVisibility(View.VISIBLE);
                        refreshLv.setVisibility(View.GONE);
                        noSearchResultTv.setVisibility(View.GONE);
                        net_err_code = 1;
                        isShowFrame = true;
                    }
                    refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                    SToast.showToast(errMsg, this);
                }
                break;
            case FLAG_PULL_UP:// 上拉加载返回参数
                refreshLv.onRefreshComplete();
                ViewUtils.dismissLoadingDialog(this);
                if (isSuc && searchResultBean != null) {
                    // New goods are appended with loadMore. An empty page changes nothing, so the
                    // list mode stays as it was.
                    if (searchResultBean.getResult() != null && searchResultBean.getResult().size() > 0) {
                        goodsListAdapter.loadMore(searchResultBean.getResult());
                        if (pageIndex < searchResultBean.getTotalPage()) {
                            refreshLv.setMode(PullToRefreshBase.Mode.BOTH);
                            pageIndex++;
                        } else {
                            refreshLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        }
                    }
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;
            case FLAG_VAGUE:// 模糊搜索
                // Suggestions are swapped in only after a successful reply; the adapter is created
                // on the first reply and refreshed after that.
                if (isVagueSuc && keyBean != null) {
                    vagueVector = new Vector<TypeBean>(keyBean.getResult());
                    if (vagueAdapter == null) {
                        vagueAdapter = new SearchVagueAdapter<TypeBean>(this, R.layout.vague_item_tv, vagueVector);
                        relationLv.setAdapter(vagueAdapter);
                    } else {
                        vagueAdapter.refreshData(vagueVector);
                    }
                }
                isVagueSuc = false;
                break;
            case FLAG_BFD_XZ_LIST:
                if (isSuc && bfdXzListBean != null && bfdXzListBean.getResult() != null) {
                    if (bfdXzListBean.getResult().size() > 0) {
                        refreshGoodsData();
                    }
                }
                break;
            default:
                break;
        }
        // Cleared after every completion so that the next reply starts from failure with no
        // message.
        isSuc = false;
        errMsg = null;
        isClickSearchForResult = false;
    }

    /**
     * Joins the recommended goods ids with "|", for example "11|22|33", and reports them with the
     * user id and recommendRequestId as the "MDFeedBack" event. The adapter then gets the
     * recommended goods together with the current search results. This runs only after a
     * successful pull-down has set searchResultBean.
     */
    private void refreshGoodsData() {
        StringBuffer sb = new StringBuffer();
        for (GoodsInfoBean goodsInfo : bfdXzListBean.getResult()) {
            if (sb.length() != 0) {
                sb.append("|");
            }
            sb.append(goodsInfo.getGoodsId());
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("iids", sb.toString());
        params.put("uid", Util.getBfdUid(this));
        params.put("rid", recommendRequestId);
        BfdAgent.onEvent(this, "MDFeedBack", params);
        goodsListAdapter.refreshBfdData(bfdXzListBean.getResult(), recommendRequestId, searchResultBean.getResult(),
                ScUtil.getScStr(SearchFilterForResultActV220.this, 0));
    }

    /**
     * Builds the "xz/list" query for pull-down or pull-up. rankSort is the first tab's tag, or
     * empty when no tag has been set.
     */
    private void requestSearch(int flag) {
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }

        String rankSort = "";
        if (tabsTitleTvs[0].getTag() != null) {
            rankSort = (String) tabsTitleTvs[0].getTag();
        }
        // Only pull-down rebuilds the filter values. Local variables collect them from requestMap
        // and are copied into the fields at the end; below this block the same names refer to the
        // fields, so a pull-up sends the values from the last pull-down.
        if (flag == FLAG_PULL_DOWN) {
            pageIndex = 1;
            String subCateId = null;
            String brandId = null;
            String usageState = null;
            String goodsState = null;
            String price = null;
            String goodsSex = null;
            String goodsSize = null;
            String maxPrice = null;
            String minPrice = null;
            if (requestMap != null && requestMap.size() > 0) {
                FilterCellBean fcBean;
                Iterator<String> keyIter = requestMap.keySet().iterator();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    // For price, the last key found wins. The custom cell (flag code 6) fills
                    // minPrice and maxPrice and clears price; any other cell sets price and clears
                    // the range.
                    if (key.contains("price")) {
                        fcBean = requestMap.get(key);
                        if (fcBean.getFlagCode() == 6) {
                            minPrice = fcBean.getLabel();
                            maxPrice = fcBean.getValue();
                            price = null;
                        } else {
                            price = fcBean.getValue();
                            minPrice = null;
                            maxPrice = null;
                        }
                    } else if (key.contains("brandId")) {// FilterBean
                        fcBean = requestMap.get(key);
                        // Several selections in one group are joined with commas in map order:
                        // brands with values "12" and "40" are sent as "12,40".
                        if (Util.isEmpty(brandId)) {
                            brandId = fcBean.getValue();
                        } else {
                            brandId += "," + fcBean.getValue();
                        }
                    } else if (key.contains("goodsState")) {// ArrayList<FilterBean>
                        fcBean = requestMap.get(key);
                        if (Util.isEmpty(goodsState)) {
                            goodsState = fcBean.getValue();
                        } else {
                            goodsState += "," + fcBean.getValue();
                        }
                    } else if (key.contains("subCateId")) {// ArrayList<FilterBean>
                        fcBean = requestMap.get(key);
                        if (Util.isEmpty(subCateId)) {
                            subCateId = fcBean.getValue();
                        } else {
                            subCateId += "," + fcBean.getValue();
                        }
                    } else if (key.contains("usageState")) {// ArrayList<FilterBean>
                        fcBean = requestMap.get(key);
                        if (Util.isEmpty(usageState)) {
                            usageState = fcBean.getValue();
                        } else {
                            usageState += "," + fcBean.getValue();
                        }
                    } else if (key.contains("goodsSex")) {// ArrayList<FilterBean>
                        fcBean = requestMap.get(key);
                        if (Util.isEmpty(goodsSex)) {
                            goodsSex = fcBean.getValue();
                        } else {
                            goodsSex += "," + fcBean.getValue();
                        }
                    } else if (key.contains("goodsSize")) {// ArrayList<FilterBean>
                        fcBean = requestMap.get(key);
                        if (Util.isEmpty(goodsSize)) {
                            goodsSize = fcBean.getValue();
                        } else {
                            goodsSize += "," + fcBean.getValue();
                        }
                    }
                }
                this.subCateId = subCateId;
                this.brandId = brandId;
                this.usageState = usageState;
                this.goodsState = goodsState;
                this.price = price;
                this.maxPrice = maxPrice;
                this.minPrice = minPrice;
                this.goodsSex = goodsSex;
                this.goodsSize = goodsSize;
            } else {
                this.subCateId = null;
                this.brandId = null;
                this.usageState = null;
                this.goodsState = null;
                this.price = null;
                this.maxPrice = null;
                this.minPrice = null;
                this.goodsSex = null;
                this.goodsSize = null;
            }
        }
        String[] keys = mNetController.getStrArr("rankSort", "subCateId", "brandId", "usageState",
                "goodsState", "price", "minPrice", "maxPrice", "goodsSex", "goodsSize",
                "pageIndex", "keyword");
        String[] values = mNetController.getStrArr(rankSort, subCateId, brandId, usageState, goodsState, price, minPrice, maxPrice, goodsSex,
                goodsSize, pageIndex + "", searchKeywords);
        // Extra pairs are appended after the 12 fixed ones: with 2 extra pairs both arrays have 14
        // slots, and the extras take indexes 12 and 13. The fixed pairs are written again in the
        // same order as in getStrArr above.
        if (otherK != null && otherK.size() > 0 && otherV != null && otherV.size() > 0 && otherK.size() == otherV.size()) {
            keys = new String[otherK.size() + KEY_SIZE];
            values = new String[otherV.size() + KEY_SIZE];

            keys[0] = "rankSort";
            values[0] = rankSort;
            keys[1] = "subCateId";
            values[1] = subCateId;
            keys[2] = "brandId";
            values[2] = brandId;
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
            keys[8] = "goodsSex";
            values[8] = goodsSex;
            keys[9] = "goodsSize";
            values[9] = goodsSize;
            keys[10] = "pageIndex";
            values[10] = pageIndex + "";
            keys[11] = "keyword";
            values[11] = searchKeywords;

            for (int i = 0; i < otherK.size(); i++) {
                keys[i + KEY_SIZE] = otherK.get(i);
                values[i + KEY_SIZE] = otherV.get(i);
            }
        }
        // mNetController is shared with the config request and the recommended goods request, so
        // cancelTask on a chip tap stops whichever of these is running.
        mNetController.requestNet(false, "xz/list", keys, values, this, false, false, flag, null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down hides the error frame first; refreshRequest(false) shows no dialog because
        // the list shows its own refresh indicator.
        frame.setVisibility(View.GONE);
        refreshLv.setVisibility(View.VISIBLE);
        refreshRequest(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses pageIndex, which was already advanced when the last page loaded, together with the
        // stored filter fields.
        requestSearch(FLAG_PULL_UP);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        // The chosen suggestion becomes the keyword. isSearchVague is turned off while the box is
        // rewritten, so the text change does not start another suggestion request. Clearing the
        // box and then appending leaves the cursor at the end.
        TypeBean keywordsBean = (TypeBean) parent.getAdapter().getItem(position);
        hideSoftInput();
        searchKeywords = keywordsBean.getValue();
        isSearchVague = false;
        inputEt.setText("");
        inputEt.append(searchKeywords == null ? "" : searchKeywords);
        isSearchVague = true;
        refreshRequest(true);
    }

    class InputHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    // BIGGER is taken to mean the keyboard has closed: suggestions are hidden and
                    // the error frame or the list comes back, depending on isShowFrame. SMALLER
                    // shows only the suggestion list.
                    if (msg.arg1 == BIGGER) {
                        isShowSoftInput = false;
                        if (isShowFrame) {
                            frame.setVisibility(View.VISIBLE);
                            refreshLv.setVisibility(View.GONE);
                            relationLv.setVisibility(View.GONE);
                        } else {
                            frame.setVisibility(View.GONE);
                            refreshLv.setVisibility(View.VISIBLE);
                            relationLv.setVisibility(View.GONE);
                        }
                    } else {
                        isShowSoftInput = true;
                        frame.setVisibility(View.GONE);
                        refreshLv.setVisibility(View.GONE);
                        relationLv.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * startResolve, the set...Result methods, setOtherKeyValue and endResolve override
     * FilterBaseActivity hooks and receive the filter state that resolveIntent works out. Here
     * startResolve shows a loading dialog only when asked.
     */
    @Override
    protected void startResolve(boolean isNeedShowLoadingDialog) {
        if (isNeedShowLoadingDialog) {
            ViewUtils.showLoadingDialog(this, true);
        }
    }

    @Override
    protected void setRankSortResult(FilterBean rankSortBean) {
        // Shows the first selected sort label as the tab title and stores its value as the tag
        // that requestSearch sends; if none is selected, the title stays as it was.
        if (rankSortBean != null) {
            for (FilterCellBean fcBean : rankSortBean.getLabels()) {
                if (fcBean.isSel()) {
                    tabsTitleTvs[0].setText(fcBean.getLabel());
                    tabsTitleTvs[0].setTag(fcBean.getValue());
                    break;
                }
            }
        }
    }

    @Override
    protected void setGoodsStateResult(ArrayList<FilterCellBean> goodsStateList) {
        if (goodsStateList != null) {
            filterConditionBean.setGoodsStateList(goodsStateList);
        }
    }

    @Override
    protected void setUsageStateResult(FilterBean usageBean) {
        if (usageBean != null) {
            // Replaces the section at usagePosition; if usage was never found in the config the
            // position is -1 and set throws. The sex, size and price setters below follow the same
            // rule for their positions.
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
        if (brandBean != null) {
            // A null bean keeps the current brands; the category setter below treats null the same
            // way.
            this.brandBean = brandBean;
        }
    }

    @Override
    protected void setGoodsCateResult(ArrayList<FilterBean> cateBean) {
        if (cateBean != null) {
            this.cateBean = cateBean;
        }
    }

    @Override
    protected void setOtherKeyValue(String key, String value) {
        // Each call appends a pair, and nothing shown here clears the lists, so the pairs build up
        // and duplicates are sent as separate entries.
        if (otherK == null) {
            otherK = new ArrayList<String>();
        }
        if (otherV == null) {
            otherV = new ArrayList<String>();
        }
        otherK.add(key);
        otherV.add(value);
    }

    /**
     * Rebuilds the chips and starts the search. The dialog flag is inverted because startResolve
     * has already shown a dialog when asked, so a second one is avoided.
     */
    @Override
    protected void endResolve(boolean isNeedShowLoadingDialog) {
        handleTagLayout();
        refreshRequest(!isNeedShowLoadingDialog);
    }

    class LikeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the cart-count action is handled: a count of 0, or a missing extra, hides the
            // badge, and any other count is shown.
            if (intent != null && "com.MIRIVO.sph.action_refresh_cart_num_succ".equals(intent.getAction())) {
                int cartNum = intent.getIntExtra("key_cart_num", 0);
                if (cartNum == 0) {
                    cartNumTv.setVisibility(View.GONE);
                } else {
                    cartNumTv.setText(String.valueOf(cartNum));
                    cartNumTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The null check makes sure the receiver is registered only once.
     */
    private void registReceiver() {
        if (likeReceiver == null) {
            likeReceiver = new LikeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.MIRIVO.sph.action_refresh_cart_num_succ");
            registerReceiver(likeReceiver, filter);
        }
    }

    private void unRegistReceiver() {
        if (likeReceiver != null) {
            unregisterReceiver(likeReceiver);
        }
    }

    /**
     * Asks BfdAgent for recommendations for this user and then loads those goods through "xz/list"
     * under FLAG_BFD_XZ_LIST. No request follows an empty or null result.
     */
    private void requestGoods() {
        HashMap<String, String> goodsMap = new HashMap<String, String>();
        goodsMap.put("uid", Util.getBfdUid(this));
        BfdAgent.recommend(this, "YOUR_BFD_RECOMMEND_ID", goodsMap, new BfdAgent.Runnable() {

            @Override
            public void run(String recommendRequestId, JSONArray result) {
                if (result != null && result.length() > 0) {
                    SearchFilterForResultActV220.this.recommendRequestId = recommendRequestId;
                    StringBuffer sb = new StringBuffer();
                    int len;
                    // At most MAX_BFD_LENGTH entries are read: with 70 results only the first 50
                    // are checked. Entries without a non-empty "iid", or that fail to parse, are
                    // skipped, but "rows" is still sent as len.
                    if (MAX_BFD_LENGTH < result.length()) {
                        len = MAX_BFD_LENGTH;
                    } else {
                        len = result.length();
                    }
                    for (int i = 0; i < len; i++) {
                        try {
                            JSONObject recommendObj = result.getJSONObject(i);
                            if (recommendObj != null && recommendObj.has("iid") && !Util.isEmpty(recommendObj.getString("iid"))) {
                                if (sb.length() != 0) {
                                    sb.append(",");
                                }
                                sb.append(recommendObj.getString("iid"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // This callback can run after mNetController was last used, so it is created
                    // again if it is missing.
                    if (mNetController == null) {
                        mNetController = new NetControllerV171();
                    }
                    mNetController.requestNet(false, "xz/list",
                            mNetController.getStrArr("goodsId", "rows"),
                            mNetController.getStrArr(sb.toString(), String.valueOf(len)), SearchFilterForResultActV220.this, false, false,
                            FLAG_BFD_XZ_LIST, null);
                }
            }
        });
    }
}
