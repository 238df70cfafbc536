/*
 * Shows a two-tab screen whose tab headers are two clickable layouts above a ViewPager with pages
 * 0 and 1. Header taps and page swipes both end in changeTab, which restyles the titles and
 * underlines and moves the pager, with isCurC2c as the single record of the current tab. init
 * relies on the views that findView looks up, so findView must run first.
 */
package com.MIRIVO.sph;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ProductListFragAdapter;

public class ProductListAct extends BaseTouchBackActivity implements	View.OnClickListener, ViewPager.OnPageChangeListener {

	/** 布局 */
	private RelativeLayout c2cLayout, glovesLayout;
	private TextView c2cTitleTv,glovesTitleTv;
	private View c2cLine,glovesLine;
	private ViewPager pager;
	private ProductListFragAdapter fragAdapter;
	private ImageButton backBtn;
	
	/** 其他 */
	private boolean isCurC2c = true ;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_product_list);
	}

	@Override
	protected void findView() {
		pager = (ViewPager) findViewById(R.id.activity_product_list_pager);
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		c2cLayout = (RelativeLayout) findViewById(R.id.activity_product_list_c2cLayout);
		glovesLayout = (RelativeLayout) findViewById(R.id.activity_product_list_gloveLayout);
		
		 c2cTitleTv = (TextView) findViewById(R.id.activity_product_list_c2cTv);
		 glovesTitleTv = (TextView) findViewById(R.id.activity_product_list_gloveTv);
		 c2cLine = (View) findViewById(R.id.activity_product_list_c2cLine);
		 glovesLine = (View) findViewById(R.id.activity_product_list_gloveLine);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		fragAdapter = new ProductListFragAdapter(getSupportFragmentManager());
		c2cLayout.setOnClickListener(this);
		glovesLayout.setOnClickListener(this);
		pager.setAdapter(fragAdapter);
		// Registering this as the page listener is what keeps the headers in step with swipes,
		// through onPageSelected.
		pager.setOnPageChangeListener(this);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_backBtn:
			back();
			break;
			
		case R.id.activity_product_list_c2cLayout:
			changeTab(true);
			break;
			
		case R.id.activity_product_list_gloveLayout:
			changeTab(false);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 改变tab
	 * @param isC2c true : c2c ; false : gloves
	 */
	private void changeTab(boolean isC2c) {
		// The early return also stops a loop: tapping the gloves header sets isCurC2c to false and
		// calls setCurrentItem(1), whose onPageSelected(1) calls changeTab(false) again and
		// returns here.
		if(isCurC2c == isC2c)
			return ;
		isCurC2c = isC2c ;
		
		
		if(isC2c) {
			c2cTitleTv.setTextColor(Color.parseColor("#fc655e"));
			glovesTitleTv.setTextColor(Color.parseColor("#666666"));
			// setFakeBoldText changes the TextView's own paint, so the bold state stays until the
			// other branch clears it.
			TextPaint tp = c2cTitleTv.getPaint();
	        tp.setFakeBoldText(true); 
	        tp = glovesTitleTv.getPaint();
            tp.setFakeBoldText(false); 
			
			c2cLine.setVisibility(View.VISIBLE);
			glovesLine.setVisibility(View.INVISIBLE);
			
			pager.setCurrentItem(0);
		}
		else {
			c2cTitleTv.setTextColor(Color.parseColor("#666666"));
			glovesTitleTv.setTextColor(Color.parseColor("#fc655e"));
			
			TextPaint tp = c2cTitleTv.getPaint();
	        tp.setFakeBoldText(false); 
	        tp = glovesTitleTv.getPaint();
            tp.setFakeBoldText(true); 
			
			c2cLine.setVisibility(View.INVISIBLE);
			glovesLine.setVisibility(View.VISIBLE);
			
			pager.setCurrentItem(1);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 selects the gloves tab.
		if(position == 0)
			changeTab(true);
		else
			changeTab(false);
		
	}

}
