/*
 * Hosts two pages in a ViewPager, a brand page and a type page, switched by two text tabs with a
 * sliding cursor image under them. init reads the arguments: tagId "2" opens the second page and
 * starts the cursor there, and the boolean "from" is passed on to the brand page. initImageView
 * computes offset and bmpW before the page listener is built. The order matters because the
 * listener fixes its cursor positions from those two values when it is created.
 */
package com.MIRIVO.sph.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.adapter.AllTypeFragAdapter;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AllTypeFatherFrag extends BaseFragment {

	private ImageButton backBtn;
	private TextView leftTv, rightTv;
	private ViewPager mPager;//页卡内容
	private List<Fragment> listFragment;// Tab页面列表
	private ImageView cursor;// 动画图片
	/**
	 * Left margin that centres the cursor under one tab, in pixels.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page the cursor currently sits on; onPageSelected reads it to pick where the animation
	 * starts.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private String tagId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_all_type_main,
				container, false);
		this.backBtn = (ImageButton) view
				.findViewById(R.id.activity_all_type_main_backBtn);
		this.leftTv = (TextView) view
				.findViewById(R.id.activity_all_type_leftBtn);
		this.rightTv = (TextView) view
				.findViewById(R.id.activity_all_type_rightBtn);
		this.mPager = (ViewPager) view
				.findViewById(R.id.activity_all_type_main_vPager);
		this.cursor = (ImageView) view
				.findViewById(R.id.activity_all_type_cursor);
		init();
		return view;
	}

	private void init() {
		this.backBtn.setVisibility(View.INVISIBLE);
		this.leftTv.setOnClickListener(new MyOnClickListener(0));
		this.rightTv.setOnClickListener(new MyOnClickListener(1));
		initImageView();
		if(getArguments() != null){
			tagId = getArguments().getString("tagId");
		}
		listFragment = new ArrayList<Fragment>();
		AllType_BrandFrag brandFrag = new AllType_BrandFrag();
		Bundle bundle = new Bundle();
		// Defaults to false when no arguments were given.
		bundle.putBoolean("from", getArguments() != null ? getArguments().getBoolean("from", false) : false);
		brandFrag.setArguments(bundle);
		listFragment.add(brandFrag);
		listFragment.add(new AllType_TypeFrag());
		mPager.setAdapter(new AllTypeFragAdapter(
				getActivity().getSupportFragmentManager(), listFragment));
		//tagId 为 2 时显示分类页面
		if("2".equals(tagId)){
			mPager.setCurrentItem(1);
			currIndex = 1;
			// Slides the cursor from the first tab position to the second, to match the page
			// chosen above.
			Animation animation = new TranslateAnimation(offset, offset * 2
					+ bmpW, 0f, 0f);// 平移动画
			animation.setFillAfter(true);// 图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}else{
			mPager.setCurrentItem(0);
		}
		// The listener is attached after the first page is chosen, so the setCurrentItem calls
		// above do not run its animation.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initImageView() {
		// 构造Bitmap类对象，然后使用其获取图片宽度
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_cursor_bg).getWidth();
		int text_w=Util.dip2px(getActivity(), 150);
		// Each tab is half of text_w wide, and offset centres the bitmap inside it. Example:
		// text_w 300 px and bmpW 40 give offset (150 - 40) / 2 = 55.
		offset = (text_w/2-bmpW)/2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * one is the distance between tab positions, 2 × 55 + 40 = 150 in the example, which is
		 * half of text_w; two is twice that.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageSelected(int position) {

			// The start point comes from currIndex, which is updated only after the animation has
			// been chosen.
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0f, 0f, 0f);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0f, 0f, 0f);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0f, 0f);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0f, 0f);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0f, 0f);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0f, 0f);
				}
				break;
			}
			currIndex = position;
			animation.setFillAfter(true);// 图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	@Override
	public String getPageId() {
		return null;
	}

}
