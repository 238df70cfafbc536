/*
 * Hosts a four-page ViewPager of GoodsControlFrag pages, a row of four radio buttons above it, and
 * a cursor strip that slides under the chosen button. Each page is built with its own integer
 * under "key_tags", and the opening page comes from the same key in the launching intent. Tapping
 * a button, swiping a page and choosing the opening page all end in startAnimation. That method
 * moves the cursor, resizes it to the button's label and checks the matching button. currIndex
 * remembers where the cursor sits, so each move starts from the last one, and init may also show a
 * one-time promotional dialog driven by stored preferences.
 */
package com.MIRIVO.sph;

import android.graphics.BitmapFactory;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CleanPagerAdapter;
import com.MIRIVO.sph.fragment.GoodsControlFrag;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.dialog.SecondGoodsWarmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理<br>
 *
 */
public class GoodsControlAct extends BaseTouchBackActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageButton backBtn;             //返回按钮
    private TextView titleTv;                //标题

    private final int pageSize = 4;          //页卡个数
    private RadioButton waittingCheckBtn;    //待审核
    private RadioButton salesBtn;            //在售
    private RadioButton downBtn;             //已下架
    private RadioButton noPassBtn;           //审核不通过
    /**
     * Half of the spare width around the cursor image inside one tab's share of the screen;
     * computed once in init and read by startAnimation.
     */
    private int offset = 0;                           // 动画图片偏移量
    /**
     * Page the cursor last moved to; startAnimation reads it as the start of the next translation
     * before overwriting it.
     */
    private int currIndex = 0;                        // 当前页卡编号
    private ViewPager vp;

    private ImageView cursorIv;
    private int bmpW;
    private RadioGroup scrollRootView;
    private LinearLayout cursorLayout;
    /**
     * Layout params for the cursor image, created on the first startAnimation and reused
     * afterwards.
     */
    private LinearLayout.LayoutParams scrollp = null;

    private List<Fragment> fragments;
    private NetControllerV171 mNetController;
    private int defaultTag;

    /**
     * Pixel distance between neighbouring tab positions, recomputed as offset * 2 + bmpW on each
     * startAnimation.
     */
    private int onebmpW;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_goods_control);
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        vp = (ViewPager) findViewById(R.id.act_goods_control_vp);
        waittingCheckBtn = (RadioButton) findViewById(R.id.act_goods_control_waittingCheckBtn);
        salesBtn = (RadioButton) findViewById(R.id.act_goods_control_salesBtn);
        downBtn = (RadioButton) findViewById(R.id.act_goods_control_downBtn);
        noPassBtn = (RadioButton) findViewById(R.id.act_goods_control_noPassBtn);
        cursorIv = (ImageView) findViewById(R.id.act_goods_control_cursorIv);
        scrollRootView = (RadioGroup) findViewById(R.id.act_goods_control_scrollRootView);
        cursorLayout = (LinearLayout) findViewById(R.id.act_goods_control_cursorLayout);

        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void init() {
        titleTv.setText("商品管理");
        waittingCheckBtn.setText("待审核");
        salesBtn.setText("在售");
        downBtn.setText("已下架");
        noPassBtn.setText("审核不通过");

        try {//初始化默认界面
            // A missing extra makes Integer.valueOf(null) throw NumberFormatException too, so both
            // a missing and a non-numeric value fall back to page 0.
            defaultTag = Integer.valueOf(getIntent().getStringExtra("key_tags"));
        } catch (NumberFormatException e) {
            defaultTag = 0;
        }
        // Values outside 0..3, such as "7" or "-1", also become 0, so setCurrentItem never
        // receives an index past the four pages.
        defaultTag = (defaultTag < 0 || defaultTag > pageSize - 1) ? 0 : defaultTag;

        backBtn.setOnClickListener(this);
        waittingCheckBtn.setOnClickListener(this);
        salesBtn.setOnClickListener(this);
        downBtn.setOnClickListener(this);
        noPassBtn.setOnClickListener(this);
        cursorIv.setOnClickListener(this);

        /** 初始化动画移动偏移量 */
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.work_bottom).getWidth();// 获取图片宽度


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 减一个左右间距*2的宽度再初始化偏移量
        int screenW = dm.widthPixels - Util.dip2px(this, 25 * 4);
        // Example: if screenW comes to 780 px and bmpW is 60 px, each tab's share is 780 / 4 = 195
        // and offset = (195 - 60) / 2 = 67, giving onebmpW = 194 later.
        offset = (screenW / pageSize - bmpW) / 2;// 计算偏移量

        //prepare data
        fragments = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            GoodsControlFrag frag = new GoodsControlFrag();
            Bundle bundle = new Bundle();
            // The four fragments differ only in the integer stored under "key_tags" in their
            // arguments, in the same order as the radio buttons.
            switch (i) {
                case 0:
                    bundle.putInt("key_tags", 11);
                    break;
                case 1:
                    bundle.putInt("key_tags", 31);
                    break;
                case 2:
                    bundle.putInt("key_tags", 38);
                    break;
                case 3:
                    bundle.putInt("key_tags", 12);
                    break;
                default:
                    break;
            }
            frag.setArguments(bundle);
            fragments.add(frag);
        }
        vp.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(), fragments));
        // The page-change listener is attached only afterwards, so onPageSelected does not fire
        // for the opening page and startAnimation is called directly to place the cursor and check
        // its button.
        vp.setCurrentItem(defaultTag);
        startAnimation(defaultTag);

        vp.setOnPageChangeListener(this);



		/*判断信息是否完整*/
        if (!Util.isEmpty(PreferenceUtils.getPublishListAdvPicUrl(this),PreferenceUtils.getPublishListAdvLinkUrl(this))) {

            //获取弹框显示的变量
            final boolean isShow = PreferenceUtils.isShowPublishDialog(this);

            //判断是否需要弹出
            if(isShow) {

                // The flag is cleared before showing, so the dialog appears once and stays hidden
                // on later visits until the preference is set back to true.
                PreferenceUtils.setShowPublishDialog(this,false);

				/*申明弹框*/
                SecondGoodsWarmDialog hintDialog = new SecondGoodsWarmDialog(this, R.style.dialog);


				/*-----------弹出弹框-------------*/
                hintDialog.showDialog(PreferenceUtils.getPublishListAdvPicUrl(this),true, PreferenceUtils.getPublishListAdvLinkUrl(this));

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.act_goods_control_waittingCheckBtn:
            // The page changes without smooth scrolling; onPageSelected may then call
            // startAnimation again, but currIndex already equals the target, so that second
            // translation starts and ends at the same spot.
            vp.setCurrentItem(0, false);
            startAnimation(0);
            break;
        case R.id.act_goods_control_salesBtn:
            vp.setCurrentItem(1, false);
            startAnimation(1);
            break;
        case R.id.act_goods_control_downBtn:
            vp.setCurrentItem(2, false);
            startAnimation(2);
            break;
        case R.id.act_goods_control_noPassBtn:
            vp.setCurrentItem(3, false);
            startAnimation(3);
            break;
        case R.id.top_bar_backBtn:
            back();
            break;
        }
    }

    /**
     * Slides cursorLayout from the current tab to position over 200 ms, sizes the cursor image to
     * that tab's label and checks the matching radio button, so taps and swipes leave the same
     * state.
     */
    private void startAnimation(int position) {


        onebmpW = offset * 2 + bmpW;

        // Example with onebmpW = 194: moving from tab 0 to tab 2 translates x from 0 to 388 px.
        // currIndex must be read here, before the next line replaces it.
        Animation animation =
                new TranslateAnimation(currIndex * onebmpW, position * onebmpW, 0,
                        0);
        currIndex = position;
        animation.setFillAfter(true);// true:图片停在动画结束位置
        animation.setDuration(200);
        cursorLayout.startAnimation(animation);
        if (null == scrollp) {
            scrollp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);//layout_height
            scrollp.height = LinearLayout.LayoutParams.MATCH_PARENT;//layout_height
        }
        // Measures the label of the radio group's child at position, so the group's children must
        // follow page order. The params are reassigned only when the width differs, which avoids a
        // relayout on every move.
        int textWidth = Util.getTextWidth(((TextView) scrollRootView.getChildAt(position)).getText().toString(), 13, this);
        if (cursorIv.getWidth() != textWidth) {
            scrollp.width = textWidth;
            cursorIv.setLayoutParams(scrollp);
        }
        switch (position) {
        case 0:
            waittingCheckBtn.setChecked(true);
            break;
        case 1:
            salesBtn.setChecked(true);
            break;
        case 2:
            downBtn.setChecked(true);
            break;
        case 3:
            noPassBtn.setChecked(true);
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

    @Override
    public void onPageSelected(int position) {
        startAnimation(position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Expose the pager and fragment list built in init; both are still null before init has run.
     */
    public ViewPager getVp() {
        return vp;
    }

    public List<Fragment> getFragList() {
        return fragments;
    }

    @Override
    protected void back() {
        // Reports the back action through ScUtil before the base class handles it.
        ScUtil.scTrackBack(this,0);
        super.back();
    }
}
