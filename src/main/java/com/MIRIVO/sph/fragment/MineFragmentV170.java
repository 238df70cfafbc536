/*
 * Builds and drives the "mine" profile tab: it inflates the layout, fills counters, balances, the
 * avatar and nickname from values cached in PreferenceUtils, and adds extra rows described by
 * cached "|"-joined strings. A pull-to-refresh, a login broadcast or the initial load while logged
 * in sends an "order/mine" request. onNetResult stores the response back into preferences, and
 * onNetComplete redraws the same widgets from those preferences, so preferences are the single
 * source both for the first draw and for every refresh. A BroadcastReceiver registered in onCreate
 * and unregistered in onDestroy reacts to avatar, login, logout, task, draw and cart-count
 * actions. Clicks are routed through one onClick switch that opens the matching screen or the
 * login screen.
 */
package com.MIRIVO.sph.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.MIRIVO.sph.EditProfileAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.MineSetAct;
import com.MIRIVO.sph.MyCouponActV277;
import com.MIRIVO.sph.MyDailyListAct;
import com.MIRIVO.sph.MyFavorAct;
import com.MIRIVO.sph.MyRecycleEarnAct;
import com.MIRIVO.sph.MyRedPacketAct;
import com.MIRIVO.sph.MyearnAct;
import com.MIRIVO.sph.OrderListAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.SellerListAct;
import com.MIRIVO.sph.SellerOfMineSpaceAct;
import com.MIRIVO.sph.ShoppingCartAct;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.MineInfoBean;
import com.MIRIVO.sph.listener.IOnBroadcastReceiverListener;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilClick;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.MineFragmentItem;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshBase;
import com.MIRIVO.sph.widget.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Acts as its own click listener for every fixed widget, as the pull-to-refresh listener for the
 * scroll view, and as the result listener for every request it hands to mNetController.
 */
public class MineFragmentV170 extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ScrollView>, OnNetResultListenerV170 {
    /**
     * Red-dot pair driven together by the login-task-finish broadcast: when shown, redPointIv is
     * VISIBLE while redPointIvTmp is INVISIBLE and still takes up its space; otherwise both are
     * GONE.
     */
    private ImageView redPointIv;
    private ImageView redPointIvTmp;

    private ImageView perfectIconIv;

    private ImageButton setBtn;
    private TextView cartNumTv;
    private ImageButton cartBtn;
    /**
     * Outside listener set through setIOnclickListener; the receiver calls it with the tag "login"
     * or "logout" and a null view, and skips it when it is null.
     */
    private IOnClickListener mOnClickListener;
    private CircleImageView headImgIv;// 头像

    private TextView loginBtn;// 登录 或者 昵称显示

    /**
     * Links onNetResult to onNetComplete: set only when a response parsed with a non-null order
     * count, read by onNetComplete to decide whether to redraw, then cleared there.
     */
    private boolean isSuc = false;

    private View rootView;
    private RelativeLayout topBgLayout;// 顶部的背景布局

    private LinearLayout editProfileLayout;

    private RelativeLayout orderWaitPayLayout;// 待付款布局

    private RelativeLayout orderWaitSendLayout;// 待发货布局

    private RelativeLayout orderWaitReceiveLayout;// 待收货布局

    private RelativeLayout orderFinishedLayout;// 已完成布局

    private MineFragmentItem secondOrderItem;// 二手商品 订单列表
    private MineFragmentItem myReleaseItem;// 我是卖家
    private MineFragmentItem myDailyItem;
    private MineFragmentItem myLikeItem;// 我的收藏
    private MineFragmentItem focusItem;// 关注
    private MineFragmentItem feedbackItem;// 意见反馈

    private TextView signTv;

    private LinearLayout phoneLayout;
    private ImageView phoneIv;
    /**
     * Built anew on each hotline tap; its own two button callbacks read this field to hide it, so
     * it must be assigned before the dialog is shown.
     */
    private SPHDialog phoneCallDialog;

    /**
     * Container that receives the extra rows init builds from the cached profile strings; one
     * MineFragmentItem is appended per title.
     */
    private LinearLayout netLayout;

    private PullToRefreshScrollView refreshScrollView;
    private TextView orderWaitPayBubbleTv;// 待付款的气泡
    private TextView orderWaitSendBubbleTv;// 待发货的气泡
    private TextView orderWaitReceiveBubbleTv;// 待收货的气泡
    private TextView orderDoneBubbleTv;// 已完成的气泡
    private ImageView hintIv;// 登录成功的提示图片
    private LinearLayout hintLayout;// 提示容器

    private TextView couponTv;// 优惠券
    private TextView myEarnTv;// 我的赚钱
    private TextView myRecycleEarnTv;// 回收赚钱
    private TextView redPackageTv;// 我的红包
    private LinearLayout couponLayout;// 优惠券
    private LinearLayout redPackageLayout;// 红包布局
    private LinearLayout myEarnLayout;// 我的赚钱
    private LinearLayout myRecycleEarnLayout;// 回收赚钱
    /**
     * Created lazily in init and reused for the first load, refreshes and login broadcasts;
     * onDestroy cancels its task.
     */
    private NetControllerV171 mNetController;
    private ImageView authImg;// 是否为认证商户
    /**
     * Filled once, 300 ms after init, from the measured height of topBgLayout.
     */
    private int topViewHeight = 0;// 头部背景图的高度
    private IOnBroadcastReceiverListener onReceiver;

