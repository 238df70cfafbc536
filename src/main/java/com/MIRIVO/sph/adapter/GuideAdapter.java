/*
 * Pages through guide views the caller has already built. Each view is added to the container when
 * the pager instantiates its page and removed when the page is destroyed. The view itself serves
 * as the page key.
 */
package com.MIRIVO.sph.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the first-run guide, one prepared view per page.
 */
public class GuideAdapter extends PagerAdapter {

	private List<View> data;

	public GuideAdapter(List<View> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page's view as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = data.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
