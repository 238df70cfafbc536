package com.MIRIVO.sph.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the home star-user strip, three users to a prepared page view.
 */
public class StarUserAdapter extends PagerAdapter {

	private List<View> data;

	public StarUserAdapter(List<View> data) {
		this.data = data;
	}

	/**
	 * Replaces every page with the new page views.
	 */
	public void refreshData(List<View> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	// The page views are new on each refresh, so none of the old pages is kept.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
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
