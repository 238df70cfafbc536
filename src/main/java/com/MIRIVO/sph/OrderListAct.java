/*
 * Shows a user's orders as five tabs in a ViewPager: all, unpaid, unshipped, unreceived and done.
 * A cursor bar slides under the selected tab. The title opens a panel of three rows that switch
 * orderType between all orders, maintenance orders and idle orders. init reads the start tab from
 * the "tagId" extra and the type from "orderType", then builds the fragments in a fixed order;
 * onPageSelected and refresh cast by that index. Tab taps, swipes and onNewIntent all go through
 * startAnimation, which keeps currIndex. Type changes, the "com.MIRIVO.sph.action_refresh_order"
 * broadcast and a RESULT_OK activity result all call refresh.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CleanPagerAdapter;
import com.MIRIVO.sph.fragment.AllOrderFragment;
import com.MIRIVO.sph.fragment.DoneOrderFragment;
import com.MIRIVO.sph.fragment.WaitDeliverOrderFragment;
import com.MIRIVO.sph.fragment.WaitReceiptOrderFragment;
import com.MIRIVO.sph.fragment.WaitpayOrderFragment;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.dialog.ReleaseHintDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderListAct extends BaseTouchBackActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Number of tabs; the usable screen width is split into this many equal slots for the cursor,
     * so it must match the five fragments added in init.
     */
    private static final int PAGESIZE = 5;
    public ViewPager viewPager;
    private TextView allT, notmoneyT, nosendT, nogotT, doneT;
    private List<Fragment> fragments;
    /**
     * Horizontal margin on each side of the cursor bitmap inside one tab slot, computed in init as
     * half of the slot width minus the bitmap width.
     */
    private int offset = 0;// 动画图片偏移量
    private int bmpW;// 动画图片宽度
    private RelativeLayout cursorLayout;
    /**
     * Tab the cursor currently sits on. It is the start point of the next cursor animation, and it
     * picks the fragment that receives onActivityResult.
     */
    public int currIndex = 0;// 当前页卡编号
    private ImageButton backBtn;
    private TextView titleTv;
    private LinearLayout titleLayout;
    /**全部订单，闲置订单，养护订单*/
    private TableRow allBtn, secondBtn, maintainBtn;
    private View bottomView;
    /**
     * 0 shows all orders, 1 maintenance orders and 2 idle orders, going by the titles set for each
     * value. It is set from the intent in init and by the selector rows in onClick.
     */
    public int orderType;
    private ImageView allRightIv, maintainRightIv, secondRightIv;
    /**
     * Page index taken from the "tagId" extra and passed straight to setCurrentItem.
     */
    private int orderState;
    /**
     * Static handle to the live activity. It is set in setContentView, set again in onResume if it
     * was cleared, and nulled in onDestroy.
     */
    public static OrderListAct INSTANCE;

    /**滚动条*/
    private ImageView scrollBottomLine;
    private RelativeLayout.LayoutParams scrollLlp; // 滚动条布局对象
    /**
     * Distance in pixels between two neighbouring tab slots, which is the step the cursor moves
     * per tab.
     */
    private int onebmpW;
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.maintain_order_list);
        // Registered as soon as the layout is set and unregistered in onDestroy, so refresh
        // broadcasts reach the activity for its whole lifetime.
        registRefreshReceiver();
        INSTANCE = this;
        
    }

    @Override
    protected void findView() {
        // Every view looked up here is used by init and onClick, so this hook has to run before
        // init.
        viewPager = (ViewPager) findViewById(R.id.maintain_order_list_viewpager);
        allT = (TextView) findViewById(R.id.maintain_order_list_all);
        notmoneyT = (TextView) findViewById(R.id.maintain_order_list_notmoney);
        nosendT = (TextView) findViewById(R.id.maintain_order_list_nosend);
        nogotT = (TextView) findViewById(R.id.maintain_order_list_nogot);
        doneT = (TextView) findViewById(R.id.maintain_order_list_done);
        cursorLayout = (RelativeLayout) findViewById(R.id.maintain_order_list_image);
        backBtn = (ImageButton) findViewById(R.id.top_bar_order_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_order_titleTv);
        findViewById(R.id.top_bar_order_rightBtn).setVisibility(View.VISIBLE);//set right btn visible
        titleLayout = (LinearLayout) findViewById(R.id.maintain_order_list_titleLayout);
        allBtn = (TableRow) findViewById(R.id.maintain_order_list_allBtn);
        maintainBtn = (TableRow) findViewById(R.id.maintain_order_list_maintainBtn);
        secondBtn = (TableRow) findViewById(R.id.maintain_order_list_secondBtn);
        allRightIv = (ImageView) findViewById(R.id.maintain_order_list_allImg);
        secondRightIv = (ImageView) findViewById(R.id.maintain_order_list_secondImg);
        maintainRightIv = (ImageView) findViewById(R.id.maintain_order_list_maintainImg);
        bottomView = findViewById(R.id.maintain_order_list_bottomView);
        scrollBottomLine = (ImageView) findViewById(R.id.maintain_order_list_bottomLine);
    }

    @Override
    protected void init() {
        backBtn.setOnClickListener(this);
        allT.setOnClickListener(this);
        notmoneyT.setOnClickListener(this);
        nogotT.setOnClickListener(this);
        nosendT.setOnClickListener(this);
        doneT.setOnClickListener(this);
        titleTv.setOnClickListener(this);
        allBtn.setOnClickListener(this);
        maintainBtn.setOnClickListener(this);
        secondBtn.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        // The cursor bitmap is decoded only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.work_bottom).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The usable width leaves out 60dp of the screen. For example, a 1080 px screen at density
        // 3 gives 1080 - 180 = 900 px, a 180 px slot per tab, and with a 40 px bitmap an offset of
        // (180 - 40) / 2 = 70.
        int screenW = dm.widthPixels - Util.dip2px(this, 60);
        offset = (screenW / PAGESIZE - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        
        orderType = getIntent().getIntExtra("orderType", 0);
        orderState = getIntent().getIntExtra("tagId", 0);
        // The order here fixes the tab index: 0 all, 1 unpaid, 2 unshipped, 3 unreceived, 4 done.
        // onPageSelected and refresh cast fragments.get(i) to these exact classes.
        fragments = new ArrayList<Fragment>();
        fragments.add(new AllOrderFragment());
        fragments.add(new WaitpayOrderFragment());
        fragments.add(new WaitDeliverOrderFragment());
        fragments.add(new WaitReceiptOrderFragment());
        fragments.add(new DoneOrderFragment());

        viewPager.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(this);

        // startAnimation is called directly as well, so the cursor and currIndex match the opening
        // tab even when the pager reports no page change. currIndex is still 0 here, so the cursor
        // slides from slot 0.
        viewPager.setCurrentItem(orderState);
        startAnimation(orderState);

        // Any other orderType leaves the title and the check marks as the layout defines them.
        switch (orderType) {
            case 0:
                titleTv.setText("我的订单");
                allRightIv.setVisibility(View.VISIBLE);
                secondRightIv.setVisibility(View.GONE);
                maintainRightIv.setVisibility(View.GONE);
                break;
            case 1:
                titleTv.setText("养护订单");
                allRightIv.setVisibility(View.GONE);
                secondRightIv.setVisibility(View.GONE);
                maintainRightIv.setVisibility(View.VISIBLE);
                break;
            case 2:
                titleTv.setText("闲置订单");
                allRightIv.setVisibility(View.GONE);
                secondRightIv.setVisibility(View.VISIBLE);
                maintainRightIv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Puts the static handle back if onDestroy of another instance cleared it while this one
        // stayed alive.
        if (INSTANCE == null) {
            INSTANCE = this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (INSTANCE != null) {
            INSTANCE = null;
        }
        // Pairs with registRefreshReceiver in setContentView.
        unregistRefreshReceiver();
    }

    /** 动画 */
    public void startAnimation(int position) {
        // With the example numbers from init, 70 * 2 + 40 = 180 px per tab.
        onebmpW = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        // The cursor moves from the old slot to the new one. Going from tab 1 to tab 3 at 180 px
        // per tab animates x from 180 to 540.
        Animation animation = new TranslateAnimation(onebmpW * currIndex, onebmpW * position, 0, 0);
        // currIndex is updated only after the animation is built, because the old value is needed
        // as the start point.
        currIndex = position;
        // Keeps the cursor at its end position after the 200 ms animation, since a
        // TranslateAnimation does not move the view's real layout.
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorLayout.startAnimation(animation);
        
        // Built once and reused. Height is a raw 3 pixels.
        if (scrollLlp == null) {
            scrollLlp = new RelativeLayout.LayoutParams(Util.dip2px(this, 50), 3); // 已知控件宽高
            scrollLlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE); // 布局参数设置居中显示
        }
        // The underline is 24sp wide under the first tab and 36sp under every other tab. Layout
        // params are only set again when the measured width differs, which avoids a relayout per
        // tap; before the first layout getWidth is 0, so the first call always sets them.
        if (position == 0) {
            if (scrollBottomLine.getWidth() != Util.sp2px(this, 24)) {
                scrollLlp.width = Util.sp2px(this, 24);
                scrollBottomLine.setLayoutParams(scrollLlp); // 给控件设置布局参数
            }
        } else {
            if (scrollBottomLine.getWidth() != Util.sp2px(this, 36)) {
                scrollLlp.width = Util.sp2px(this, 36);
                scrollBottomLine.setLayoutParams(scrollLlp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // startAnimation runs before setCurrentItem here, while the other tabs do the reverse.
            // In both cases a real page change makes the pager call onPageSelected, which runs
            // startAnimation again with currIndex already at the target, so the second animation
            // stays in place.
            case R.id.maintain_order_list_all:// 全部订单
                startAnimation(0);
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.maintain_order_list_notmoney:// 未付款订单
                viewPager.setCurrentItem(1, false);
                startAnimation(1);
                break;
            case R.id.maintain_order_list_nosend:// 未发货
                viewPager.setCurrentItem(2, false);
                startAnimation(2);
                break;
            case R.id.maintain_order_list_nogot:// 未收货
                viewPager.setCurrentItem(3, false);
                startAnimation(3);
                break;
            case R.id.maintain_order_list_done:// 已完成
                viewPager.setCurrentItem(4, false);
                startAnimation(4);
                break;
            // The three selector rows each set orderType, move the check mark, close the selector
            // panel, change the title and put every tab into refreshing state.
            case R.id.maintain_order_list_allBtn:
                orderType = 0;
                allRightIv.setVisibility(View.VISIBLE);
                secondRightIv.setVisibility(View.GONE);
                maintainRightIv.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                titleTv.setText("我的订单");
                refresh();
                break;
            case R.id.maintain_order_list_secondBtn:
                orderType = 2;
                allRightIv.setVisibility(View.GONE);
                secondRightIv.setVisibility(View.VISIBLE);
                maintainRightIv.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                titleTv.setText("闲置订单");
                refresh();
                break;
            case R.id.maintain_order_list_maintainBtn:
                orderType = 1;
                allRightIv.setVisibility(View.GONE);
                secondRightIv.setVisibility(View.GONE);
                maintainRightIv.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                titleTv.setText("养护订单");
                refresh();
                break;
            // Tapping the area below the selector panel closes the panel.
            case R.id.maintain_order_list_bottomView:
                titleLayout.setVisibility(View.GONE);
                break;
            case R.id.top_bar_order_backBtn:
                // The back button first closes an open selector panel and only leaves the screen
                // when the panel is hidden.
                if (titleLayout.getVisibility() == View.VISIBLE) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    back();
                }
                break;
            case R.id.top_bar_order_titleTv:
                // Tapping the title opens the order-type selector panel.
                titleLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.top_bar_order_rightBtn:
                showTipDialog();
                break;
            default:
                break;
        }
    }

    private ReleaseHintDialog hintDialog;
    /**
     * The dialog is created on first use and reused after that.
     */
    private void showTipDialog() {
        if (hintDialog == null) {
            hintDialog = new ReleaseHintDialog(this);
        }
        hintDialog.showDialog(3);
    }

    // onPageSelected 页卡切换后调用
    public void onPageSelected(int position) {
        // The selected tab label gets color b and the other four get color e. If that fragment's
        // isCanloading flag is set and its refresh view already exists, the refresh view is put
        // into refreshing state.
        switch (position) {
            case 0:
                allT.setTextColor(getResources().getColor(R.color.b));
                notmoneyT.setTextColor(getResources().getColor(R.color.e));
                nosendT.setTextColor(getResources().getColor(R.color.e));
                nogotT.setTextColor(getResources().getColor(R.color.e));
                doneT.setTextColor(getResources().getColor(R.color.e));
                // The cast depends on the fragment order set in init.
                if (((AllOrderFragment) fragments.get(position)).isCanloading) {
                    if (((AllOrderFragment) fragments.get(position)).refreshView != null) {
                        ((AllOrderFragment) fragments.get(position)).refreshView.setRefreshing(true);
                    }
                }
                break;
            case 1:
                allT.setTextColor(getResources().getColor(R.color.e));
                notmoneyT.setTextColor(getResources().getColor(R.color.b));
                nosendT.setTextColor(getResources().getColor(R.color.e));
                nogotT.setTextColor(getResources().getColor(R.color.e));
                doneT.setTextColor(getResources().getColor(R.color.e));
                if (((WaitpayOrderFragment) fragments.get(position)).isCanloading) {
                    if (((WaitpayOrderFragment) fragments.get(position)).refreshView != null) {
                        ((WaitpayOrderFragment) fragments.get(position)).refreshView.setRefreshing(true);
                    }
                }
                break;
            case 2:
                allT.setTextColor(getResources().getColor(R.color.e));
                notmoneyT.setTextColor(getResources().getColor(R.color.e));
                nosendT.setTextColor(getResources().getColor(R.color.b));
                nogotT.setTextColor(getResources().getColor(R.color.e));
                doneT.setTextColor(getResources().getColor(R.color.e));
                if (((WaitDeliverOrderFragment) fragments.get(position)).isCanloading) {
                    if (((WaitDeliverOrderFragment) fragments.get(position)).refreshView != null) {
                        ((WaitDeliverOrderFragment) fragments.get(position)).refreshView.setRefreshing(true);
                    }
                }
                break;
            case 3:
                allT.setTextColor(getResources().getColor(R.color.e));
                notmoneyT.setTextColor(getResources().getColor(R.color.e));
                nosendT.setTextColor(getResources().getColor(R.color.e));
                nogotT.setTextColor(getResources().getColor(R.color.b));
                doneT.setTextColor(getResources().getColor(R.color.e));
                if (((WaitReceiptOrderFragment) fragments.get(position)).isCanloading) {
                    if (((WaitReceiptOrderFragment) fragments.get(position)).refreshView != null) {
                        ((WaitReceiptOrderFragment) fragments.get(position)).refreshView.setRefreshing(true);
                    }
                }
                break;
            case 4:
                allT.setTextColor(getResources().getColor(R.color.e));
                notmoneyT.setTextColor(getResources().getColor(R.color.e));
                nosendT.setTextColor(getResources().getColor(R.color.e));
                nogotT.setTextColor(getResources().getColor(R.color.e));
                doneT.setTextColor(getResources().getColor(R.color.b));
                if (((DoneOrderFragment) fragments.get(position)).isCanloading) {
                    if (((DoneOrderFragment) fragments.get(position)).refreshView != null) {
                        ((DoneOrderFragment) fragments.get(position)).refreshView.setRefreshing(true);
                    }
                }
                break;
        }
        // Runs for swipes and for setCurrentItem calls alike, which keeps the cursor and currIndex
        // in step with the pager.
        startAnimation(position);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * super is not called, so the activity saves no instance state, including the fragment
     * manager's.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment on the current tab receives the result.
        fragments.get(currIndex).onActivityResult(requestCode, resultCode, data);
        // After a successful result, every tab is refreshed, not just the current one.
        if (resultCode == RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the top bar back button: an open selector panel is closed first.
        if (titleLayout.getVisibility() == View.VISIBLE) {
            titleLayout.setVisibility(View.GONE);
        } else {
            back();
        }
    }

    /**
     * Puts all five tabs into refreshing state, skipping any fragment whose refreshView is still
     * null. The index-based casts follow the order set in init.
     */
    private void refresh() {
        if (((AllOrderFragment) fragments.get(0)).refreshView != null) {
            ((AllOrderFragment) fragments.get(0)).refreshView.setRefreshing(true);
        }
        if (((WaitpayOrderFragment) fragments.get(1)).refreshView != null) {
            ((WaitpayOrderFragment) fragments.get(1)).refreshView.setRefreshing(true);
        }
        if (((WaitDeliverOrderFragment) fragments.get(2)).refreshView != null) {
            ((WaitDeliverOrderFragment) fragments.get(2)).refreshView.setRefreshing(true);
        }
        if (((WaitReceiptOrderFragment) fragments.get(3)).refreshView != null) {
            ((WaitReceiptOrderFragment) fragments.get(3)).refreshView.setRefreshing(true);
        }
        if (((DoneOrderFragment) fragments.get(4)).refreshView != null) {
            ((DoneOrderFragment) fragments.get(4)).refreshView.setRefreshing(true);
        }
    }

    private void registRefreshReceiver() {
        // The null check prevents a second registration of the same receiver if this is called
        // again.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter filter = new IntentFilter("com.MIRIVO.sph.action_refresh_order");
            registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the tab is read from the new intent; orderType keeps its current value.
        orderState = intent.getIntExtra("tagId", 0);
        viewPager.setCurrentItem(orderState);
        startAnimation(orderState);
    }

    private RefreshReceiver refreshReceiver;

    private void unregistRefreshReceiver() {
        // refreshReceiver is not reset to null afterwards, so calling registRefreshReceiver later
        // on this instance would not register it again.
        if (refreshReceiver != null)
            unregisterReceiver(refreshReceiver);
    }

    /**
     * Inner class, so onReceive can call the activity's refresh directly; a receiver registered
     * this way runs on the main thread.
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and any action other than the order-refresh action.
            if (intent != null && intent.getAction() != null) {
                if ("com.MIRIVO.sph.action_refresh_order".equals(intent.getAction())) {
                    refresh();
                }
            }
        }
    }

	@Override
	protected void back() {
		// Reports the back navigation before the base class handles it.
		ScUtil.scTrackBack(this, 0);
		super.back();
	}
}
