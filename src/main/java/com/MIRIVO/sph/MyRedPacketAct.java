/*
 * Shows four red-packet lists in a ViewPager, each paired with one radio button. A button click
 * moves the pager, and each page change checks the matching button and slides a cursor under it.
 * selectPosition holds the current tab: onClick uses it to skip a click on the tab already shown,
 * and startAnim uses it as the start of the slide. The order of the fragments list sets the index
 * from 0 to 3 that every switch relies on.
 */
package com.MIRIVO.sph;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CleanPagerAdapter;
import com.MIRIVO.sph.fragment.AllRedPacketFrag;
import com.MIRIVO.sph.fragment.NotUseRedPacketFrag;
import com.MIRIVO.sph.fragment.OverdueRedPacketFrag;
import com.MIRIVO.sph.fragment.UsedRedPacketFrag;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 */
public class MyRedPacketAct extends BaseTouchBackActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
    
    private ImageButton backBtn;
    private TextView titleTv;
    private RadioButton allBtn;
    private RadioButton notUseBtn;
    private RadioButton usedBtn;
    private RadioButton overdueBtn;
    private ViewPager vp;
    
    //cursor
    private ImageView cursorIv;
    /**
     * Pixel width of one tab slot; startAnim works it out again on every call.
     */
    private int onebmpW;
    private LinearLayout cursorLayout;
    /**
     * Cursor layout params, created on the first animation and reused after that.
     */
    private LinearLayout.LayoutParams curlp;

    
    //cursor position
    private int selectPosition;
    
    /**
     * Holds AllRedPacketFrag, NotUseRedPacketFrag, UsedRedPacketFrag and OverdueRedPacketFrag in
     * that order; these indices must match the cases in onClick and onPageSelected.
     */
    private List<Fragment> fragments;
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.act_red_packet);
    }

    @Override
    protected void findView() {
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        allBtn = (RadioButton) findViewById(R.id.act_red_packet_allBtn);
        notUseBtn = (RadioButton) findViewById(R.id.act_red_packet_notuseBtn);
        usedBtn = (RadioButton) findViewById(R.id.act_red_packet_usedBtn);
        overdueBtn = (RadioButton) findViewById(R.id.act_red_packet_overdueBtn);
        vp = (ViewPager) findViewById(R.id.act_red_packet_vp);
        //cursor
        cursorIv = (ImageView) findViewById(R.id.act_red_packet_cursorIv);
        cursorLayout = (LinearLayout) findViewById(R.id.act_red_packet_cursorLayout);
        
    }

    @Override
    protected void init() {
        titleTv.setText("我的红包");
        backBtn.setOnClickListener(this);
        fragments = new ArrayList<Fragment>();
        Fragment allFrag = new AllRedPacketFrag();
        Fragment notUseFrag = new NotUseRedPacketFrag();
        Fragment usedFrag = new UsedRedPacketFrag();
        Fragment overdueFrag = new OverdueRedPacketFrag();
        fragments.add(allFrag);
        fragments.add(notUseFrag);
        fragments.add(usedFrag);
        fragments.add(overdueFrag);
        
        allBtn.setOnClickListener(this);
        notUseBtn.setOnClickListener(this);
        usedBtn.setOnClickListener(this);
        overdueBtn.setOnClickListener(this);
        
        vp.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(),fragments));
        // selectPosition is still 0 here, and the listener is only added on the next line, so the
        // first page opens without a cursor animation.
        vp.setCurrentItem(selectPosition);
        vp.setOnPageChangeListener(this);
      
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.act_red_packet_allBtn:
            // Skipped when the tab is already shown; otherwise the page change calls
            // onPageSelected, which checks the button and moves the cursor.
            if(selectPosition != 0){
                vp.setCurrentItem(0);
            }
            break;
        case R.id.act_red_packet_notuseBtn:
            if(selectPosition != 1){
                vp.setCurrentItem(1);
            }
            break;
        case R.id.act_red_packet_usedBtn:
            if(selectPosition != 2){
                vp.setCurrentItem(2);
            }
            break;
        case R.id.act_red_packet_overdueBtn:
            if(selectPosition != 3){
                vp.setCurrentItem(3);
            }
            break;
        case R.id.top_bar_backBtn:
            back();
            break;
        default:
            break;
        }
        
    }
    
    //viewpager
    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs before the buttons are checked; the animation reads the old selectPosition before
        // it is overwritten.
        startAnim(position);
        switch (position) {
        case 0:
            allBtn.setChecked(true);
            break;
        case 1:
            notUseBtn.setChecked(true);
            break;
        case 2:
            usedBtn.setChecked(true);
            break;
        case 3:
            overdueBtn.setChecked(true);
            break;

        default:
            break;
        }
    }
    
    private void startAnim(int index) {
        // Example: with a screen 1080 px wide, and if dip2px of 90 gives 270, each slot is (1080 -
        // 270) / 4 = 202 px.
        onebmpW = (Util.getwidth(this) - Util.dip2px(this, 45*2))/4;
        Animation mAnimation = new TranslateAnimation(
                onebmpW * selectPosition, onebmpW *index, 0, 0);
        // A TranslateAnimation does not move the view's layout position, so fillAfter is what
        // keeps the cursor drawn at the end point.
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(200);
        // Must come after the animation is built, since the animation's start value reads the old
        // position.
        selectPosition = index;
        cursorLayout.startAnimation(mAnimation);
        if (curlp == null) {
            curlp = new LinearLayout.LayoutParams(
                    Util.dip2px(this, 28), 3);
        }
        // The cursor is 28 dp wide under the first tab and 42 dp under the others, with a height
        // of 3 px; the params are only applied again when the width changes.
        if (index == 0) {
            if (curlp.width != Util.dip2px(this, 28)) {
                curlp.width = Util.dip2px(this, 28);
                cursorIv.setLayoutParams(curlp);
            }
        }
        else {
            if (curlp.width != Util.dip2px(this, 42)) {
                curlp.width = Util.dip2px(this, 42);
                cursorIv.setLayoutParams(curlp);
            }
        }

    }
}
