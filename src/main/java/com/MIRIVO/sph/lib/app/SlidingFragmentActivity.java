package com.MIRIVO.sph.lib.app;

import android.os.Bundle;
import android.view.View;

import com.MIRIVO.sph.BaseActivity;
import com.MIRIVO.sph.lib.SlidingMenu;

/**
 * A BaseActivity whose content sits in a SlidingMenu. Subclasses may create and set up mHelper
 * (and the menu) before calling super.onCreate; otherwise it is created here.
 */
public abstract class SlidingFragmentActivity extends BaseActivity {

	protected SlidingActivityHelper mHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (mHelper == null) {
			mHelper = new SlidingActivityHelper(this);
			mHelper.onCreate(savedInstanceState);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate(savedInstanceState);
	}

	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}

	public void setBehindContentView(View view) {
		mHelper.setBehindContentView(view);
	}
}
