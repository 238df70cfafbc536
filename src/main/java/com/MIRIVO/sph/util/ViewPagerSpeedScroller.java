package com.MIRIVO.sph.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller whose page-change animations last a fixed duration; initViewPagerScroll puts it in
 * place of the ViewPager's own scroller (Util.setViewPagerScrollSpeed).
 */
public class ViewPagerSpeedScroller extends Scroller {

	private int mDuration = 1500;

	public ViewPagerSpeedScroller(Context context) {
		super(context);
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/** Replaces the private mScroller of the ViewPager with this scroller. */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
