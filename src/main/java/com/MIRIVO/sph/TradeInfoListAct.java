/*
 * Hosts five trade-list pages in a ViewPager, one TradeInFrag per tab, and gives each fragment its
 * tab through the key_page_index argument 0 to 4. Tab buttons move the pager, and the pager's
 * onPageSelected callback slides the cursor row under the chosen tab and checks the matching
 * RadioButton, so both kinds of input end in the same update. The starting tab comes from the
 * string extra tagId, which is parsed and clamped to 0..4 in init and again when a new intent
 * arrives. currIndex, set by startAnimation, records the page shown and decides which fragment
 * receives forwarded activity results.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;

import com.MIRIVO.sph.adapter.CleanPagerAdapter;
import com.MIRIVO.sph.fragment.TradeInFrag;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.dialog.TradeFirstDialog;

import java.util.ArrayList;
import java.util.List;

public class TradeInfoListAct extends BaseTouchBackActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private RadioButton allBtn;
    private RadioButton checkingBtn;
    private RadioButton backordersBtn;
    private RadioButton confirmPriceBtn;
    private RadioButton doneBtn;
    private ImageView cursorIv;
    private TableRow cursorLayout;
    /**
     * Number of tabs; the screen width is divided by this to get one tab's width for the cursor.
     */
    private final int pageSize = 5;
    private List<Fragment> fragments;
    /**
     * Left inset of the cursor image inside one tab slot, computed in init.
     */
    private int offset = 0;

    /**
     * Page the cursor was last moved to, and the start point of the next cursor animation.
     */
    private int currIndex = 0;
    private int bmpW;
    private TableRow.LayoutParams scrollp = null;
    private RadioGroup scrollRootView;
    private NetControllerV171 mNetController;
    private ImageButton backBtn;
    private Button rightBtn;
    private int onebmpW;
    private int defaultTag;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_trade);
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        rightBtn = (Button) findViewById(R.id.act_trade_rightBtn);
        vp = (ViewPager) findViewById(R.id.act_my_release_v230_vp);
        allBtn = (RadioButton) findViewById(R.id.act_my_release_v230_waittingCheckBtn);
        checkingBtn = (RadioButton) findViewById(R.id.act_my_release_v230_salesBtn);
        backordersBtn = (RadioButton) findViewById(R.id.act_my_release_v230_dealingBtn);
        confirmPriceBtn = (RadioButton) findViewById(R.id.act_my_release_v230_doneBtn);
        doneBtn = (RadioButton) findViewById(R.id.act_my_release_v230_refundBtn);
        cursorIv = (ImageView) findViewById(R.id.act_my_release_v230_cursorIv);
        scrollRootView = (RadioGroup) findViewById(R.id.act_my_release_v230_scrollRootView);
        cursorLayout = (TableRow) findViewById(R.id.act_my_release_v230_cursorLayout);

    }

    @Override
    protected void init() {
        allBtn.setText("全部");
        checkingBtn.setText("审核估价");
        backordersBtn.setText("待发货");
        confirmPriceBtn.setText("待确认价格");
        doneBtn.setText("已完成");

        // getStringExtra returns null when tagId is absent, and Integer.valueOf then throws
        // NumberFormatException, so a missing or non-numeric tag falls back to page 0; a number
        // outside 0..4, such as "7", is reset to 0 just below.
        try {
            defaultTag = Integer.valueOf(getIntent().getStringExtra("tagId"));
        } catch (NumberFormatException e) {
            defaultTag = 0;
        }
        if (defaultTag < 0 || defaultTag > 4) {
            defaultTag = 0;
        }
        defaultTag = defaultTag >= 0 && defaultTag <= 4 ? defaultTag : 0;

        backBtn.setOnClickListener(this);
        allBtn.setOnClickListener(this);
        checkingBtn.setOnClickListener(this);
        backordersBtn.setOnClickListener(this);
        confirmPriceBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        cursorIv.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        /* 初始化ImageView */
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.work_bottom).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: with widthPixels 1080, Util.dip2px returning 90 and a 40 px work_bottom image,
        // screenW is 990, one slot is 990 / 5 = 198, and offset is (198 - 40) / 2 = 79, which
        // centres the image in its slot.
        int screenW = dm.widthPixels - Util.dip2px(this, 3 * 10);// 获取分辨率宽度
        offset = (screenW / pageSize - bmpW) / 2;// 计算偏移量

        fragments = new ArrayList<Fragment>();

        TradeInFrag allFrag = new TradeInFrag();// 全部
        TradeInFrag checkingFrag = new TradeInFrag();// 审核估价
        TradeInFrag backordersFrag = new TradeInFrag();// 待发货
        TradeInFrag confirmPriceFrag = new TradeInFrag();// 待确认价格
        TradeInFrag doneFrag = new TradeInFrag();// 已完成

        Bundle allBundle = new Bundle();
        allBundle.putInt("key_page_index", 0);
        allFrag.setArguments(allBundle);

        Bundle checkingBundle = new Bundle();
        checkingBundle.putInt("key_page_index", 1);
        checkingFrag.setArguments(checkingBundle);

        Bundle backorderBundle = new Bundle();
        backorderBundle.putInt("key_page_index", 2);
        backordersFrag.setArguments(backorderBundle);

        Bundle confirmPriceBundle = new Bundle();
        confirmPriceBundle.putInt("key_page_index", 3);
        confirmPriceFrag.setArguments(confirmPriceBundle);

        Bundle doneBundle = new Bundle();
        doneBundle.putInt("key_page_index", 4);
        doneFrag.setArguments(doneBundle);

        // The position in this list is the page index, and it must match the order of the radio
        // buttons inside scrollRootView, because startAnimation reads each tab's label by child
        // index.
        fragments.add(allFrag);
        fragments.add(checkingFrag);
        fragments.add(backordersFrag);
        fragments.add(confirmPriceFrag);
        fragments.add(doneFrag);
        vp.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(), fragments));
        // This runs before the page listener is attached, so onPageSelected does not fire for the
        // first page. The cursor and tab are therefore updated by calling onPageSelected directly.
        vp.setCurrentItem(defaultTag);

        onPageSelected(defaultTag);

        vp.setOnPageChangeListener(this);

        // The first-trade flag is cleared only when the dialog is actually shown, so while the
        // link URL is empty this check runs again on every visit.
        if (PreferenceUtils.isFirstTrade(this)) {
            if (!Util.isEmpty(PreferenceUtils.getShowRecycleReleaseLinkUrl(this))) {
                showDialog();
                PreferenceUtils.setIsFirstTrade(this);
            }

        }

    }

    private void showDialog() {
        TradeFirstDialog dialog = new TradeFirstDialog(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_my_release_v230_waittingCheckBtn:
                // Switches pages without smooth scrolling; with the listener attached, the pager's
                // onPageSelected then moves the cursor and checks the button.
                vp.setCurrentItem(0, false);
                break;
            case R.id.act_my_release_v230_salesBtn:
                vp.setCurrentItem(1, false);
                break;
            case R.id.act_my_release_v230_dealingBtn:
                vp.setCurrentItem(2, false);
                break;
            case R.id.act_my_release_v230_doneBtn:
                vp.setCurrentItem(3, false);
                break;
            case R.id.act_my_release_v230_refundBtn:
                vp.setCurrentItem(4, false);
                break;
            case R.id.top_bar_backBtn:
                back();
                break;
            // Opens the returned-goods list with the same slide transition used for other screens.
            case R.id.act_trade_rightBtn:
                Intent intent = new Intent(this, TradeReturnGoodsAct.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                break;

            default:
                break;
        }
    }

    /**
     * Moves the cursor from the current tab to tab index and sizes it to that tab's label.
     * Continuing the init example, onebmpW is 79 * 2 + 40 = 198, one slot's width, so going from
     * tab 1 to tab 3 translates the row from 198 to 594 px, and setFillAfter keeps it there when
     * the 200 ms animation ends. currIndex is updated here, so calling this method is what records
     * the page shown.
     */
    private void startAnimation(int index) {
        onebmpW = offset * 2 + bmpW;
        Animation animation = new TranslateAnimation(onebmpW * currIndex, onebmpW * index, 0, 0);
        currIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorLayout.startAnimation(animation);
        // The layout params object is created once and reused; its width is reassigned only when
        // the cursor image's width differs from the width Util.getTextWidth reports for the label.
        if (scrollp == null) {
            scrollp = new TableRow.LayoutParams();
            scrollp.height = TableRow.LayoutParams.MATCH_PARENT;
        }
        int textWidth = Util.getTextWidth(((RadioButton) scrollRootView.getChildAt(index)).getText().toString(), 13, this);
        if (cursorIv.getWidth() != textWidth) {
            scrollp.width = textWidth;
            cursorIv.setLayoutParams(scrollp);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Called by the pager and also directly from init; a position outside 0..4 still animates the
     * cursor but checks no button.
     */
    @Override
    public void onPageSelected(int position) {
        startAnimation(position);
        switch (position) {
            case 0:
                allBtn.setChecked(true);
                break;
            case 1:
                checkingBtn.setChecked(true);
                break;
            case 2:
                backordersBtn.setChecked(true);
                break;
            case 3:
                confirmPriceBtn.setChecked(true);
                break;
            case 4:
                doneBtn.setChecked(true);
                break;

            default:
                break;
        }
    }

    /**
     * Returns the pager itself, so callers can change the page shown.
     */
    public ViewPager getVp() {
        return vp;
    }

    /**
     * Returns the fragment field itself, in page order.
     */
    public List<Fragment> getFragList() {
        return fragments;
    }

    /**
     * The superclass call is skipped, so nothing is written to outState for this activity or its
     * fragments.
     */
    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        // 不调用父类方法，不保存状态
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Parses tagId again with the same fallback to 0 as init. startAnimation is called
        // directly so the cursor is placed even when the pager does not report a page change.
        if (intent != null) {
            setIntent(intent);
            try {
                defaultTag = Integer.valueOf(getIntent().getStringExtra("tagId"));
            } catch (NumberFormatException e) {
                defaultTag = 0;
            }
            if (defaultTag < 0 || defaultTag > 4) {
                defaultTag = 0;
            }
            vp.setCurrentItem(defaultTag, false);
            startAnimation(defaultTag);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment at currIndex, the page the cursor was last moved to.
        fragments.get(currIndex).onActivityResult(requestCode, resultCode, data);
    }
}
