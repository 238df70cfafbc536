/*
 * Shows a seller's personal page: a header with profile, follow and chat buttons, a promotion
 * banner and coupons, above a three-tab pager of goods lists inside a pull-to-refresh scroll view.
 * init reads the seller id and the default tab from the intent, builds the three GoodsFrag pages,
 * and asks for page 1 of the on-sale tab. Every goods request goes through requestNet to one
 * endpoint. onNetResult stores the parsed response and a success flag, and onNetComplete then uses
 * them: it updates the per-tab page index and refresh mode, then replaces (pull down) or appends
 * to (pull up) that tab's list and passes it to the matching fragment. The first successful
 * on-sale load also fills the header through handlerTopData. Two copies of the tab bar, one inline
 * and one pinned at the top, are kept checked and animated together, and ScrollChanged decides
 * which one is visible.
 */
package com.MIRIVO.sph;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CleanPagerAdapter;
import com.MIRIVO.sph.bean.ActivityBean;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.PayInfoBean;
import com.MIRIVO.sph.bean.PersonalZoneEvaluateBean;
import com.MIRIVO.sph.bean.PersonalZoneGoodsBean;
import com.MIRIVO.sph.bean.QuanBean;
import com.MIRIVO.sph.bean.TypeBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.fragment.GoodsFrag;
import com.MIRIVO.sph.listener.IRefreshTabListener;
import com.MIRIVO.sph.listener.IScrollChangeListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CanScrollViewPager;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.SharedDialog;
import com.MIRIVO.sph.widget.SpinerPopWindow;
import com.MIRIVO.sph.widget.dialog.HomeFloatDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 卖家个人中心主页
 */
public class PersonalSpaceActV271 extends BaseTouchBackActivity implements View.OnClickListener, OnNetResultListenerV170,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, IScrollChangeListener, IRefreshTabListener {

    private ImageButton backBtn;
    private ImageButton moreBtn;
    private CircleImageView headIv;
    private ImageView authIv;
    private TextView userNameTv;
    private TextView signTv;
    private LinearLayout focusBtn;
    private LinearLayout chatBtn;
    private CanScrollViewPager vp;
    private PullToRefreshScrollView refreshView;
    // upPart
    private TextView fansTv;
    private ImageView focusIv;
    private TextView focusTv;
    private View topLine;
    private TextView evalNumTv;
    private TextView descScoreTv;
    private TextView serviceScoreTv;
    /**
     * Each tab exists twice, once in the inline checkLayout and once in the pinned topCheckLayout;
     * every selection checks both copies so they never disagree.
     */
    private RadioButton saledBtn, salingBtn, glovesBtn, topSalingBtn, topSaledBtn, topGlovesBtn;
    private ImageView scrollIv, topScrollIv;
    private RelativeLayout scrollLayout, topScrollLayout, errLayout;
    private TableRow scrollRootLayout, topScrollRootLayout;
    private LinearLayout topCheckLayout;
    private LinearLayout checkLayout;
    private LinearLayout actionLayout;
    private TextView actionTitleTv;
    private TextView actionDescTv;
    private ImageView levelIv;

    private Button moreActionBtn;
    private TextView errTv;
    private ImageView errIv;
    private LinearLayout couponLayout;

    // data
    private HashMap<Integer, List<GoodsInfoBean>> goodsData;
    private List<Fragment> fragments;
    private GoodsFrag salingFrag, dealingFrag, doneFrag;
    private PersonalZoneGoodsBean netGoodsData;

    /**
     * Next page to request for each tab: set to the server's pageIndex + 1 after a success, and
     * reset to 1 by a pull down.
     */
    private HashMap<Integer, Integer> pageIndexData;
    /**
     * True when the server reports more pages for that tab. It is written in the same success pass
     * that writes goodsData, so any tab found in goodsData also has an entry here, and the tab
     * click handlers can unbox it without a null check.
     */
    private HashMap<Integer, Boolean> refreshModeData;
    private NetControllerV171 mNetControllerV171;
    private String userId;
    /**
     * isSucc and errMsg carry the outcome from onNetResult to onNetComplete; onNetComplete resets
     * both before it returns.
     */
    private boolean isSucc;
    private String errMsg;
    /**
     * Pager height last reported for each tab through setListHeight. A switched-to tab reuses it
     * by calling setListHeight(0, ...).
     */
    private HashMap<Integer, Integer> listHeightData;
    /**
     * Position of each tab among the tabs that are actually shown, computed in handlerTopData;
     * startAnimation multiplies it by onebmpW to place the indicator.
     */
    private HashMap<Integer, Integer> itemPositonData;
    /**
     * The two flags go out with each request and come back in onNetComplete, where they select
     * replace (pull down) or append (pull up).
     */
    private static final int FLAG_PULL_DOWN = 291;
    public static final int FLAG_PULL_UP = 292;
    /**
     * Scroll offset at which the pinned tab bar replaces the inline one. It is also the target
     * when startAnimation scrolls the content.
     */
    private int headViewHeight;
    /**
     * Zero until the first successful response, which measures the layout once and sets both this
     * and headViewHeight.
     */
    private int vpHeight;
    private UserInfoBean userInfo;

    private int isFocus;
    private ActivityBean activityBean;

    /**
     * Number of visible tabs. While it is 0, startAnimation does nothing, which holds until
     * handlerTopData has run.
     */
    private int pageSize = 0;

    private SharedDialog shareDialog;

    private PayInfoBean.ShareInfoBean shareInfo;

    private PersonalZoneEvaluateBean netEvaluateBean;

    // 商品在售 1
    private static final int TYPE_SALING = 1;
    // 商品已售 2
    private static final int TYPE_DEALING = 2;
    // 商品完成 3
    private static final int TYPE_DONE = 3;

    /**
     * From the intent extra "key_tags": 1 opens the sold tab and 2 the showcase tab after the
     * first load; any other value stays on the on-sale tab.
     */
    private int defaultTag;