    /**
     * findView must run before init, because init dereferences every widget field that findView
     * assigns from rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_fragment_v170, container,
                false);
        findView();
        init();
        return rootView;
    }

    /**
     * The receiver is registered here, before onCreateView, so its handlers write to view fields
     * that exist only once findView has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registHeadReceiver();
    }

    /**
     * Looks up every widget by id once; each cast must match the widget type declared in
     * mine_fragment_v170, or the cast fails when the view is created.
     */
    private void findView() {
        refreshScrollView = (PullToRefreshScrollView) rootView
                .findViewById(R.id.mine_fragment_v170_refreshScrollView);
        couponLayout = (LinearLayout) rootView
                .findViewById(R.id.mine_fragment_v170_couponLayout);
        redPackageLayout = (LinearLayout) rootView
                .findViewById(R.id.mine_fragment_v170_redPackageLayout);
        myEarnLayout = (LinearLayout) rootView
                .findViewById(R.id.mine_fragment_v170_earnLayout);
        myRecycleEarnLayout = (LinearLayout) rootView
                .findViewById(R.id.mine_fragment_v170_recycleEarnLayout);
        couponTv = (TextView) rootView
                .findViewById(R.id.mine_fragment_v170_couponTv);
        redPackageTv = (TextView) rootView
                .findViewById(R.id.mine_fragment_v170_redPackageTv);
        myEarnTv = (TextView) rootView
                .findViewById(R.id.mine_fragment_v170_earnTv);
        myRecycleEarnTv = (TextView) rootView
                .findViewById(R.id.mine_fragment_v170_recycleEarnTv);
        secondOrderItem = (MineFragmentItem) rootView
                .findViewById(R.id.mine_fragment_v170_secondOrderItem);
        myReleaseItem = (MineFragmentItem) rootView
                .findViewById(R.id.mine_fragment_v170_releaseOrderItem);
        myDailyItem = (MineFragmentItem) rootView
                .findViewById(R.id.mine_fragment_v170_myDailyItem);
        myLikeItem = (MineFragmentItem) rootView
                .findViewById(R.id.mine_fragment_v170_likeOrderItem);
        focusItem = (MineFragmentItem) rootView
                .findViewById(R.id.mine_fragment_v170_focusItem);
        feedbackItem = (MineFragmentItem) rootView
                .findViewById(R.id.mine_fragment_v170_feedbackItem);
        authImg = (ImageView) rootView
                .findViewById(R.id.mine_fragment_v170_auth_img);

        setBtn = (ImageButton) rootView
                .findViewById(R.id.mine_fragment_v170_set);
        cartBtn = (ImageButton) rootView
                .findViewById(R.id.mine_fragment_v170_cartBtn);
        headImgIv = (CircleImageView) rootView
                .findViewById(R.id.mine_fragment_v170_photo);
        loginBtn = (TextView) rootView
                .findViewById(R.id.mine_fragment_v170_loginBtn);
        topBgLayout = (RelativeLayout) rootView
                .findViewById(R.id.mine_fragment_v170_topBgLayout);
        editProfileLayout = (LinearLayout) rootView
                .findViewById(R.id.mine_fragment_v170_editProfileLayout);

        orderWaitPayLayout = (RelativeLayout) rootView
                .findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitPayLayout);

