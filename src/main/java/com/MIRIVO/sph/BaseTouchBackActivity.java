/*
 * Makes each subclass screen closable by a swipe. onCreate sets up a SlidingMenu whose behind view
 * is a transparent full-size View with a behind offset of 0, so dragging from the left margin can
 * slide the screen fully aside. When the menu finishes opening, onOpened finishes the activity.
 * onResume re-reads the ExitAppUtils activity list each time and enables the margin gesture only
 * when at least two activities are tracked.
 */
package com.MIRIVO.sph;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.MIRIVO.sph.lib.SlidingMenu;
import com.MIRIVO.sph.lib.app.SlidingActivityHelper;
import com.MIRIVO.sph.lib.app.SlidingFragmentActivity;
import com.MIRIVO.sph.reporterror.ExitAppUtils;

public abstract class BaseTouchBackActivity extends SlidingFragmentActivity implements
		SlidingMenu.OnOpenedListener {
	
	protected SlidingMenu mSlidingMenu;
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// set the Behind View
			mHelper = new SlidingActivityHelper(this);
			mHelper.onCreate(savedInstanceState);
			View behindView = new View(this);
			
			behindView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			behindView.setBackgroundColor(getResources().getColor(R.color.transparent));
			
			mSlidingMenu = getSlidingMenu();

			// customize the SlidingMenu
			mSlidingMenu.setShadowWidth(10);
			mSlidingMenu.setShadowDrawable(R.drawable.slide_shadow);
			// An offset of 0 lets the content slide completely off screen, so a fully opened menu
			// means the swipe went all the way.
			mSlidingMenu.setBehindOffset(0);
			mSlidingMenu.setFadeDegree(0.35f);
			mSlidingMenu.setMode(SlidingMenu.LEFT);
			mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			mSlidingMenu.setOnOpenedListener(this);
			setBehindContentView(behindView);
			super.onCreate(savedInstanceState);
		}

		@Override
		public void onOpened() {
			// Finishing on open is what turns the menu gesture into a swipe-to-close.
			finish();
		}
		
		
		@Override
		protected void onResume() {
			super.onResume();
			
			//存放 activity 大于等于2的时候 开启关闭手势
			if (ExitAppUtils.getInstance().getList() != null && ExitAppUtils.getInstance().getList().size() >= 2) {
				mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			} else {
				mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
		}

}
