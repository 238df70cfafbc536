/*
 * Shows shop coupons split across three ShopCouponFrag pages in a ViewPager, each given a
 * "key_state" argument of "1", "2" or "3". Three tab labels sit above the pages with a sliding
 * indicator under them. A tab click, the "key_position" extra at launch and onNewIntent all select
 * a page. onPageSelected recolors the labels and calls startAnimation, which slides the indicator
 * from currIndex to the new page. A receiver alive from setContentView to onDestroy listens for
 * the coupon refresh broadcast and makes chosen pages reload. INSTANCE exposes the live activity
 * over the same span.
 */
package com.MIRIVO.sph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CleanPagerAdapter;
import com.MIRIVO.sph.fragment.ShopCouponFrag;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CouponManageAct extends BaseActivity implements OnClickListener,OnPageChangeListener{

    /**
     * Set in setContentView and cleared in onDestroy, so it is null whenever no instance is alive.
     */
    public static CouponManageAct INSTANCE;

    private ImageButton backBtn;
    private RelativeLayout indicatorLayout;
    private LinearLayout addBtn;
    private TextView titleTv;
    private TextView onlineTv,waitOnlineTv,offlineTv;
    private List<Fragment> fragments;
    public ViewPager viewPager;
    private int offset = 0;// 动画图片偏移量
    public int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    /**
     * Distance between the left edges of two adjacent tabs, computed as offset * 2 + bmpW in
     * startAnimation.
     */
    private int onebmpW;// 每个页卡的移动距离
    private RefreshReceiver refreshReceiver;
    private int curPosition;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_coupon_manage);
        registRefreshReceiver();
        INSTANCE = CouponManageAct.this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(INSTANCE != null){
            INSTANCE = null;
        }
        unregistRefreshReceiver();
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton)findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView)findViewById(R.id.top_bar_titleTv);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        addBtn = (LinearLayout) findViewById(R.id.act_coupon_manage_addBtn);
        viewPager = (ViewPager)findViewById(R.id.act_coupon_manage_list_viewpager);
        onlineTv = (TextView)findViewById(R.id.act_coupon_manage_online);
        waitOnlineTv = (TextView)findViewById(R.id.act_coupon_manage_waitOnline);
        offlineTv = (TextView)findViewById(R.id.act_coupon_manage_offline);
        indicatorLayout = (RelativeLayout)findViewById(R.id.act_coupon_manage_list_image);
    }

    @Override
    protected void init() {
        addBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        titleTv.setText("优惠券管理");
        onlineTv.setOnClickListener(this);
        waitOnlineTv.setOnClickListener(this);
        offlineTv.setOnClickListener(this);

        // Example: if dip2px returns 150 for 50 and 90 for 30 on a 1080 px screen, labelWidth =
        // (1080 - 90) / 3 = 330 and offset = (330 - 150) / 2 = 90. onebmpW is then 90 * 2 + 150 =
        // 330, one label width per page.
        bmpW = Util.dip2px(this, 50);
        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        int labelWidth= (screenW-Util.dip2px(this, 30))/3;
        offset = (labelWidth -bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);

        // Initial page, 0 when the extra is missing; the same key is read again in onNewIntent.
        curPosition = getIntent().getIntExtra("key_position", 0);
        fragments = new ArrayList<Fragment>();
        Fragment onlineFrag = new ShopCouponFrag();
        Bundle onlineArgs = new Bundle();
        onlineArgs.putString("key_state", "1");
        onlineFrag.setArguments(onlineArgs);
        fragments.add(onlineFrag);

        Fragment waitOnlineFrag = new ShopCouponFrag();
        Bundle waitOnlineArgs = new Bundle();
        waitOnlineArgs.putString("key_state", "2");
        waitOnlineFrag.setArguments(waitOnlineArgs);
        fragments.add(waitOnlineFrag);

        Fragment offlineFrag = new ShopCouponFrag();
        Bundle offlineArgs = new Bundle();
        offlineArgs.putString("key_state", "3");
        offlineFrag.setArguments(offlineArgs);;
        fragments.add(offlineFrag);


        viewPager.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(),fragments));
        viewPager.setOnPageChangeListener(this);
        // startAnimation is also called directly because ViewPager does not report onPageSelected
        // when the selected page does not change, as with position 0 at startup.
        viewPager.setCurrentItem(curPosition);
        startAnimation(curPosition);

    }
    /**
     * Runs the indicator from the slot for currIndex to the slot for position and records position
     * as the new currIndex. Example: with onebmpW 330, going from 0 to 2 moves it from 0 to 660
     * px.
     */
    public void startAnimation(int position) {
        onebmpW = offset * 2 + bmpW;// 每个页卡的移动距离
        // Both endpoints are absolute multiples of onebmpW, and currIndex must be read here before
        // the next line overwrites it.
        Animation animation = new TranslateAnimation(onebmpW * currIndex, onebmpW * position, 0, 0);
        currIndex = position;
        // Without fillAfter the indicator would jump back to its layout position after the 200 ms
        // animation.
        animation.setFillAfter(true);// true:图片停在动画结束位置
        animation.setDuration(200);
        indicatorLayout.startAnimation(animation);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_coupon_manage_addBtn:
                startActivity(ReleaseShopCouponAct.class);
                break;
            case R.id.act_coupon_manage_online:
                viewPager.setCurrentItem(0);
                break;
            case R.id.act_coupon_manage_waitOnline:
                viewPager.setCurrentItem(1);
                break;
            case R.id.act_coupon_manage_offline:
                viewPager.setCurrentItem(2);
                break;
            case R.id.top_bar_backBtn:
                back();
                break;
            default:
                break;
        }
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The selected label gets color b and the other two get c_767676; positions outside 0 to 2
     * only move the indicator.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                onlineTv.setTextColor(getResources().getColor(R.color.b));
                waitOnlineTv.setTextColor(getResources().getColor(R.color.c_767676));
                offlineTv.setTextColor(getResources().getColor(R.color.c_767676));
                break;
            case 1:
                onlineTv.setTextColor(getResources().getColor(R.color.c_767676));
                waitOnlineTv.setTextColor(getResources().getColor(R.color.b));
                offlineTv.setTextColor(getResources().getColor(R.color.c_767676));
                break;
            case 2:
                onlineTv.setTextColor(getResources().getColor(R.color.c_767676));
                waitOnlineTv.setTextColor(getResources().getColor(R.color.c_767676));
                offlineTv.setTextColor(getResources().getColor(R.color.b));
                break;
            default:
                break;
        }
        startAnimation(position);

    }

    /**
     * Page 2 is always refreshed. A negative position also refreshes pages 0 and 1, so all three
     * reload. Any other position refreshes that page and switches to it. A page whose refreshLv is
     * null is skipped.
     */
    private void refresh(int position){
        if (((ShopCouponFrag)fragments.get(2)).refreshLv != null) {
            ((ShopCouponFrag)fragments.get(2)).refreshLv.setRefreshing(true);
        }

        if (position < 0) {
            if (((ShopCouponFrag)fragments.get(0)).refreshLv != null) {
                ((ShopCouponFrag)fragments.get(0)).refreshLv.setRefreshing(true);
            }
            if (((ShopCouponFrag) fragments.get(1)).refreshLv != null) {
                ((ShopCouponFrag) fragments.get(1)).refreshLv
                        .setRefreshing(true);
            }
        } else {
            if (((ShopCouponFrag)fragments.get(position)).refreshLv != null) {
                ((ShopCouponFrag)fragments.get(position)).refreshLv
                        .setRefreshing(true);
            }
            viewPager.setCurrentItem(position);
        }
    }

    private void registRefreshReceiver() {
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    "com.MIRIVO.sph.action_refresh_shop_coupon");
            registerReceiver(refreshReceiver, intentFilter);
        }
    }


    /**
     * Empty body with no super call, so nothing is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch reselects its page from key_position, defaulting to 0, and moves the
        // indicator as init does.
        curPosition = intent.getIntExtra("key_position", 0);
        viewPager.setCurrentItem(curPosition);
        startAnimation(curPosition);

    }
    private void unregistRefreshReceiver() {
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null
                    && "com.MIRIVO.sph.action_refresh_shop_coupon".equals(intent.getAction())) {
                // A missing extra gives -1, which makes refresh reload every page without
                // switching pages.
                int position = intent.getIntExtra("key_position", -1);

                refresh(position);
            }

        }

    }
}
