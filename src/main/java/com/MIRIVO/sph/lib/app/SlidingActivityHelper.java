package com.MIRIVO.sph.lib.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.MIRIVO.sph.lib.SlidingMenu;

/**
 * Puts an activity's content inside a SlidingMenu: onCreate makes the menu, setBehindContentView
 * gives it its behind view, and onPostCreate moves the content views into the menu's sliding part.
 */
public class SlidingActivityHelper {

	private final Activity mActivity;
	private SlidingMenu mSlidingMenu;
	private View mBehindView;

	public SlidingActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		mSlidingMenu = new SlidingMenu(mActivity);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		if (mBehindView == null) {
			throw new IllegalStateException("setBehindContentView must be called before onPostCreate");
		}
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		if (mSlidingMenu.getParent() == content) {
			return;
		}
		// move whatever setContentView put into the window's content frame into the sliding part
		ViewGroup above = mSlidingMenu.getContent();
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			content.removeViewAt(0);
			above.addView(child, lp);
		}
		// the sliding part carries the window background, so the behind view shows only beside it
		TypedArray a = mActivity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		if (background != 0) {
			above.setBackgroundResource(background);
		}
		content.addView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void setBehindContentView(View view) {
		mBehindView = view;
		mSlidingMenu.setMenu(view);
	}
}