    /**
     * Currently selected tab. It is the key into every per-tab map and is also sent as the typeId
     * request parameter, so it must be set before requestNet is called.
     */
    private int typeId = TYPE_SALING;

    /**
     * Tab type that the pending pull-up request was made for.
     */
    private int pullUpTypeId;

    /**
     * Built on the first "more" click. Whether it has a share button is decided then from
     * shareInfo, and later clicks reuse the same window.
     */
    private SpinerPopWindow spiner;
    /**
     * Width in pixels of the work_bottom drawable; 0 means the indicator geometry has not been
     * computed yet.
     */
    private int bmpW;
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前卡片页编号
    /**
     * Pager position last passed to startAnimation; onActivityResult forwards results to the
     * fragment at this index.
     */
    private int fragmentPosition;
    /**
     * Horizontal distance in pixels between two adjacent tab slots, equal to one slot width.
     */
    private int onebmpW;

    @Override
    protected void setContentView() {
        // Inflates the layout whose views findView looks up next.
        super.setContentView(R.layout.act_person_space_v271);
    }

    @Override
    protected void findView() {
        // The inline and pinned tab bars both contain the same child ids, so those children are
        // looked up under each container separately; an unscoped findViewById would return only
        // the first match.
        backBtn = (ImageButton) findViewById(R.id.personal_space_backBtn);
        moreBtn = (ImageButton) findViewById(R.id.personal_space_moreBtn);
        headIv = (CircleImageView) findViewById(R.id.layout_person_space_headIv);
        authIv = (ImageView) findViewById(R.id.layout_person_space_auth_bgIv);
        userNameTv = (TextView) findViewById(R.id.layout_person_space_nickNameTv);
        signTv = (TextView) findViewById(R.id.layout_person_space_signTv);
        focusBtn = (LinearLayout) findViewById(R.id.layout_person_space_focusBtn);
        chatBtn = (LinearLayout) findViewById(R.id.layout_person_space_chatBtn);
        vp = (CanScrollViewPager) findViewById(R.id.personal_space_vp);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.personal_space_refreshView);

        fansTv = (TextView) findViewById(R.id.layout_person_space_fansNumTv);
        focusIv = (ImageView) findViewById(R.id.layout_person_space_focusIconIv);
        focusTv = (TextView) findViewById(R.id.layout_person_space_focusStateTv);
        topLine = findViewById(R.id.personal_space_topLine);
        evalNumTv = (TextView) findViewById(R.id.layout_person_space_evaluateNumTv);
        descScoreTv = (TextView) findViewById(R.id.layout_person_space_descTv);
        serviceScoreTv = (TextView) findViewById(R.id.layout_person_space_serviceTv);
        salingBtn = (RadioButton) findViewById(R.id.act_person_space_checkLayout).findViewById(R.id.personal_space_salingBtn);
        saledBtn = (RadioButton) findViewById(R.id.act_person_space_checkLayout).findViewById(R.id.personal_space_saledBtn);
        glovesBtn = (RadioButton) findViewById(R.id.act_person_space_checkLayout).findViewById(R.id.personal_space_glovesBtn);

        topSalingBtn = (RadioButton) findViewById(R.id.act_person_space_top_checkLayout).findViewById(R.id.personal_space_salingBtn);
        topSaledBtn = (RadioButton) findViewById(R.id.act_person_space_top_checkLayout).findViewById(R.id.personal_space_saledBtn);
        topGlovesBtn = (RadioButton) findViewById(R.id.act_person_space_top_checkLayout).findViewById(R.id.personal_space_glovesBtn);

