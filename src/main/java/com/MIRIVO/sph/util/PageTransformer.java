/*
 * Gives ViewPager pages a zoom effect. Pages outside position -1..1 are hidden with alpha 0. A
 * page left of centre (negative position) plays a 300 ms scale from 1.0 to 1.2, and a page at or
 * right of centre plays the reverse, both about the page centre. The two animation sets are built
 * lazily once and shared by every page this transformer handles.
 */
package com.MIRIVO.sph.util;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 类  名 : PageTransformer
 * 功  能 : VIewPager动画
 */
public class PageTransformer implements ViewPager.PageTransformer{

	private ScaleAnimation bigScaleAnimation;
	private ScaleAnimation smallScaleAnimation;
	private AnimationSet bigAnimationSet;
	private AnimationSet smallAnimationSet;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1) {
			page.setAlpha(0);
		} else if (position <= 1) { // [-1,1]
			page.setAlpha(1);
			if (position < 0) {   //[0，-1]
				// Comparing against the cached set stops the animation from restarting on every
				// scroll frame while the page stays on the same side.
				if (page.getAnimation() != getBigAnimationSet()) {
					page.startAnimation(getBigAnimationSet());
				}
			} else {  //[1，0]
				if (page.getAnimation() != getSmallAnimationSet()) {
					page.startAnimation(getSmallAnimationSet());
				}
			}
		} else {
			page.setAlpha(0);
		}
	}
	private AnimationSet getBigAnimationSet() {
		if (bigAnimationSet == null) {
			bigAnimationSet = new AnimationSet(false);
			bigAnimationSet.addAnimation(getBigScaleAnimation());
		}
		return bigAnimationSet;
	}

	private ScaleAnimation getBigScaleAnimation() {
		if (bigScaleAnimation == null){

			// A pivot of 0.5 relative to self makes the view scale about its own centre.
			bigScaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			bigScaleAnimation.setDuration(300);
		}
		return bigScaleAnimation;
	}
	private AnimationSet getSmallAnimationSet() {
		if (smallAnimationSet == null){
			smallAnimationSet = new AnimationSet(false);
			smallAnimationSet.addAnimation(getSmallScaleAnimation());
		}
		return smallAnimationSet;
	}
	private ScaleAnimation getSmallScaleAnimation() {
		if (smallScaleAnimation == null){
			smallScaleAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			smallScaleAnimation.setDuration(300);
		}
		return smallScaleAnimation;
	}
}
