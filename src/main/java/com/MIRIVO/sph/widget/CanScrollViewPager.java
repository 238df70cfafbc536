package com.MIRIVO.sph.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager with swipe paging off; setCurrentItem still works, since its screen changes pages
 * from its tabs only.
 */
public class CanScrollViewPager extends ViewPager {

	public CanScrollViewPager(Context context) {
		super(context);
	}

	public CanScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
