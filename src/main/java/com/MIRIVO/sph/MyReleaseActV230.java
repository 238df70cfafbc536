/*
 * Shows the user's released items in five tabs of a ViewPager, opening on the tab given by the
 * "tagId" intent extra. Tab clicks and page swipes both end in startAnimation, which slides the
 * cursor from currIndex, sizes it to the label's text width and checks the button. init may also
 * show a promotional dialog once, based on stored preferences, and then requests a config. If that
 * reply holds "saledataAdv.linkUrl", onNetComplete turns the top-bar text button into a link to
 * it.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.CleanPagerAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.fragment.DealingFragV230;
import com.MIRIVO.sph.fragment.DoneFragV230;
import com.MIRIVO.sph.fragment.RefundFragV230;
import com.MIRIVO.sph.fragment.SalesFragV230;
import com.MIRIVO.sph.fragment.WaittingCheckFragV230;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.dialog.SecondGoodsWarmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReleaseActV230 extends BaseTouchBackActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener,OnNetResultListenerV170 {
    private ImageButton backBtn;
    private TextView titleTv;
    
    private ViewPager vp;

    private List<Fragment> fragments;
    /**
     * Number of tabs; it bounds defaultTag and divides the screen width when the cursor offset is
     * worked out.
     */
    private final int pageSize = 5;
    // cursor offset
    private int offset = 0;
    /**
     * Tab the cursor sits under now; startAnimation slides from here and then updates it.
     */
    private int currIndex = 0;

    private RadioButton dealingBtn;
    private RadioButton doneBtn;
    private RadioButton salesBtn;
    private RadioButton waittingCheckBtn;
    private RadioButton refundBtn;
    private int defaultTag;
    private ImageView cursorIv;
    private RadioGroup scrollRootView;

    /**
     * Cursor layout params, created on the first animation and reused.
     */
    private LinearLayout.LayoutParams scrollp = null;

    private LinearLayout cursorLayout;
    private int onebmpW;
    private int bmpW;
    
    private Button rightBtn;
    private NetControllerV171 mNetController;
    /**
     * Filled from the config reply; while it is empty or null, the right button stays hidden.
     */
    private String dataLinkUrl;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_my_release_v230);
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        vp = (ViewPager) findViewById(R.id.act_my_release_v230_vp);
        waittingCheckBtn = (RadioButton) findViewById(R.id.act_my_release_v230_waittingCheckBtn);
        salesBtn = (RadioButton) findViewById(R.id.act_my_release_v230_salesBtn);
        dealingBtn = (RadioButton) findViewById(R.id.act_my_release_v230_dealingBtn);
        doneBtn = (RadioButton) findViewById(R.id.act_my_release_v230_doneBtn);
        refundBtn = (RadioButton) findViewById(R.id.act_my_release_v230_refundBtn);
        cursorIv = (ImageView) findViewById(R.id.act_my_release_v230_cursorIv);
        scrollRootView = (RadioGroup) findViewById(R.id.act_my_release_v230_scrollRootView);
        cursorLayout = (LinearLayout) findViewById(R.id.act_my_release_v230_cursorLayout);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
    }

    @Override
    protected void init() {
        titleTv.setText("我的发布");
        waittingCheckBtn.setText("待审核");
        salesBtn.setText("在售");
        dealingBtn.setText("交易中");
        doneBtn.setText("已完成");
        refundBtn.setText("退货退款");
        try {
            // A missing extra gives null, and Integer.valueOf(null) throws NumberFormatException,
            // so it falls back to tab 0 the same way non-numeric text does.
            defaultTag = Integer.valueOf(getIntent().getStringExtra("tagId"));
        } catch (NumberFormatException e) {
            defaultTag = 0;
        }
        // Example: a tag of "7" parses to 7, which is outside 0 to 4, so it becomes 0.
        defaultTag = defaultTag >= 0 && defaultTag < pageSize ? defaultTag : 0;

        backBtn.setOnClickListener(this);
        waittingCheckBtn.setOnClickListener(this);
        salesBtn.setOnClickListener(this);
        dealingBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        refundBtn.setOnClickListener(this);
        cursorIv.setOnClickListener(this);

        // The width of this bitmap is the base cursor width used to work out the offset.
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.work_bottom).getWidth();
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels - Util.dip2px(this, 30);
        // Example: a 1080 px screen less a dip2px(30) of 90 gives 990, so each tab gets 198; with
        // a 60 px bitmap the offset is (198 - 60) / 2 = 69.
        offset = (screenW / pageSize - bmpW) / 2;

        fragments = new ArrayList<Fragment>();
        fragments.add(new WaittingCheckFragV230());
        fragments.add(new SalesFragV230());
        fragments.add(new DealingFragV230());
        fragments.add(new DoneFragV230());
        fragments.add(new RefundFragV230());

        vp.setAdapter(new CleanPagerAdapter(getSupportFragmentManager(),
                fragments));
        // The page and cursor are set before the listener is registered, so startAnimation is
        // called directly here.
        vp.setCurrentItem(defaultTag);
        startAnimation(defaultTag);
        vp.setOnPageChangeListener(this);
        
        //判断是否展示dialog
		if (Util.isEmpty(new String[]{PreferenceUtils.getPublishListAdvPicUrl(this), PreferenceUtils.getPublishListAdvLinkUrl(this)})
				|| !PreferenceUtils.isShowPublishDialog(this)) {
			;// nothing to do
		} else {
			// The flag is cleared before showing, so the dialog appears at most once while the
			// preference stays off.
			PreferenceUtils.setShowPublishDialog(this, false);
			SecondGoodsWarmDialog hintDialog  = new SecondGoodsWarmDialog(this,R.style.dialog);
			hintDialog.showDialog(PreferenceUtils.getPublishListAdvPicUrl(this), true, PreferenceUtils.getPublishListAdvLinkUrl(this));
		}
        requestData();
    }
    private void requestData() {
		// onNetResult handles the reply the same way whatever its flag, so passing 0 here selects
		// nothing.
		mNetController.requestNet(false,"app/getConfig?typeId=" + 14, null, null, this, false, false,0, null);
	}

    /**
     * Skipping super means the base activity saves nothing, so a recreated screen starts over from
     * init with five new fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // intentionally does not save state
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.act_my_release_v230_waittingCheckBtn:
            // Jumps without the paging scroll and moves the cursor directly, without waiting for a
            // swipe.
            vp.setCurrentItem(0, false);
            startAnimation(0);
            break;
        case R.id.act_my_release_v230_salesBtn:
            vp.setCurrentItem(1, false);
            startAnimation(1);
            break;
        case R.id.act_my_release_v230_dealingBtn:
            vp.setCurrentItem(2, false);
            startAnimation(2);
            break;
        case R.id.act_my_release_v230_doneBtn:
            vp.setCurrentItem(3, false);
            startAnimation(3);
            break;
        case R.id.act_my_release_v230_refundBtn:
            vp.setCurrentItem(4, false);
            startAnimation(4);
            break;

        case R.id.top_bar_backBtn:
            back();
            break;

        case R.id.top_bar_rightTextBtn:
            // dataLinkUrl is set only from the config reply, and the button only gets this
            // listener once that link is known.
            Intent intent = AdsUtil.go2NextAct(this, dataLinkUrl);
            if(null!= intent){
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    private void startAnimation(int index) {
        // Slot width: for example, an offset of 69 on each side of a 60 px bitmap gives 198 px per
        // tab.
        onebmpW = offset * 2 + bmpW;
        Animation mAnimation = new TranslateAnimation(
                onebmpW * currIndex, onebmpW *index, 0, 0);
        // Updated after the animation is built, because the animation's start offset reads the old
        // index.
        currIndex = index;
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(200);
        cursorLayout.startAnimation(mAnimation);
        
        if(scrollp == null){
            scrollp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            scrollp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // Sizes the cursor to the label's text width at size 13; this relies on the RadioGroup's
        // child order matching the tab index.
        int textWidth = Util.getTextWidth(((TextView)scrollRootView.getChildAt(index)).getText().toString(),13,this);
        // Compares against the cursor's current width, so a tab whose label is the same width
        // causes no relayout.
        if(cursorIv.getWidth() != textWidth){
            scrollp.width = textWidth;
            cursorIv.setLayoutParams(scrollp);
        }
        switch (index) {
        case 0:
            waittingCheckBtn.setChecked(true);
            break;
        case 1:
            salesBtn.setChecked(true);
            break;
        case 2:
            dealingBtn.setChecked(true);
            break;
        case 3:
            doneBtn.setChecked(true);
            break;
        case 4:
            refundBtn.setChecked(true);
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

    public ViewPager getVp() {
        return vp;
    }

    public List<Fragment> getFragList() {
        return fragments;
    }
    
	@Override
	public void onLoadCache(Object cacheObj) {
	
	}

	@Override
	public void onNetResult(BaseParamBean baseBean, int flag) {
		// Reads only a successful reply that has a "saledataAdv" object; without "linkUrl" inside
		// it, any earlier link is kept.
		if (baseBean.getCode() == 0 && baseBean.getData().has("saledataAdv")) {
			try {
				JSONObject jobj = baseBean.getData().getJSONObject("saledataAdv");
				if (jobj.has("linkUrl")) {
					dataLinkUrl = jobj.getString("linkUrl");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetComplete(boolean isNeedSaveCache, int flag) {
		// Runs after every reply: an empty link hides the button, and otherwise it is restyled as
		// a 70 by 28 dp text button, vertically centred with an 18 dp right margin, whose clicks
		// this activity handles.
		if (Util.isEmpty(dataLinkUrl)) {
		    rightBtn.setVisibility(View.INVISIBLE);
		} else{
		    rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText("销售数据");
			rightBtn.setBackgroundResource(R.drawable.btn_logout_selector);
			rightBtn.setOnClickListener(this);
			rightBtn.setPadding(0,0, 0, 0);
			rightBtn.setGravity(Gravity.CENTER);
			// This cast holds only while the top bar places the button inside a RelativeLayout.
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
			rlp.width = Util.dip2px(this, 70);
			rlp.height = Util.dip2px(this, 28);
			rlp.rightMargin = Util.dip2px(this, 18);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rightBtn.requestLayout();
		}
	}
}
