/*
 * Shows the sold-goods screen, a ViewPager filled by GoodsSaledControlAdapter with a
 * PagerSlidingTabStrip bound to it, opening on a tab index taken from the launching intent. The
 * tag field starts from that intent and is then kept in step with the selected page. Activity
 * results are therefore forwarded to the fragment for the tab currently on screen.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.GoodsSaledControlAdapter;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.ScUtil;
import com.MIRIVO.sph.widget.indicator.PagerSlidingTabStrip;

/**
 * 我卖出的
 *
 */
public class GoodsSaledControlAct extends BaseTouchBackActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    private ImageButton backBtn;             //返回按钮
    private TextView titleTv;                //标题

    private PagerSlidingTabStrip      tabIndicator;

    private ViewPager vp;
    /**
     * Index of the selected tab, within 0..5 after init and updated on every page change.
     */
    private int tag;
    private GoodsSaledControlAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_goods_saled_control);
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        tabIndicator = (PagerSlidingTabStrip) findViewById(R.id.act_goods_saled_control_tabs);
        vp = (ViewPager) findViewById(R.id.act_goods_saled_control_vp);
    }

    @Override
    protected void init() {
        try {//初始化默认界面
            // A missing or non-numeric "key_tags" extra throws NumberFormatException and lands on
            // tab 0; values outside 0..5, such as 6, are reset to 0 as well.
            tag = Integer.valueOf(getIntent().getStringExtra("key_tags"));
        } catch (NumberFormatException e) {
            tag = 0;
        }
        tag = (tag < 0 || tag > 5) ? 0 : tag;

        backBtn.setOnClickListener(this);
        titleTv.setText("我卖出的");

        initIndicator();

        adapter = new GoodsSaledControlAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(this);
        // The strip is bound only after the adapter is set. After the pager jumps to the opening
        // tab, that index is passed to the strip so its highlight matches.
        tabIndicator.setViewPager(vp);
        vp.setCurrentItem(tag);
        tabIndicator.notifyDataSetChanged(tag);
    }

    private void initIndicator() {
        tabIndicator.setAllCaps(true);
        tabIndicator.setShouldExpand(false);
        tabIndicator.setTextColor(Color.parseColor("#fc655e"));
        // Selected and unselected tab texts use 14 dp and 13 dp, converted to pixels by
        // CommonUtils.
        tabIndicator.setTextSize(CommonUtils.dp2pxV170(this, 14));
        tabIndicator.setDefaultTextSize(CommonUtils.dp2pxV170(this, 13));
        tabIndicator.setLinePading(CommonUtils.dp2pxV170(this, 20));
        tabIndicator.setUnderlineColor(Color.parseColor("#e7e7e7"));
        tabIndicator.setUnderlineHeight(1);
        tabIndicator.setIndicatorColor(Color.parseColor("#fc655e"));
        tabIndicator.setIndicatorHeight(CommonUtils.dp2pxV170(this, 10));
        tabIndicator.setDividerColor(Color.TRANSPARENT);
        tabIndicator.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public ViewPager getVp(){
        return vp;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.top_bar_backBtn:
            back();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(null != adapter){
            // The result goes to the fragment the adapter returns for tag, the tab selected when
            // the result arrives.
            adapter.getItem(tag).onActivityResult(requestCode, resultCode, data);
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
        // Keeps tag in step with swipes and tab taps so onActivityResult targets the visible page.
        tag = position;
    }

    @Override
    protected void back() {
        // Reports the back action through ScUtil before the base class handles it.
        ScUtil.scTrackBack(this,0);
        super.back();
    }
}