        scrollIv = (ImageView) findViewById(R.id.act_person_space_checkLayout).findViewById(R.id.personal_space_scrollIv);
        scrollLayout = (RelativeLayout) findViewById(R.id.act_person_space_checkLayout).findViewById(R.id.personal_space_scrollLayout);
        scrollRootLayout = (TableRow) findViewById(R.id.act_person_space_checkLayout).findViewById(R.id.personal_space_scrollRootLayout);
        topScrollIv = (ImageView) findViewById(R.id.act_person_space_top_checkLayout).findViewById(R.id.personal_space_scrollIv);
        topScrollLayout = (RelativeLayout) findViewById(R.id.act_person_space_top_checkLayout).findViewById(R.id.personal_space_scrollLayout);
        topScrollRootLayout = (TableRow) findViewById(R.id.act_person_space_top_checkLayout).findViewById(R.id.personal_space_scrollRootLayout);
        topCheckLayout = (LinearLayout) findViewById(R.id.act_person_space_top_checkLayout);
        checkLayout = (LinearLayout) findViewById(R.id.act_person_space_checkLayout);
        actionLayout = (LinearLayout) findViewById(R.id.layout_person_space_actionLayout);
        actionTitleTv = (TextView) findViewById(R.id.layout_person_space_actionTitleTv);
        actionDescTv = (TextView) findViewById(R.id.layout_person_space_actionDescTv);
        moreActionBtn = (Button) findViewById(R.id.layout_person_space_moreActionBtn);
        couponLayout = (LinearLayout) findViewById(R.id.layout_person_space_couponLayout);
        levelIv = (ImageView) findViewById(R.id.layout_person_space_gradeIv);
        errLayout = (RelativeLayout) findViewById(R.id.net_err);
        errTv = (TextView) findViewById(R.id.net_err_textview);
        errIv = (ImageView) findViewById(R.id.net_err_imageView);
    }

    @Override
    protected void init() {
        // The seller id from the intent is sent with every request here and passed on to every
        // screen opened from this page.
        userId = getIntent().getStringExtra("key_seller_id");
        defaultTag = getIntent().getIntExtra("key_tags", 0);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        focusBtn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);

        salingBtn.setOnClickListener(this);
        saledBtn.setOnClickListener(this);
        glovesBtn.setOnClickListener(this);
        topSalingBtn.setOnClickListener(this);
        topSaledBtn.setOnClickListener(this);
        topGlovesBtn.setOnClickListener(this);

        moreActionBtn.setOnClickListener(this);
        actionLayout.setOnClickListener(this);

        goodsData = new HashMap<Integer, List<GoodsInfoBean>>();
        fragments = new ArrayList<Fragment>();
        pageIndexData = new HashMap<Integer, Integer>();
        refreshModeData = new HashMap<Integer, Boolean>();
        listHeightData = new HashMap<Integer, Integer>();
        itemPositonData = new HashMap<Integer, Integer>();

        // 1._t商品在售；2._t商品已卖出 （默认1）3._t商品橱窗
        salingFrag = new GoodsFrag();
        dealingFrag = new GoodsFrag();
        doneFrag = new GoodsFrag();

        // Order matters: pager index 0 is on sale, 1 is sold and 2 is showcase. The setCurrentItem
        // and startAnimation calls depend on this mapping.
        fragments.add(salingFrag);
        fragments.add(dealingFrag);
        fragments.add(doneFrag);

        refreshView.setOnRefreshListener(this);
        refreshView.setIScrollChangeListener(this);
        CleanPagerAdapter adapter = new CleanPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);

        // First request: shows the loading dialog, page 1 of the on-sale tab, requestModeType "0".
        // Later refreshes and tab fetches send "2". FLAG_PULL_DOWN makes onNetComplete fill the
        // header from this response.
        requestNet(true, "1", "0", String.valueOf(typeId), FLAG_PULL_DOWN);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the page's buttons, the popup's report and share buttons, and the
        // error layout. The error layout only gets this listener after a failed load.
        switch (v.getId()) {
        case R.id.personal_space_backBtn:
            back();
            break;
        case R.id.personal_space_moreBtn:
            // The popup is inflated once. The second constructor argument is the click listener,
            // which routes its buttons back to this method.
            if (spiner == null) {
                View view = LayoutInflater.from(PersonalSpaceActV271.this).inflate(R.layout.layout_spiner_space, null);

                boolean isNeedShowShareBtn = (shareInfo != null && !Util.isEmpty(shareInfo.getLinkUrl()));
                spiner = new SpinerPopWindow(view, PersonalSpaceActV271.this, PersonalSpaceActV271.this, isNeedShowShareBtn,
                        (isNeedShowShareBtn ? 58 : 29));
                spiner.setOutsideTouchable(true);
                spiner.setBackgroundDrawable(new BitmapDrawable());
            }
            spiner.showAsDropDown(v);
            break;
        case R.id.net_err:
            requestNet(true, "1", "0", String.valueOf(typeId), FLAG_PULL_DOWN);
            break;
        case R.id.personal_space_salingBtn:
            // A tab switch reuses the cached list when there is one: it moves the pager and the
            // indicator, restores that tab's stored height and restores its refresh mode.
            // Otherwise it fetches page 1 with a loading dialog, and onNetComplete moves the pager
            // when the data arrives. typeId is changed first so the response is filed under the
            // new tab.
            if (typeId != TYPE_SALING) {
                typeId = TYPE_SALING;
                if (goodsData.containsKey(typeId)) {
                    vp.setCurrentItem(0, false);
                    startAnimation(0);
                    setListHeight(0, FLAG_PULL_DOWN);
                    refreshView.setMode(refreshModeData.get(typeId) ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    requestNet(true, "1", "2", String.valueOf(typeId), FLAG_PULL_DOWN);
                }
            }

            break;
        case R.id.personal_space_saledBtn:
            if (typeId != TYPE_DEALING) {
                typeId = TYPE_DEALING;
                if (goodsData.containsKey(typeId)) {
                    vp.setCurrentItem(1, false);
                    startAnimation(1);
                    setListHeight(0, FLAG_PULL_DOWN);
                    refreshView.setMode(refreshModeData.get(typeId) ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    requestNet(true, "1", "2", String.valueOf(typeId), FLAG_PULL_DOWN);
                }
            }
            break;
        case R.id.personal_space_glovesBtn:
            if (typeId != TYPE_DONE) {
                // PreferenceUtils tracks whether the showcase tip was already shown; once it has
                // been shown it is marked, so it only appears until that preference is set.
                if (PreferenceUtils.isShowGlovesTip(this)) {
                    HomeFloatDialog tipDialog = new HomeFloatDialog(PersonalSpaceActV271.this, R.drawable.icon_glove_tip);
                    tipDialog.showDialog2();
                    PreferenceUtils.setIsShowGlovesTip(this);
                }
                typeId = TYPE_DONE;
                if (goodsData.containsKey(typeId)) {
                    vp.setCurrentItem(2, false);
                    startAnimation(2);
                    setListHeight(0, FLAG_PULL_DOWN);
                    refreshView.setMode(refreshModeData.get(typeId) ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    requestNet(true, "1", "2", String.valueOf(typeId), FLAG_PULL_DOWN);
                }
            }
            break;
        case R.id.layout_person_space_auth_bgIv:
            // This listener is only attached in handlerTopData when the page is the viewer's own
            // and the seller is not a merchant.
            if (PreferenceUtils.isLogin(this)) {
                Intent intent = new Intent(this, AuthenticateBusinessAct.class);
                startActivity(intent);
            }
            break;
        case R.id.layout_person_space_fansLayout:
            toFans();
            break;
        case R.id.layout_person_space_evaluateLayout:
            Intent intnet = new Intent(PersonalSpaceActV271.this, SellerEvaluateAct.class);
            intnet.putExtra("userId", userId);
            startActivity(intnet);
            break;
        case R.id.layout_person_space_chatBtn:
            toChat();
            break;
        case R.id.layout_person_space_focusBtn:
            handFocus();
            break;
        case R.id.layout_person_space_actionLayout:
            Intent intent = new Intent(PersonalSpaceActV271.this, ShopActiveDetailAct.class);
            // Reachable only when actionLayout is visible, which handlerTopData allows only for a
            // non-null activityBean with a name and a description.
            intent.putExtra("key_activity_id", activityBean.getActivityId());
            startActivity(intent);
            break;
        case R.id.layout_person_space_moreActionBtn:
            if (userInfo != null) {
                // The user id is turned into a string with + "" because the intent extra is read
                // as a string.
                startActivity(new Intent(PersonalSpaceActV271.this, ShopActiveMoreListAct.class).putExtra("userId",
                        userInfo.getUserId() + ""));
            }
            break;
        case R.id.layout_spiner_reportBtn:
            Intent reportIntent = new Intent(this, AccusationSellerAct.class);
            reportIntent.putExtra("key_seller_id", userId);
            startActivity(reportIntent);
            overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
            break;
        case R.id.layout_spiner_shareBtn:
            handlerShare();
            break;

        default:
            break;
        }
    }

    /**
     * Every goods request goes through here. The controller is created on the first call, and
     * because init always calls this first, handFocus can use the controller without a null check.
     * The flag is passed back unchanged to onNetComplete, and this activity is the result
     * listener.
     */
    private void requestNet(boolean isNeedLoading, String pageIndex, String requestModeType, String typeId, int flag) {
        if (isNeedLoading) {
            ViewUtils.showLoadingDialog(this, true);
        }

        if (mNetControllerV171 == null) {
            mNetControllerV171 = new NetControllerV171();
        }
        String[] keys = mNetControllerV171.getStrArr("sellerId", "pageIndex", "requestModeType", "typeId");
        String[] values = mNetControllerV171.getStrArr(userId, pageIndex, requestModeType, typeId);
        mNetControllerV171.requestNet(true, "v3/merchant/userzone", keys, values, this, false, false, flag, null);

    }

    @Override
    public void onLoadCache(Object obj) {
        // do noting
    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Code 0 marks success. The parsed object is only read later, in onNetComplete, not here.
        if (baseBean.getCode() == 0) {
            isSucc = true;
            netGoodsData = NetControllerV171.parseJsonToObj(baseBean.getData(), PersonalZoneGoodsBean.class);
        } else {
            isSucc = false;
            errMsg = baseBean.getMsg();
        }
    }

    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        // The loading dialog and the refresh spinner are closed first, so they also close for
        // dropped or failed responses.
        ViewUtils.dismissLoadingDialog(this);
        refreshView.onRefreshComplete();
        // A pull-up result that arrives after switching tabs belongs to another tab and is dropped.
        if (flag == FLAG_PULL_UP && pullUpTypeId != typeId) {
            isSucc = false;
            errMsg = null;
            return;
        }
        // Pull-down results carry no tab guard; they are filed under whatever typeId is current
        // when they arrive.
        if (isSucc) {
            errLayout.setVisibility(View.GONE);
            if (typeId == 6) {// 点评
                pageIndexData.put(typeId, netEvaluateBean.getPageIndex() + 1);
                if (netEvaluateBean.getTotalPage() > netEvaluateBean.getPageIndex()) {
                    refreshModeData.put(typeId, true);
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshModeData.put(typeId, false);
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }

            } else {
                // Example: a response with pageIndex 2 and totalPage 5 stores 3 as the next page
                // and enables pull up (BOTH). With pageIndex 5 of 5, only pull down remains.
                pageIndexData.put(typeId, netGoodsData.getPageIndex() + 1);
                if (netGoodsData.getTotalPage() > netGoodsData.getPageIndex()) {
                    refreshModeData.put(typeId, true);
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshModeData.put(typeId, false);
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }
            }

            // Measured once, after the first success, when the layout has real heights. Example:
            // with root 1800 px, head 600 px and Util.dip2px(…, 43) returning 129, headViewHeight
            // is 600 − 129 − 3 = 468 and vpHeight is 1800 − 600 = 1200.
            if (vpHeight == 0) {
                int rootHeight = findViewById(R.id.personal_space_rootView).getHeight();
                int headHeight = findViewById(R.id.personal_space_headView).getHeight();
                headViewHeight = headHeight - Util.dip2px(PersonalSpaceActV271.this, 43) - 3;
                vpHeight = rootHeight - headHeight;
            }
            switch (flag) {
            // 下拉刷新
            case FLAG_PULL_DOWN:
                switch (typeId) {
                case TYPE_SALING:
                    goodsData.put(typeId, netGoodsData.getResult());
                    salingFrag.refreshLv(goodsData.get(typeId), flag, vpHeight);
                    vp.setCurrentItem(0, false);
                    // The header is only filled on the first on-sale load, because userInfo stays
                    // non-null afterwards; later pull downs refresh the list but not the header.
                    // The defaultTag jump runs here because the tab buttons only get their labels
                    // and visibility inside handlerTopData.
                    if (userInfo == null) {
                        userInfo = netGoodsData.getSeller();
                        shareInfo = netGoodsData.getShareInfo();
                        handlerTopData();
                        switch (defaultTag) {
                        case 1:
                            onClick(saledBtn);
                            saledBtn.setChecked(true);
                            topSaledBtn.setChecked(true);
                            break;
                        case 2:
                            onClick(glovesBtn);
                            glovesBtn.setChecked(true);
                            topGlovesBtn.setChecked(true);
                            break;
                        default:
                            break;
                        }
                    }
                    // Runs after handlerTopData, so pageSize and itemPositonData are ready when
                    // the indicator moves.
                    startAnimation(0);
                    break;
                case TYPE_DEALING:
                    vp.setCurrentItem(1, false);
                    goodsData.put(typeId, netGoodsData.getResult());
                    dealingFrag.refreshLv(goodsData.get(typeId), flag, vpHeight);
                    startAnimation(1);
                    break;
                case TYPE_DONE:
                    vp.setCurrentItem(2, false);
                    goodsData.put(typeId, netGoodsData.getResult());
                    doneFrag.refreshLv(goodsData.get(typeId), flag, vpHeight);
                    startAnimation(2);
                    break;
                default:
                    break;
                }

                break;
            // 上拉刷新
            case FLAG_PULL_UP:
                switch (typeId) {
                case TYPE_SALING:
                    // A pull up appends the new page to the tab's existing list; if that tab has
                    // no list yet, the page becomes its list.
                    if (goodsData.containsKey(typeId) && goodsData.get(typeId) != null) {
                        goodsData.get(typeId).addAll(netGoodsData.getResult());
                    } else {
                        goodsData.put(typeId, netGoodsData.getResult());
                    }
                    salingFrag.refreshLv(goodsData.get(typeId), flag, vpHeight);
                    break;
                case TYPE_DEALING:
                    if (goodsData.containsKey(typeId) && goodsData.get(typeId) != null) {
                        goodsData.get(typeId).addAll(netGoodsData.getResult());
                    } else {
                        goodsData.put(typeId, netGoodsData.getResult());
                    }
                    dealingFrag.refreshLv(goodsData.get(typeId), flag, vpHeight);
                    break;
                case TYPE_DONE:
                    if (goodsData.containsKey(typeId) && goodsData.get(typeId) != null) {
                        goodsData.get(typeId).addAll(netGoodsData.getResult());
                    } else {
                        goodsData.put(typeId, netGoodsData.getResult());
                    }
                    doneFrag.refreshLv(goodsData.get(typeId), flag, vpHeight);
                    break;

                default:
                    break;
                }
                break;

            default:
                break;
            }

        } else {
            // The error layout is only used for failures while it is already showing, and it then
            // becomes a retry button (case R.id.net_err re-requests page 1 of the current tab).
            // Any other failure is shown as a toast.
            if (errLayout.getVisibility() == View.VISIBLE) {
                errIv.setVisibility(View.VISIBLE);
                errTv.setVisibility(View.VISIBLE);
                errTv.setText(errMsg);
                errLayout.setOnClickListener(PersonalSpaceActV271.this);
            } else {
                SToast.showToast(errMsg, PersonalSpaceActV271.this);
            }
        }
        // Cleared so the next response cannot reuse this one's outcome.
        isSucc = false;
        errMsg = null;
    }

    /**
     * 设置跟随动画
     * 
     * @param position
     */
    private void startAnimation(int position) {
        // Before handlerTopData runs, pageSize is 0 and this whole method is skipped. The first
        // real call computes the indicator geometry; every later call scrolls the content up to
        // headViewHeight instead.
        if (pageSize != 0) {
            if (bmpW == 0) {
                bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.work_bottom).getWidth();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Example: a 1080 px wide screen with Util.dip2px(…, 60) returning 180 gives
                // screenW 900. With 3 tabs each slot is 300 px; with bmpW 100, offset is (300 −
                // 100) / 2 = 100 and onebmpW is 100·2 + 100 = 300.
                int screenW = dm.widthPixels - Util.dip2px(PersonalSpaceActV271.this, 60);
                offset = (screenW / pageSize - bmpW) / 2;
                onebmpW = offset * 2 + bmpW;
            } else {
                refreshView.getRefreshableView().smoothScrollTo(0, headViewHeight);
            }
            // currIndex is updated inside the constructor call, so the animation runs from the old
            // slot to the new one. For example, going from slot 0 to slot 2 with onebmpW 300
            // slides from 0 to 600 px. itemPositonData has every type by now because pageSize is
            // non-zero only after handlerTopData has filled it.
            Animation animation = new TranslateAnimation(onebmpW * currIndex, onebmpW * (currIndex = itemPositonData.get(typeId)), 0, 0);
            fragmentPosition = position;
            // Reusing one animation object on both bars keeps the inline and pinned indicators in
            // the same place.
            animation.setFillAfter(true);// true表示图片停在动画结束位置
            animation.setDuration(200);// 设置动画时间
            scrollLayout.startAnimation(animation);
            topScrollLayout.startAnimation(animation);
            switch (typeId) {
            case TYPE_SALING:
                salingBtn.setChecked(true);
                topSalingBtn.setChecked(true);
                // The indicator width is the label's character count × 14 dp; for example, a
                // 2-character label gives 28 dp. The same params object is set on the pinned
                // indicator so both get the new width.
                int btnWidth = Util.dip2px(PersonalSpaceActV271.this, salingBtn.getText().toString().length() * 14);
                if (scrollIv.getWidth() != btnWidth) {
                    RelativeLayout.LayoutParams scrollLp = (RelativeLayout.LayoutParams) scrollIv.getLayoutParams();
                    scrollLp.width = btnWidth;
                    scrollIv.requestLayout();
                    topScrollIv.setLayoutParams(scrollLp);
                }

                break;
            case TYPE_DEALING:
                saledBtn.setChecked(true);
                topSaledBtn.setChecked(true);
                int btnWidth2 = Util.dip2px(PersonalSpaceActV271.this, saledBtn.getText().toString().length() * 14);
                if (scrollIv.getWidth() != btnWidth2) {
                    RelativeLayout.LayoutParams scrollLp = (RelativeLayout.LayoutParams) scrollIv.getLayoutParams();
                    scrollLp.width = btnWidth2;
                    scrollIv.requestLayout();
                    topScrollIv.setLayoutParams(scrollLp);
                }
                break;
            case TYPE_DONE:
                glovesBtn.setChecked(true);
                topGlovesBtn.setChecked(true);
                int btnWidth3 = Util.dip2px(PersonalSpaceActV271.this, glovesBtn.getText().toString().length() * 14);
                if (scrollIv.getWidth() != btnWidth3) {
                    RelativeLayout.LayoutParams scrollLp = (RelativeLayout.LayoutParams) scrollIv.getLayoutParams();
                    scrollLp.width = btnWidth3;
                    scrollIv.requestLayout();
                    topScrollIv.setLayoutParams(scrollLp);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Fills the header, the tab labels, the promotion banner and the coupons. It reads both
     * userInfo and netGoodsData, so it must run after both have been set from the same response.
     */
    private void handlerTopData() {
        // The image is only loaded when Util.getTagWithImageView approves for this URL, and the
        // URL is then stored as the view's tag.
        if (Util.getTagWithImageView(headIv, userInfo.getHeadImg())) {
            headIv.setTag(R.id.home_imageview_tag1, userInfo.getHeadImg());
            ImageLoader.getInstance().displayImage(userInfo.getHeadImg(), headIv);
        }
        userNameTv.setText(userInfo.getNickName());
        signTv.setText(userInfo.getSignature());

        if (userInfo.getSellerLevel() != null && !Util.isEmpty(userInfo.getSellerLevel().getLevelImg())) {
            String levelImg = userInfo.getSellerLevel().getLevelImg();
            if (Util.getTagWithImageView(levelIv, levelImg)) {
                levelIv.setTag(R.id.home_imageview_tag1, levelImg);
                ImageLoader.getInstance().displayImage(levelImg, levelIv);
            }
        }

        isFocus = userInfo.getIsFocus();
        initFocus();

        fansTv.setText(userInfo.getFansNum());
        evalNumTv.setText(userInfo.getEvalNum());
        descScoreTv.setText(userInfo.getDescScore());
        serviceScoreTv.setText(userInfo.getServiceScore());

        // All tabs are hidden first and only the types listed in getUserStatisNum are shown again,
        // so the server decides which tabs appear and what their labels say.
        salingBtn.setVisibility(View.GONE);
        saledBtn.setVisibility(View.GONE);
        glovesBtn.setVisibility(View.GONE);
        topSalingBtn.setVisibility(View.GONE);
        topSaledBtn.setVisibility(View.GONE);
        topGlovesBtn.setVisibility(View.GONE);

        pageSize = 0;
        // 1._t商品在售；2._t商品已卖出 （默认1）3._t商品橱窗
        int salingPositon = 0, dealingPosition = 0, donePosition = 0;
        // Positions count the visible tabs that come before each one in the fixed order on sale,
        // sold, showcase. For example, if only sold and showcase are listed, the sold tab is at 0,
        // the showcase tab at 1, and pageSize is 2.
        for (TypeBean typeBean : netGoodsData.getUserStatisNum()) {
            if (Util.isEqual(String.valueOf(TYPE_SALING), typeBean.getValue())) {
                salingBtn.setVisibility(View.VISIBLE);
                salingBtn.setText(typeBean.getLabel());
                topSalingBtn.setVisibility(View.VISIBLE);
                topSalingBtn.setText(typeBean.getLabel());
                pageSize++;

                dealingPosition++;
                donePosition++;
            } else if (Util.isEqual(String.valueOf(TYPE_DEALING), typeBean.getValue())) {
                saledBtn.setVisibility(View.VISIBLE);
                saledBtn.setText(typeBean.getLabel());
                topSaledBtn.setVisibility(View.VISIBLE);
                topSaledBtn.setText(typeBean.getLabel());
                pageSize++;

                donePosition++;
            } else if (Util.isEqual(String.valueOf(TYPE_DONE), typeBean.getValue())) {
                glovesBtn.setVisibility(View.VISIBLE);
                glovesBtn.setText(typeBean.getLabel());
                topGlovesBtn.setVisibility(View.VISIBLE);
                topGlovesBtn.setText(typeBean.getLabel());
                pageSize++;
            }
        }
        itemPositonData.put(TYPE_SALING, salingPositon);
        itemPositonData.put(TYPE_DEALING, dealingPosition);
        itemPositonData.put(TYPE_DONE, donePosition);
        // A weight sum equal to the tab count gives each visible tab an equal share of the row.
        scrollRootLayout.setWeightSum(pageSize);
        topScrollRootLayout.setWeightSum(pageSize);

        // Sellers whose group is 1 get no chat button.
        if (userInfo.getGroup() == 1) {
            chatBtn.setVisibility(View.GONE);
        } else {
            chatBtn.setVisibility(View.VISIBLE);
        }

        // On the viewer's own page the follow and chat buttons are hidden. A non-merchant owner
        // sees a clickable icon that opens the business authentication screen.
        if (Util.isEqual(String.valueOf(userInfo.getUserId()), PreferenceUtils.getUserID(PersonalSpaceActV271.this))) {
            findViewById(R.id.layout_person_space_btnsLayout).setVisibility(View.GONE);
            if (userInfo.getIsMerchant() == 1) {// 已经是商家
                authIv.setVisibility(View.VISIBLE);
                authIv.setImageResource(R.drawable.authentication_bg);
                authIv.setOnClickListener(null);
            } else {
                authIv.setImageResource(R.drawable.icon_to_auth);
                authIv.setOnClickListener(this);
            }
        } else {
            if (userInfo.getIsMerchant() == 1) {
                authIv.setVisibility(View.VISIBLE);
                authIv.setImageResource(R.drawable.authentication_bg);
                authIv.setOnClickListener(null);
            } else {
                authIv.setVisibility(View.GONE);
            }
        }

        activityBean = netGoodsData.getActivity();
        if (activityBean != null) {
            // The "more promotions" button only appears when the seller has more than one
            // promotion.
            if (activityBean.getActivityNum() > 1) {
                moreActionBtn.setVisibility(View.VISIBLE);
            } else {
                moreActionBtn.setVisibility(View.GONE);
            }
            if (Util.isEmpty(activityBean.getName()) || Util.isEmpty(activityBean.getDesc())) {
                actionLayout.setVisibility(View.GONE);
            } else {
                actionLayout.setVisibility(View.VISIBLE);
                String type = null;

                // 活动类型 1:推荐 2新品 3促销
                if (Util.isEqual(activityBean.getType(), "1")) {
                    type = "推荐";
                } else if (Util.isEqual(activityBean.getType(), "2")) {
                    type = "新品";
                } else if (Util.isEqual(activityBean.getType(), "3")) {
                    type = "促销";
                }
                // Example: for type "2" and name N the title becomes 【新品】N. An unknown type shows
                // the plain name.
                actionTitleTv.setText(type == null ? activityBean.getName() : String.format("【%s】%s", type, activityBean.getName()));
                actionDescTv.setText(activityBean.getDesc());
            }
        } else {
            actionLayout.setVisibility(View.GONE);
            moreActionBtn.setVisibility(View.GONE);
        }

        // coupon
        if (couponLayout.getChildCount() != 0) {
            couponLayout.removeAllViews();
        }
        if (!Util.isEmpty(netGoodsData.getBonus())) {
            couponLayout.setVisibility(View.VISIBLE);
            // 最多显示10个
            int bonusLen;
            // At most 10 tiles are built. A null entry ends the loop early.
            if (netGoodsData.getBonus().size() > 10) {
                bonusLen = 10;
            } else {
                bonusLen = netGoodsData.getBonus().size();
            }
            for (int i = 0; i < bonusLen; i++) {
                QuanBean.BonusBean bonus = (QuanBean.BonusBean) netGoodsData.getBonus().get(i);
                if (bonus == null) {
                    break;
                }
                View childView = LayoutInflater.from(PersonalSpaceActV271.this).inflate(R.layout.layout_bonus, null, false);
                TextView priceTv = (TextView) childView.findViewById(R.id.layout_bonus_priceTv);
                TextView descTv = (TextView) childView.findViewById(R.id.layout_bonus_descTv);
                LinearLayout rootView = (LinearLayout) childView.findViewById(R.id.layout_bonus_rootView);
                // A coupon not yet received gets the normal background and opens the shop's coupon
                // page, or asks the viewer to log in first. A received one gets the other
                // background and no click action.
                if (bonus.getReceived() == 0) {
                    rootView.setBackgroundResource(R.drawable.bg_layout_coupon_n);

                    rootView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!isLogin()) {
                                toLogin();
                            } else {
                                Intent intent = new Intent(PersonalSpaceActV271.this, ShopCouponAct.class);
                                intent.putExtra("userId", userId);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    rootView.setBackgroundResource(R.drawable.bg_layout_coupon_h);
                }
                priceTv.setText(String.format("¥ %s", bonus.getBonusMoney()));
                descTv.setText(bonus.getCouponFlag());

                couponLayout.addView(childView);
            }
            // A "more" tile is added whenever the limit was reached, which is when the list has 10
            // or more entries, even if a null entry cut the loop short.
            if (bonusLen == 10) {
                View childView = LayoutInflater.from(PersonalSpaceActV271.this).inflate(R.layout.layout_bonus, null, false);
                TextView priceTv = (TextView) childView.findViewById(R.id.layout_bonus_priceTv);
                priceTv.setVisibility(View.GONE);
                TextView descTv = (TextView) childView.findViewById(R.id.layout_bonus_descTv);
                descTv.setVisibility(View.GONE);
                LinearLayout rootView = (LinearLayout) childView.findViewById(R.id.layout_bonus_rootView);
                rootView.setBackgroundResource(R.drawable.bg_layout_coupon_more);
                rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isLogin()) {
                            toLogin();
                        } else {
                            Intent intent = new Intent(PersonalSpaceActV271.this, ShopCouponAct.class);
                            intent.putExtra("userId", userId);
                            startActivity(intent);
                        }
                    }
                });
                couponLayout.addView(childView);
            }
        } else {
            couponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 0未关注，1已关注
     */
    private void initFocus() {
        // Sets the follow button's label, icon, text color and background from isFocus; handFocus
        // repeats the same styling inline when it toggles.
        if (isFocus == 1) {
            focusTv.setText("已关注");
            focusIv.setImageResource(R.drawable.cancel_focus_icon);
            focusTv.setTextColor(getResources().getColor(R.color.white));
            focusBtn.setBackgroundResource(R.drawable.red_round);
        } else {
            focusTv.setText("关注");
            focusIv.setImageResource(R.drawable.add_focus_icon);
            focusBtn.setBackgroundResource(R.drawable.red_line_round);
            focusTv.setTextColor(getResources().getColor(R.color.b));
        }
    }

    /**
     * Toggles follow state optimistically. The request is sent without a listener, and the button
     * flips at once without waiting for the server.
     */
    private void handFocus() {
        if (!PreferenceUtils.isLogin(PersonalSpaceActV271.this)) {// 未登陆
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
        } else if (Util.isEqual(userId, PreferenceUtils.getUserID(this)) && isFocus == 0) {// 在个人空间主页，如果此时点击“+关注”，则弹出Toast提示“不能关注自己”
            SToast.showToast(R.string.focus_err_hint, PersonalSpaceActV271.this);
        } else {
            // mNetControllerV171 already exists because init made the first requestNet call.
            String[] keys = mNetControllerV171.getStrArr("userId");
            String[] values = mNetControllerV171.getStrArr(userId);
            mNetControllerV171.requestNet(true, isFocus == 1 ? "merchant/cancelLike" : "merchant/addLike", keys, values,
                    null, false, false, 0, null);
            // Flips isFocus and redraws the button; a new follow is also tracked with the seller
            // id and nickname, with an empty name when none is known.
            if (isFocus == 0) {
                isFocus = 1;
                focusTv.setText("已关注");
                focusIv.setImageResource(R.drawable.cancel_focus_icon);
                focusTv.setTextColor(getResources().getColor(R.color.white));
                focusBtn.setBackgroundResource(R.drawable.red_round);
                ScUtil.scTrackV2("concernUsers", ScUtil.getValues("concern_user_id", "user_name"),
                        ScUtil.getValues(userId, (userInfo != null && !Util.isEmpty(userInfo.getNickName()) ? userInfo.getNickName() : "")));
            } else {
                isFocus = 0;
                focusTv.setText("关注");
                focusIv.setImageResource(R.drawable.add_focus_icon);
                focusBtn.setBackgroundResource(R.drawable.red_line_round);
                focusTv.setTextColor(getResources().getColor(R.color.b));
            }
            if (userInfo != null) {
                userInfo.setIsFocus(isFocus);
            }
            ScUtil.scTrackFocus(ScUtil.getScStr(this, 0), isFocus == 1 ? true : false);

            // The broadcast carries the seller id and the new state under the "key_seller_id" and
            // "key_is_focus" extras.
            Intent focusIntent = new Intent("com.MIRIVO.sph.action_focus_seller");
            focusIntent.putExtra("key_seller_id", userId);
            focusIntent.putExtra("key_is_focus", isFocus);
            sendBroadcast(focusIntent);
        }
    }

    /**
     * Opening a chat needs a login and a non-empty chat id for the seller, and that id must differ
     * from the viewer's own. The seller's id, nickname and avatar are written through DbUtils
     * before NimUIKit.startP2PSession opens the session.
     */
    private void toChat() {
        if (PreferenceUtils.isLogin(this)) {
            String easemobID = PreferenceUtils.getEasemobID(this);
            if (userInfo == null || Util.isEmpty(userInfo.getEasemobId())) {
                SToast.showToast("暂时联系不上此卖家", PersonalSpaceActV271.this);
            } else {
                if (userInfo.getEasemobId().equals(easemobID)) { // 不能跟自己
                    SToast.showToast("您不能联系自己呀!", PersonalSpaceActV271.this);
                    return;
                }
                ContentValues userCV = new ContentValues();
                userCV.put("hxid", userInfo.getEasemobId());
                userCV.put("nickname", userInfo.getNickName());
                userCV.put("imgurl", userInfo.getHeadImg());
                DbUtils.handleUserDb(PersonalSpaceActV271.this, userCV);
                NimUIKit.startP2PSession(this, userInfo.getEasemobId(), null);
                overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
            }

        } else {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
        }
    }

    /**
     * The share button only exists when shareInfo had a link, so shareInfo is non-null here. The
     * first share loads the picture and then builds the dialog; a failed or cancelled load still
     * builds it, just without an image. isFinishing guards these asynchronous callbacks, and later
     * shares show the existing dialog again.
     */
    private void handlerShare() {
        if (shareDialog == null) {
            ImageLoader.getInstance().loadImage(shareInfo.getPicUrl(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    if (!isFinishing()) {
                        shareDialog = Util.showWechatSharedDialog(PersonalSpaceActV271.this, null, shareInfo.getTitle(), shareInfo.getDesc(),
                                shareInfo.getLinkUrl());
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!isFinishing()) {
                        shareDialog = Util.showWechatSharedDialog(PersonalSpaceActV271.this, loadedImage, shareInfo.getTitle(), shareInfo.getDesc(),
                                shareInfo.getLinkUrl());
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                    if (!isFinishing()) {
                        shareDialog = Util.showWechatSharedDialog(PersonalSpaceActV271.this, null, shareInfo.getTitle(), shareInfo.getDesc(),
                                shareInfo.getLinkUrl());
                    }
                }
            });
        } else {
            shareDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to the page, an open share dialog is closed, and the loading dialog is closed
        // along with it.
        if (shareDialog != null) {
            shareDialog.dismiss();
            ViewUtils.dismissLoadingDialog(PersonalSpaceActV271.this);
        }
    }

    private void toFans() {
        Intent intent = new Intent(this, LikeUserListAct.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull down always starts the current tab from page 1.
        pageIndexData.put(typeId, 1);
        requestNet(false, String.valueOf(pageIndexData.get(typeId)), "2", String.valueOf(typeId), FLAG_PULL_DOWN);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Records which tab asked for the next page so onNetComplete can drop the result if the
        // tab changed meanwhile. The page index exists because pull up is only enabled after a
        // success has stored it.
        pullUpTypeId = typeId;
        requestNet(false, String.valueOf(pageIndexData.get(typeId)), "2", String.valueOf(typeId), FLAG_PULL_UP);
    }

    /**
     * A non-zero height is stored for the current tab and applied to the pager. A zero height
     * means use the stored height for the current tab; if none is stored, 0 is applied as it is.
     */
    public void setListHeight(int height, int flag) {
        if (height != 0) {
            listHeightData.put(typeId, height);
        } else {
            if (listHeightData.containsKey(typeId)) {
                height = listHeightData.get(typeId);
            }
        }
        ViewGroup.LayoutParams params = vp.getLayoutParams();
        params.height = height;
        vp.requestLayout();
    }

    @Override
    public void ScrollChanged(int scrollY) {
        // The divider's alpha follows the scroll position up to 255. For example, scrollY 100
        // gives alpha 100, and 400 is held at 255.
        topLine.setBackgroundColor(Color.argb(scrollY < 255 ? scrollY : 255, 215, 214, 214));
        // The pinned bar takes over at headViewHeight. The inline bar becomes INVISIBLE rather
        // than GONE so it keeps its space and the content does not jump.
        if (scrollY >= headViewHeight) {
            topCheckLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.INVISIBLE);
        } else {
            topCheckLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefreshTab() {
        // Pull up is turned off before setRefreshing is called, so only pull down stays enabled.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshView.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment at fragmentPosition, the page most recently selected through
        // startAnimation.
        fragments.get(fragmentPosition).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // state is intentionally not saved
    }

    @Override
    protected void back() {
        // The back action is tracked before the base class handles it.
        ScUtil.scTrackBack(this, 0);
        super.back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller's pending task is cancelled when the activity is destroyed; the
        // controller only exists if a request was ever made.
        if (mNetControllerV171 != null) {
            mNetControllerV171.cancelTask();
        }
    }

}