        orderWaitSendLayout = (RelativeLayout) rootView
                .findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitSendLayout);
        orderWaitReceiveLayout = (RelativeLayout) rootView
                .findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitReceiveLayout);
        orderFinishedLayout = (RelativeLayout) rootView
                .findViewById(R.id.mine_fragment_v170_secondOrderItemPointFinishedLayout);
        orderWaitPayBubbleTv = (TextView) rootView
                .findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitPayLayout_pointTv);
        orderWaitSendBubbleTv = (TextView) rootView
                .findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitSendLayout_pointTv);
        orderWaitReceiveBubbleTv = (TextView) rootView
                .findViewById(R.id.mine_fragment_v170_secondOrderItemPointwaitReceiveLayout_pointTv);
        orderDoneBubbleTv = (TextView) rootView
                .findViewById(R.id.mine_fragment_v170_secondOrderItemPointFinishedLayout_pointTv);

        signTv = (TextView) rootView.findViewById(R.id.mine_fragment_v170_signTv);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_v170_phoneLayout);
        phoneIv = (ImageView) rootView.findViewById(R.id.mine_fragment_v170_phoneIv);
        netLayout = (LinearLayout) rootView.findViewById(R.id.mine_fragment_v170_netLayout);
        hintLayout = (LinearLayout) rootView
                .findViewById(R.id.mine_fragment_v170_login_succ_hintLayout);
        hintIv = (ImageView) rootView
                .findViewById(R.id.mine_fragment_v170_login_succ_hintIv);
        redPointIv = (ImageView) rootView.findViewById(R.id.mine_fragment_v170_redPointIv);
        redPointIvTmp = (ImageView) rootView.findViewById(R.id.mine_fragment_v170_redPointIvTmp);
        cartNumTv = (TextView) rootView.findViewById(R.id.layout_cart_num_cartNumTv);
        perfectIconIv = (ImageView) rootView.findViewById(R.id.mine_fragment_v170_perfectIconIv);
    }

    /**
     * Draws the whole screen from cached preferences so it shows data before any network reply,
     * wires all click targets to this fragment, adds the cached custom rows, and starts the first
     * "order/mine" request when logged in.
     */
    private void init() {
        refreshScrollView.setOnRefreshListener(this);

        // The hotline block starts GONE and is only shown and made clickable when the preference
        // allows it.
        phoneLayout.setVisibility(View.GONE);
        if (PreferenceUtils.isShowPhone(getActivity())) {
            // 显示热线电话
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) phoneLayout.getLayoutParams();
            // Height follows a 750:300 ratio of the screen width, e.g. a width of 1080 gives 1080
            // * 300 / 750 = 432 px.
            llp.height = Util.getwidth(getActivity()) * 300 / 750;
            phoneLayout.setVisibility(View.VISIBLE);
            phoneIv.setOnClickListener(this);
        }

        // The complete-profile icon appears only for a logged-in user with the flag set; its
        // listener is attached either way, and tapping it or the edit layout hides it.
        if (PreferenceUtils.isLogin(getActivity()) && PreferenceUtils.isShowPerfectIcon(getActivity())) {
            perfectIconIv.setVisibility(View.VISIBLE);
        }
        perfectIconIv.setOnClickListener(this);

        refreshScrollView.setScrollingWhileRefreshingEnabled(true);// 刷新时是否可拉动

        // The null check keeps one controller across repeated init calls, so onDestroy cancels the
        // same instance that made the requests.
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        // Fixed row labels and icons; feedbackItem keeps whatever left image the layout gives it
        // since none is set here.
        secondOrderItem.setItemName("买买买");
        myReleaseItem.setItemName("我是卖家");
        myDailyItem.setItemName("我的日记/晒单");
        myLikeItem.setItemName("我的收藏");
        focusItem.setItemName("关注的卖家");
        feedbackItem.setItemName("意见反馈");
        secondOrderItem.setleftImg(R.drawable.me_icon_buy_buy_buy);
        myReleaseItem.setleftImg(R.drawable.me_icon28_seller);
        myDailyItem.setleftImg(R.drawable.me_icon27);
        myLikeItem.setleftImg(R.drawable.list_icon_like_n);
        focusItem.setleftImg(R.drawable.mine_icon_focus);
        // The order row gets the long divider, while the last rows of their groups drop the short
        // one.
        secondOrderItem.setLongBottomLineVisibility(View.VISIBLE);
        feedbackItem.setBottomLineVisibility(View.GONE);
        focusItem.setBottomLineVisibility(View.GONE);
        myDailyItem.setBottomLineVisibility(View.GONE);

        secondOrderItem.setOnClickListener(this);
        myReleaseItem.setOnClickListener(this);
        myDailyItem.setOnClickListener(this);
        myLikeItem.setOnClickListener(this);
        focusItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        setBtn.setOnClickListener(this);
        cartBtn.setOnClickListener(this);
        headImgIv.setOnClickListener(this);
        topBgLayout.setOnClickListener(this);

        editProfileLayout.setOnClickListener(this);
        headImgIv.setOnClickListener(this);// 点击登录
        couponLayout.setOnClickListener(this);
        redPackageLayout.setOnClickListener(this);
        myEarnLayout.setOnClickListener(this);
        myRecycleEarnLayout.setOnClickListener(this);
        orderWaitPayLayout.setOnClickListener(this);
        orderWaitSendLayout.setOnClickListener(this);
        orderWaitReceiveLayout.setOnClickListener(this);
        orderFinishedLayout.setOnClickListener(this);

        // Each bubble is hidden with text "0" for a count of zero or less and shown with the
        // number otherwise, e.g. a cached wait-pay count of 3 shows "3"; onNetComplete repeats the
        // same rule after a refresh.
        if (PreferenceUtils.getWaitPayCount(getActivity()) <= 0) {
            orderWaitPayBubbleTv.setText("0");
            orderWaitPayBubbleTv.setVisibility(View.GONE);
        } else {
            orderWaitPayBubbleTv.setText(PreferenceUtils
                    .getWaitPayCount(getActivity()) + "");
            orderWaitPayBubbleTv.setVisibility(View.VISIBLE);
        }
        if (PreferenceUtils.getWaitSendCount(getActivity()) <= 0) {
            orderWaitSendBubbleTv.setText("0");
            orderWaitSendBubbleTv.setVisibility(View.GONE);
        } else {
            orderWaitSendBubbleTv.setText(PreferenceUtils
                    .getWaitSendCount(getActivity()) + "");
            orderWaitSendBubbleTv.setVisibility(View.VISIBLE);
        }
        if (PreferenceUtils.getWaitReceiveCount(getActivity()) <= 0) {
            orderWaitReceiveBubbleTv.setText("0");
            orderWaitReceiveBubbleTv.setVisibility(View.GONE);
        } else {
            orderWaitReceiveBubbleTv.setText(PreferenceUtils
                    .getWaitReceiveCount(getActivity()) + "");
            orderWaitReceiveBubbleTv.setVisibility(View.VISIBLE);
        }

        if (PreferenceUtils.getDoneCount(getActivity()) <= 0) {
            orderDoneBubbleTv.setText("0");
            orderDoneBubbleTv.setVisibility(View.GONE);
        } else {
            orderDoneBubbleTv.setText(PreferenceUtils
                    .getDoneCount(getActivity()) + "");
            orderDoneBubbleTv.setVisibility(View.VISIBLE);
        }

        // The seller order count goes into the second right-hand text of the seller row, in colour
        // b at size 8; zero or less hides it.
        if (getSellerCount() <= 0) {
            myReleaseItem.setRightValueTv2Visibility(View.GONE);
        } else {
            myReleaseItem.setRightValueTv2Visibility(View.VISIBLE);
            myReleaseItem.setRightValuesTv2Color(getResources().getColor(
                    R.color.b));
            myReleaseItem.setRightValueTv2Size(8);
            myReleaseItem.setRightValuesTv2Text(getSellerCount() + "");
        }

        // Coupon count shows "0" when zero or negative, otherwise the count itself.
        if (PreferenceUtils.getBonusValidCount(getActivity()) <= 0) {
            couponTv.setText("0");
        } else {
            couponTv.setText(PreferenceUtils.getBonusValidCount(getActivity())
                    + "");
        }
        // Money values are strings: empty shows "¥ 0", anything else is prefixed, e.g. "12.5"
        // becomes "¥ 12.5".
        if (Util.isEmpty(PreferenceUtils.getRedPacketCount(getActivity()))) {
            redPackageTv.setText("¥ 0");
        } else {
            redPackageTv.setText("¥ " + PreferenceUtils
                    .getRedPacketCount(getActivity()));
        }
        if (Util.isEmpty(PreferenceUtils.getEarn(getActivity()))) {
            myEarnTv.setText("¥ 0");
        } else {
            myEarnTv.setText("¥ " + PreferenceUtils.getEarn(getActivity()));
        }
        if (Util.isEmpty(PreferenceUtils.getRecycleEarn(getActivity()))) {
            myRecycleEarnTv.setText("¥ 0");
        } else {
            myRecycleEarnTv.setText("¥ " + PreferenceUtils
                    .getRecycleEarn(getActivity()));
        }
        // Runs after the four balance texts are set, so for a logged-out user "--" replaces
        // whatever cached values were written above.
        if (!PreferenceUtils.isLogin(getActivity())) {
            couponTv.setText("--");
            redPackageTv.setText("--");
            myEarnTv.setText("--");
            myRecycleEarnTv.setText("--");
        }
        // 读取自定义条目的缓存数据
        String itemPicUrl = PreferenceUtils.getProfilePicUrl(getActivity());
        String itemLinkUrl = PreferenceUtils.getProfileLinkUrl(getActivity());
        String itemTitle = PreferenceUtils.getProfileTitle(getActivity());
        String itemAliasTitle = PreferenceUtils
                .getProfileAliasTitle(getActivity());
        if (!Util.isEmpty(itemTitle) && !Util.isEmpty(itemLinkUrl)
                && !Util.isEmpty(itemPicUrl)) {
            // url 使用 | 拼接的  进行分割，获取数据
            String[] itemPicUrls = itemPicUrl.split("\\|", -1);
            String[] itemLinkUrls = itemLinkUrl.split("\\|", -1);
            String[] itemTitles = itemTitle.split("\\|");
            String[] itemAliasTitles = itemAliasTitle.split("\\|", -1);

            if (itemTitles != null && itemTitles.length > 0
                    && itemLinkUrls != null && itemLinkUrls.length > 0
                    && itemPicUrls != null && itemPicUrls.length > 0
                    && itemAliasTitles != null && itemAliasTitles.length > 0) {
                MineFragmentItem tmpItem = null;
                // The loop follows the title count and reads the other three lists by the same
                // index. The link and picture lists need at least as many entries as there are
                // titles; a missing alias reads as empty.
                for (int i = 0; i < itemTitles.length; i++) {
                    String itemName = itemTitles[i].trim();
                    String itemToAct = itemLinkUrls[i].trim();
                    String itemIcon = itemPicUrls[i].trim();
                    String itemAlias = i < itemAliasTitles.length ? itemAliasTitles[i].trim() : "";
                    // A lone "-" in any of the four lists stands for an empty value at that
                    // position.
                    if (itemName.equals("-")) {
                        itemName = "";
                    }
                    if (itemToAct.equals("-")) {
                        itemToAct = "";
                    }

                    // A final copy is needed because the anonymous click listener below captures
                    // it, while itemToAct itself is reassigned.
                    final String tmpItemToAct = itemToAct;
                    if (itemIcon.equals("-")) {
                        itemIcon = "";
                    }
                    if (itemAlias.equals("-")) {
                        itemAlias = "";
                    }
                    tmpItem = new MineFragmentItem(getActivity());
                    tmpItem.setItemName(itemName);
                    tmpItem.setLeftImg(itemIcon);
                    // An alias, when present, is shown as the row's right-hand text in colour b.
                    if (!Util.isEmpty(itemAlias)) {
                        tmpItem.setRightValueTvVisibility(View.VISIBLE);
                        tmpItem.setRightValuesTvText(itemAlias);
                        tmpItem.setRightValuesTvColor(getResources().getColor(
                                R.color.b));
                    }
                    // The link is turned into an Intent by AdsUtil.go2NextAct; an empty link or a
                    // null Intent makes the tap do nothing.
                    tmpItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Util.isEmpty(tmpItemToAct)) {
                                Intent tmpIntent = AdsUtil.go2NextAct(
                                        getActivity(),
                                        Uri.parse(tmpItemToAct));
                                if (null != tmpIntent) {
                                    startActivity(tmpIntent);
                                    getActivity()
                                            .overridePendingTransition(
                                                    R.anim.activity_start_int_anim,
                                                    R.anim.activity_start_out_anim);
                                }
                            }
                        }
                    });
                    // Rows are 45 dp tall and full width; only the first one gets a 10 dp top
                    // margin to separate the group from what is above.
                    LinearLayout.LayoutParams tmpLp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            CommonUtils.dp2px(getActivity(), 45));
                    if (i == 0) {
                        tmpLp.topMargin = CommonUtils.dp2px(getActivity(), 10);
                    }
                    netLayout.addView(tmpItem, tmpLp);

                    // Every row except the last shows the short divider; the last one shows the
                    // long divider to close the group, e.g. with 3 titles rows 0 and 1 get short
                    // lines and row 2 the long line.
                    if (i != itemTitles.length - 1) {
                        tmpItem.setBottomLineVisibility(View.VISIBLE);
                    }else{
                        tmpItem.setLongBottomLineVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Logged out shows the login prompt and hides the edit-profile link without collapsing it;
        // logged in shows the cached nickname.
        if (!PreferenceUtils.isLogin(getActivity())) {
            loginBtn.setText("点击登录");
            handleHeadImgIv();
            editProfileLayout.setVisibility(View.INVISIBLE);
        } else {
            loginBtn.setText(PreferenceUtils.getNickName(getActivity()));
            handleHeadImgIv();
            editProfileLayout.setVisibility(View.VISIBLE);
        }

        // Only a logged-in user triggers the first fetch; its reply lands in onNetResult and
        // onNetComplete.
        if (PreferenceUtils.isLogin(getActivity())) {
            mNetController.requestNet(false, "order/mine", null, null, this, false, false, 0, null);
        }

        // getHeight returns 0 until layout has run, so the height is read after a 300 ms delay.
        topBgLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                topViewHeight = topBgLayout.getHeight();
            }
        }, 300);

        // A cached cart count of 0 hides the badge; any other value, e.g. 5, is shown as text.
        int cartNum = PreferenceUtils.getCartNum(getActivity());
        if (cartNum == 0) {
            cartNumTv.setVisibility(View.GONE);
        } else {
            cartNumTv.setText(String.valueOf(cartNum));
            cartNumTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the cached seller order count that onNetResult stores.
     */
    private int getSellerCount() {
        return PreferenceUtils.getSellerCount(getActivity());
    }

    /**
     * Central handler for every fixed widget; most entries open a screen when logged in and the
     * login screen otherwise, each start followed by a custom transition.
     */
    @Override
    public void onClick(View v) {
        // Clicks are acted on only when UtilClick.isFastClick returns false, so rapid repeat taps
        // are dropped.
        if (!UtilClick.isFastClick()) {
            switch (v.getId()) {
                // Both the complete-profile icon and the edit link open the profile editor, and
                // both hide the icon first.
                case R.id.mine_fragment_v170_perfectIconIv:
                case R.id.mine_fragment_v170_editProfileLayout:
                    perfectIconIv.setVisibility(View.GONE);
                    Intent editProfileIntent = new Intent(getActivity(), EditProfileAct.class);
                    // Passes the nickname currently displayed in loginBtn, so the editor starts
                    // from what the user sees.
                    editProfileIntent.putExtra("nick", loginBtn.getText().toString());
                    startActivity(editProfileIntent);
                    getActivity().overridePendingTransition(R.anim.activity_start_int_anim,
                            R.anim.activity_start_out_anim);
                    break;
                case R.id.mine_fragment_v170_set:
                    // 点击“设置”
                    startActivity(new Intent(getActivity(),
                            MineSetAct.class));
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.activity_start_int_anim,
                                    R.anim.activity_start_out_anim);
                    break;
                // The cart tags its intent with "mine_refer" so the cart screen can tell where it
                // was opened from.
                case R.id.mine_fragment_v170_cartBtn:
                    if (PreferenceUtils.isLogin(getActivity())) {
                        Intent go2CartIntent = new Intent(getActivity(), ShoppingCartAct.class);
                        go2CartIntent.putExtra("key_refer", "mine_refer");
                        startActivity(go2CartIntent);
                        getActivity().overridePendingTransition(R.anim.activity_start_int_anim,
                                R.anim.activity_start_out_anim);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter,
                                R.anim.anim_loading_exit);
                    }
                    break;
                // The header background and avatar only react when logged out; a logged-in tap
                // does nothing here.
                case R.id.mine_fragment_v170_topBgLayout:
                case R.id.mine_fragment_v170_photo:// 点击登录
                    if (!PreferenceUtils.isLogin(getActivity())) {
                        // Two analytics events are sent: a plain "mine_login" and a "login" event
                        // whose "from" value records the entry point.
                        MobclickAgent.onEvent(getActivity(), "mine_login");
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","mine_login");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        loginIntent.putExtra("key_focus_brand", true);
                        startActivity(loginIntent);
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                // Before opening coupons, broadcasts the login-task-finish action with key_is_show
                // false; this fragment's own receiver gets it and hides both red dots.
                case R.id.mine_fragment_v170_couponLayout://优惠券
                    MobclickAgent.onEvent(getActivity(), "my_coupon");
                    if (PreferenceUtils.isLogin(getActivity())) {
                        getActivity()
                                .sendBroadcast(
                                        new Intent(
                                                "com.new.sph.action_login_task_finish")
                                                .putExtra(
                                                        "key_is_show",
                                                        false));
                        // check_mode false is passed to the coupon screen; the same screen takes
                        // the flag from other callers.
                        startActivity(new Intent(getActivity(),
                                        MyCouponActV277.class).putExtra(
                                        "check_mode",
                                        false));
                        getActivity()
                                .overridePendingTransition(
                                        R.anim.activity_start_int_anim,
                                        R.anim.activity_start_out_anim);
                    } else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","my_coupon");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                // Red packets and recycle earnings send no analytics event, unlike coupons and
                // earnings.
                case R.id.mine_fragment_v170_redPackageLayout://红包
                    if (PreferenceUtils.isLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), MyRedPacketAct.class));
                        getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                    } else {
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                case R.id.mine_fragment_v170_recycleEarnLayout://回收赚钱
                    if (PreferenceUtils.isLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), MyRecycleEarnAct.class));
                        getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                    } else {
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                // The event key is spelled "my_earm" in both the plain event and the login "from"
                // value, and analytics reports group by that exact string.
                case R.id.mine_fragment_v170_earnLayout://我的赚钱
                    MobclickAgent.onEvent(getActivity(), "my_earm");
                    if (PreferenceUtils.isLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), MyearnAct.class));
                        getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                    } else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","my_earm");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                // The order screen gets a tab index through "tagId": 0 for this whole-list row,
                // then 1 to 4 for the wait-pay, wait-send, wait-receive and finished shortcuts
                // below.
                case R.id.mine_fragment_v170_secondOrderItem:// 二手订单 查看全部
                    if (PreferenceUtils.isLogin(getActivity())) {
                        MobclickAgent.onEvent(getActivity(), "secondhand_order");
                        startActivity(new Intent(getActivity(),
                                OrderListAct.class).putExtra("tagId", 0));
                        getActivity()
                                .overridePendingTransition(
                                        R.anim.activity_start_int_anim,
                                        R.anim.activity_start_out_anim);
                    } else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","secondhand_order");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                // Same flow as the whole-list row but opens tab 1; all five order entries log
                // "secondhand_order".
                case R.id.mine_fragment_v170_secondOrderItemPointwaitPayLayout:// 二手订单
                    // 待付款
                    if (PreferenceUtils.isLogin(getActivity())) {
                        MobclickAgent.onEvent(getActivity(), "secondhand_order");
                        startActivity(new Intent(getActivity(),
                                OrderListAct.class).putExtra("tagId", 1));
                        getActivity()
                                .overridePendingTransition(
                                        R.anim.activity_start_int_anim,
                                        R.anim.activity_start_out_anim);
                    } else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","secondhand_order");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                case R.id.mine_fragment_v170_secondOrderItemPointwaitSendLayout:// 二手订单
                    // 待发货
                    if (PreferenceUtils.isLogin(getActivity())) {
                        MobclickAgent.onEvent(getActivity(), "secondhand_order");
                        startActivity(new Intent(getActivity(),
                                OrderListAct.class).putExtra("tagId", 2));
                        getActivity()
                                .overridePendingTransition(
                                        R.anim.activity_start_int_anim,
                                        R.anim.activity_start_out_anim);
                    } else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","secondhand_order");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                case R.id.mine_fragment_v170_secondOrderItemPointwaitReceiveLayout:// 二手订单
                    // 待收货
                    if (PreferenceUtils.isLogin(getActivity())) {
                        MobclickAgent.onEvent(getActivity(), "secondhand_order");
                        startActivity(new Intent(getActivity(),
                                OrderListAct.class).putExtra("tagId", 3));
                        getActivity()
                                .overridePendingTransition(
                                        R.anim.activity_start_int_anim,
                                        R.anim.activity_start_out_anim);
                    } else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","secondhand_order");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                case R.id.mine_fragment_v170_secondOrderItemPointFinishedLayout:// 二手订单
                    // 已完成
                    if (PreferenceUtils.isLogin(getActivity())) {
                        MobclickAgent.onEvent(getActivity(), "secondhand_order");
                        startActivity(new Intent(getActivity(),
                                OrderListAct.class).putExtra("tagId", 4));
                        getActivity()
                                .overridePendingTransition(
                                        R.anim.activity_start_int_anim,
                                        R.anim.activity_start_out_anim);
                    } else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","secondhand_order");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                // The seller row opens the seller's own space screen and logs "my_release" before
                // checking login.
                case R.id.mine_fragment_v170_releaseOrderItem:
                    MobclickAgent.onEvent(getActivity(), "my_release");
                    if (PreferenceUtils.isLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), SellerOfMineSpaceAct.class));
                        getActivity().overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                    } else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","my_release");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                case R.id.mine_fragment_v170_likeOrderItem:// 收藏
                    MobclickAgent.onEvent(getActivity(), "my_favor");
                    if (PreferenceUtils.isLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), MyFavorAct.class));
                        getActivity().overridePendingTransition(
                                R.anim.activity_start_int_anim,
                                R.anim.activity_start_out_anim);
                    } else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","my_favor");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                // Logged-out taps record "my_focus" as the login source, although no plain event
                // is sent for logged-in taps.
                case R.id.mine_fragment_v170_focusItem:// 关注的卖家
                    if (PreferenceUtils.isLogin(getActivity())) {
                        startActivity(new Intent(getActivity(),
                                SellerListAct.class));
                        getActivity().overridePendingTransition(
                                R.anim.activity_start_int_anim,
                                R.anim.activity_start_out_anim);
                    } else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("from","my_focus");
                        MobclickAgent.onEvent(getActivity(),"login",map);
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                // The diary row sends no analytics event in either branch.
                case R.id.mine_fragment_v170_myDailyItem:// 我的日记和晒单
                    if (PreferenceUtils.isLogin(getActivity())) {
                        startActivity(new Intent(getActivity(),
                                MyDailyListAct.class));
                        getActivity().overridePendingTransition(
                                R.anim.activity_start_int_anim,
                                R.anim.activity_start_out_anim);
                    } else {
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
                    }
                    break;
                // Shows a two-button confirm dialog: the left button only hides it, the right one
                // hides it and places the call.
                case R.id.mine_fragment_v170_phoneIv:
                    phoneCallDialog = new SPHDialog(getActivity(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 取消
                            phoneCallDialog.hide();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 拨打
                            Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
                            // The dialog is hidden before the call activity starts, so it is not
                            // left showing behind it.
                            phoneCallDialog.hide();
                            startActivity(phoneIntent);
                            getActivity().overridePendingTransition(
                                    R.anim.activity_start_int_anim,
                                    R.anim.activity_start_out_anim);
                        }
                    });
                    phoneCallDialog.setMessage("拨打官方客服电话400-000-0000");
                    phoneCallDialog.setBtnCount(2);
                    phoneCallDialog.setleftBtnText("取消");
                    phoneCallDialog.setrightBtnText("拨打");
                    phoneCallDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Leaves outState untouched; the screen is rebuilt from preferences in init when the view is
     * created again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Stores the listener that the receiver notifies on login and logout.
     */
    public void setIOnclickListener(IOnClickListener mOnclickListener) {
        this.mOnClickListener = mOnclickListener;
    }

    /**
     * 处理 头像显示
     */
    public void handleHeadImgIv() {
        // The view tag remembers what is currently shown: either the URL last loaded or "unlogin"
        // for the default icon.
        String tag = (String) headImgIv.getTag();
        // 头像
        if (PreferenceUtils.getHeadImgUrl(getActivity()) != null
                && !PreferenceUtils.getHeadImgUrl(getActivity()).equals("")) {
            // The image is reloaded only when the tag differs from the cached URL, so repeat calls
            // from init, onNetComplete and broadcasts do not refetch, e.g. the same URL twice
            // loads once.
            if (tag == null || tag.equals("")
                    || !tag.equals(PreferenceUtils.getHeadImgUrl(getActivity()))) {
                headImgIv.setTag(PreferenceUtils.getHeadImgUrl(getActivity()));
                ImageLoader.getInstance().displayImage(PreferenceUtils.getHeadImgUrl(getActivity()), headImgIv);
            }
        } else {
            // The default icon is set only once; a tag already equal to "unlogin" skips the call.
            if (tag == null || tag.equals("") || !tag.equals("unlogin")) {
                headImgIv.setTag("unlogin");
                headImgIv.setImageResource(R.drawable.default_profile_icon);
            }
        }
        // Logged out leaves loginBtn alone, so callers set the login prompt themselves.
        if (PreferenceUtils.isLogin(getActivity())) {
            // 昵称
            loginBtn.setText(PreferenceUtils.getNickName(getActivity()));
        }
    }

    /**
     * Cancels the pending request so no callback reaches this fragment after destruction, then
     * drops the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mNetController != null){
            mNetController.cancelTask();
        }
        unRegistHeadReceiver();
    }

    /**
     * Created lazily by registHeadReceiver; its non-null value is also the signal
     * unRegistHeadReceiver checks before unregistering.
     */
    private HeadReceiver headReceiver;

    /**
     * The null check keeps the receiver registered only once. Action strings must match their
     * senders exactly, including the "com.MIRIVO" versus "com.new" prefixes, since action matching is
     * case-sensitive.
     */
    private void registHeadReceiver() {
        if (headReceiver == null) {
            headReceiver = new HeadReceiver();
            IntentFilter filter = new IntentFilter(
                    "com.MIRIVO.sph.action_update_head");// 更换头像
            filter.addAction("com.MIRIVO.sph.action_login");// 登录
            filter.addAction("com.MIRIVO.sph.action_logout");// 登出
            filter.addAction("com.new.sph.action_login_task_finish");// 登录任务完成
            filter.addAction("com.new.sph.action_draw_succ");// 抽奖成功
            filter.addAction("com.MIRIVO.sph.action_refresh_cart_num_succ");
            // Registered on the hosting activity, so unregistering must also go through
            // getActivity, as unRegistHeadReceiver does.
            getActivity().registerReceiver(headReceiver, filter);
        }
    }

    /**
     * Unregisters only if registration happened, so a fragment whose onCreate never ran does not
     * call unregisterReceiver on an unknown receiver.
     */
    private void unRegistHeadReceiver() {
        if (headReceiver != null) {
            getActivity().unregisterReceiver(headReceiver);
        }
    }

    /**
     * Each action in the filter maps to one branch below; an action that matches none is ignored.
     */
    class HeadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(
                        "com.MIRIVO.sph.action_update_head")) {
                    // Avatar changes only redraw the avatar and nickname; counters and balances
                    // are left as they are.
                    handleHeadImgIv();
                } else if (intent.getAction().equals(
                        "com.MIRIVO.sph.action_login")) {
                    // Login mirrors the logged-in half of init: nickname, avatar, visible edit
                    // link, a notification to the outside listener, then a fresh "order/mine"
                    // request to fill counters.
                    loginBtn.setText(PreferenceUtils.getNickName(getActivity()));
                    handleHeadImgIv();
                    editProfileLayout.setVisibility(View.VISIBLE);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(null, "login", 0);
                    }

                    // The reply arrives in onNetResult and onNetComplete, which replace the "--"
                    // placeholders with real balances.
                    mNetController.requestNet(false, "order/mine", null, null, MineFragmentV170.this, false, false, 0, null);

                    // 显示完善资料入口
                    if (PreferenceUtils.isLogin(getActivity()) && PreferenceUtils.isShowPerfectIcon(getActivity())) {
                        perfectIconIv.setVisibility(View.VISIBLE);
                    }
                } else if (intent.getAction().equals("com.MIRIVO.sph.action_logout")) {
                    loginBtn.setText("点击登录");
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(null, "logout", 0);
                    }
                    handleHeadImgIv();
                    secondOrderItem.setRightValueTvVisibility(View.GONE);
                    editProfileLayout.setVisibility(View.INVISIBLE);
                    orderWaitPayBubbleTv.setText("0");
                    orderWaitPayBubbleTv.setVisibility(View.GONE);
                    orderWaitSendBubbleTv.setText("0");
                    orderWaitSendBubbleTv.setVisibility(View.GONE);
                    orderWaitReceiveBubbleTv.setText("0");
                    orderWaitReceiveBubbleTv.setVisibility(View.GONE);
                    orderDoneBubbleTv.setText("0");
                    orderDoneBubbleTv.setVisibility(View.GONE);
                    myReleaseItem.setRightValueTvVisibility(View.GONE);
                    myReleaseItem.setRightValueTv2Visibility(View.GONE);
                    myEarnTv.setText("--");
                    myRecycleEarnTv.setText("--");
                    couponTv.setText("--");
                    redPackageTv.setText("--");
                    redPointIv.setVisibility(View.GONE);
                    redPointIvTmp.setVisibility(View.GONE);
                    perfectIconIv.setVisibility(View.GONE);
                } else if ("com.new.sph.action_login_task_finish".equals(intent
                        .getAction())) {
                    // key_is_show defaults to false, so a broadcast without the extra hides both
                    // dots.
                    boolean isShow = intent.getBooleanExtra("key_is_show", false);
                    redPointIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    redPointIvTmp.setVisibility(isShow ? View.INVISIBLE : View.GONE);
                } else if ("com.new.sph.action_draw_succ".equals(intent
                        .getAction())) {
                    // Switches the pull-to-refresh view into its refreshing state; the
                    // onRefreshComplete call in onNetComplete is what clears it.
                    refreshScrollView.setRefreshing(false);
                } else if ("com.MIRIVO.sph.action_refresh_cart_num_succ".equals(intent.getAction())) {
                    // The new cart count travels in key_cart_num; a missing extra reads as 0 and
                    // hides the badge, as in init.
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
    }

    /**
     * Rechecked on every resume so a change in merchant status shows without recreating the view;
     * only a supplier state of 1 shows the badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 显示商户标签
        if (PreferenceUtils.getSupplierStateID(getActivity()) == 1) {
            authImg.setVisibility(View.VISIBLE);
        } else {
            authImg.setVisibility(View.GONE);
        }
    }

    /**
     * Pulling down sends the same "order/mine" request as the initial load; the spinner is stopped
     * in onNetComplete.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mNetController.requestNet(false, "order/mine", null, null, this, false, false, 0, null);
    }

    /**
     * Nothing is read from cache; the screen's cache is the preferences written in onNetResult.
     */
    @Override
    public void onLoadCache(Object obj) {
    }

    /**
     * Stores the response in preferences only and touches no views; drawing happens in
     * onNetComplete, which reads these values back.
     */
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Any non-zero code leaves isSuc false, so onNetComplete only stops the spinner.
        if (baseBean.getCode() == 0) {
            MineInfoBean miBean = NetControllerV171.parseJsonToObj(baseBean.getData(), MineInfoBean.class);
            // A missing order count skips the whole save, user fields included.
            if (miBean != null && miBean.getOrderCount() != null) {
                isSuc = true;

                // 待支付 小气泡
                PreferenceUtils.setWaitPayCount(getActivity(), miBean.getOrderCount().getWaitPayOrderCount());
                // 待发货 小气泡
                PreferenceUtils.setWaitSendCount(getActivity(), miBean.getOrderCount().getWaitSendOutOrderCount());
                // 待收货 小气泡
                PreferenceUtils.setWaitReceiveCount(getActivity(), miBean.getOrderCount().getWaitReceiveOrderCount());

                // 已完成 小气泡
                PreferenceUtils.setDoneCount(getActivity(), miBean.getOrderCount().getWaitEvaluateOrderCount());

                // These counts and the displace count are stored for other screens; nothing in
                // this fragment reads them.
                PreferenceUtils.setPublishWaitSendCount(getActivity(), miBean.getOrderCount().getPublishWaitSendCount());
                PreferenceUtils.setGlovesConfirmCount(getActivity(), miBean.getOrderCount().getGlovesConfirmCount());

                PreferenceUtils.setBonusValidCount(getActivity(), miBean.getOrderCount().getBonusValidCount());

                PreferenceUtils.setRedPacketCount(getActivity(), miBean.getOrderCount().getRedbagTotal());
                PreferenceUtils.setEarn(getActivity(), miBean.getOrderCount().getCashTotal());
                PreferenceUtils.setRecycleEarn(getActivity(), miBean.getOrderCount().getCoinBalance());
                PreferenceUtils.setMyReleaseRecycle(getActivity(), miBean.getOrderCount().getDisplaceCount());

                // Saving the avatar URL here lets handleHeadImgIv, called at the end of
                // onNetComplete, pick up a changed URL and reload.
                PreferenceUtils.setHeadImgUrl(getActivity(), miBean.getUser().getHeadImg());
                PreferenceUtils.setNickName(getActivity(), miBean.getUser().getNickName());
                PreferenceUtils.setUsrSign(getActivity(), miBean.getUser().getSignature());
                PreferenceUtils.setUserStatus(getActivity(), miBean.getUser().getStatus());
                PreferenceUtils.setSellerCount(getActivity(), miBean.getOrderCount().getSellerOrderCount());
            }
        }
    }

    /**
     * Always ends the pull-to-refresh animation, and redraws counters, balances and the avatar
     * from preferences only when onNetResult flagged success.
     */
    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        //刷新完毕
        refreshScrollView.onRefreshComplete();
        if (isSuc) {
            // A successful load enables the grey "查看全部" label on the order row; logout hides it
            // again.
            secondOrderItem.setRightValueTvVisibility(View.VISIBLE);
            secondOrderItem.setRightValuesTvText("查看全部");
            secondOrderItem.setRightValuesTvColor(Color.parseColor("#666666"));

            // Same bubble, seller, coupon and money rules as in init, now applied to the values
            // just saved.
            if (PreferenceUtils.getWaitPayCount(getActivity()) <= 0) {
                orderWaitPayBubbleTv.setText("0");
                orderWaitPayBubbleTv.setVisibility(View.GONE);
            } else {
                orderWaitPayBubbleTv.setText(PreferenceUtils
                        .getWaitPayCount(getActivity()) + "");
                orderWaitPayBubbleTv.setVisibility(View.VISIBLE);
            }
            if (PreferenceUtils.getWaitSendCount(getActivity()) <= 0) {
                orderWaitSendBubbleTv.setText("0");
                orderWaitSendBubbleTv.setVisibility(View.GONE);
            } else {
                orderWaitSendBubbleTv.setText(PreferenceUtils
                        .getWaitSendCount(getActivity()) + "");
                orderWaitSendBubbleTv.setVisibility(View.VISIBLE);
            }
            if (PreferenceUtils.getWaitReceiveCount(getActivity()) <= 0) {
                orderWaitReceiveBubbleTv.setText("0");
                orderWaitReceiveBubbleTv.setVisibility(View.GONE);
            } else {
                orderWaitReceiveBubbleTv.setText(PreferenceUtils
                        .getWaitReceiveCount(getActivity()) + "");
                orderWaitReceiveBubbleTv.setVisibility(View.VISIBLE);
            }

            if (PreferenceUtils.getDoneCount(getActivity()) <= 0) {
                orderDoneBubbleTv.setText("0");
                orderDoneBubbleTv.setVisibility(View.GONE);
            } else {
                orderDoneBubbleTv.setText(PreferenceUtils
                        .getDoneCount(getActivity()) + "");
                orderDoneBubbleTv.setVisibility(View.VISIBLE);
            }

            if (getSellerCount() <= 0) {
                myReleaseItem.setRightValueTv2Visibility(View.GONE);
            } else {
                myReleaseItem.setRightValueTv2Visibility(View.VISIBLE);
                myReleaseItem.setRightValuesTv2Color(getResources().getColor(
                        R.color.b));
                myReleaseItem.setRightValueTv2Size(8);
                myReleaseItem.setRightValuesTv2Text(getSellerCount() + "");
            }

            if (PreferenceUtils.getBonusValidCount(getActivity()) <= 0) {
                couponTv.setText("0");
            } else {
                couponTv.setText(PreferenceUtils
                        .getBonusValidCount(getActivity()) + "");
            }
            if (Util.isEmpty(PreferenceUtils.getRedPacketCount(getActivity()))) {
                redPackageTv.setText("¥ 0");
            } else {
                redPackageTv.setText("¥ " + PreferenceUtils.getRedPacketCount(getActivity()));
            }
            if (Util.isEmpty(PreferenceUtils.getEarn(getActivity()))) {
                myEarnTv.setText("¥ 0");
            } else {
                myEarnTv.setText("¥ "
                        + PreferenceUtils.getEarn(getActivity()));
            }
            if (Util.isEmpty(PreferenceUtils.getRecycleEarn(getActivity()))) {
                myRecycleEarnTv.setText("¥ 0");
            } else {
                myRecycleEarnTv.setText("¥ "
                        + PreferenceUtils.getRecycleEarn(getActivity()));
            }
            // As in init, the logged-out check comes after the money texts so "--" wins.
            if (!PreferenceUtils.isLogin(getActivity())) {
                couponTv.setText("--");
                redPackageTv.setText("--");
                myEarnTv.setText("--");
                myRecycleEarnTv.setText("--");
            }
            handleHeadImgIv();
        }

        // Cleared on every completion, so a later failed request cannot redraw with stale success.
        isSuc = false;
    }

    /**
     * Stores the broadcast listener passed in by the host.
     */
    public void setOnReceiver(IOnBroadcastReceiverListener onReceiver) {
        this.onReceiver = onReceiver;
    }

    /**
     * Fixed page identifier "mine_view" returned to the base fragment.
     */
    @Override
    public String getPageId() {
        return "mine_view";
    }
}
