/*
 * Shows a two-page tab screen: a ViewPager holding a brand fragment and a type fragment, two text
 * tabs that switch pages, and a cursor image that slides under the selected tab. init sets the
 * click listeners and calls initImageView first, so offset and bmpW are known before any cursor
 * movement is computed. It then builds the pager, chooses the first page from the "tagId" extra,
 * and only after that attaches MyOnPageChangeListener. Every later tab change goes through
 * onPageSelected, which reads and updates the shared currIndex.
 */
package com.MIRIVO.sph;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.AllTypeFragAdapter;
import com.MIRIVO.sph.fragment.AllType_BrandFrag;
import com.MIRIVO.sph.fragment.AllType_TypeFrag;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AllTypeAct extends BaseTouchBackActivity implements View.OnClickListener {

	//返回
	private ImageButton backBtn;
	//页卡容器
	private ViewPager mPager;
	//当前 Imageview 滚动条
	private ImageView cursor;
	//记录 ImageView 滚动条 移动图片的中间位置
	private int offset = 0;// 动画图片偏移量
	//记录 ImageView 滚动条 初始时 的位置
	private int currIndex = 0;// 当前页卡编号
	//记录 ImageView 图片 的大小
	private int bmpW;// 动画图片宽度
	//记录 传递过来 的 值
	private String tagId;
	private TextView leftTv;
	private TextView rightTv;
	private List<Fragment> listFragment;// Tab页面列表
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_all_type_main);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void findView() {
		backBtn = (ImageButton) findViewById(R.id.activity_all_type_main_backBtn);
		leftTv  = (TextView)findViewById(R.id.activity_all_type_leftBtn);
		rightTv = (TextView)findViewById(R.id.activity_all_type_rightBtn);
		mPager  = (ViewPager)findViewById(R.id.activity_all_type_main_vPager);
		cursor  = (ImageView) findViewById(R.id.activity_all_type_cursor);
	}

	@Override
	protected void init() {
		backBtn.setOnClickListener(this);
		leftTv.setOnClickListener(new MyOnClickListener(0));
		rightTv.setOnClickListener(new MyOnClickListener(1));
		initImageView();
		tagId = getIntent().getStringExtra("tagId");
		listFragment = new ArrayList<Fragment>();
		AllType_BrandFrag brandFrag = new AllType_BrandFrag();
		Bundle bundle = new Bundle();
		// The "from" extra is passed on to the brand fragment, defaulting to false when the intent
		// lacks it.
		bundle.putBoolean("from",getIntent().getBooleanExtra("from",false));
		brandFrag.setArguments(bundle);
		listFragment.add(brandFrag);
		listFragment.add(new AllType_TypeFrag());
		mPager.setAdapter(new AllTypeFragAdapter(getSupportFragmentManager(), listFragment));
		// Only the exact string "2" opens the second page; a null or any other tagId falls through
		// to page 0.
		if ("2".equals(tagId)) {
			mPager.setCurrentItem(1);
			// The page listener is attached only at the end of init, so this setCurrentItem does
			// not reach it; currIndex and the cursor are therefore moved by hand here.
			currIndex = 1;
			// 将底部横线动画初始停留在  子视图的 位置
			Animation animation = new TranslateAnimation(offset, offset * 2 + bmpW, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}else {
			mPager.setCurrentItem(0);
		}
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * These are computed once, when the listener is created at the end of init, so they use
		 * the values that initImageView has already set; `two` only serves a third page position,
		 * while the adapter here is given two fragments.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡3 -> 页卡1 偏移量
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				// The start x of each translation is the cursor's current tab position, taken from
				// currIndex before it is overwritten below.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// currIndex is updated here so that the next selection starts its animation from this
			// page's position.
			currIndex = position;
			// A TranslateAnimation moves only the drawing, not the view, so without fill-after the
			// cursor would jump back to the first tab once the animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
	
	/**
	 * 初始化动画
	 */
	private void initImageView() {
		// The cursor width comes from decoding the drawable itself.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_cursor_bg).getWidth();
		int screenW = Util.dip2px(this, 150f);
		// The tab strip is taken as 150dp wide, which gives two tabs of half that width each. With
		// screenW 300 px and bmpW 60: (300 / 2 - 60) / 2 = 45, so the cursor sits 45 px into the
		// first tab, centered.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// Shifts the cursor image right by offset, which places it under the first tab before any
		// animation runs.
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_all_type_main_backBtn:
			back();
			break;
		default:
			break;
		}
	}
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		/**
		 * index is the pager position this tab selects; the resulting page change then animates
		 * the cursor through MyOnPageChangeListener.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

}
