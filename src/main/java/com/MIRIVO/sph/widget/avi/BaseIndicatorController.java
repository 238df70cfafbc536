package com.MIRIVO.sph.widget.avi;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws one loading indicator on its target view and animates it. The target calls draw from its
 * onDraw; createAnimation builds (and starts) the animators.
 */
public abstract class BaseIndicatorController {

	private View mTarget;

	/** The view that draws and turns this indicator; set before draw or createAnimation runs. */
	public void setTarget(View target) {
		mTarget = target;
	}

	public View getTarget() {
		return mTarget;
	}

	public int getWidth() {
		return mTarget.getWidth();
	}

	public int getHeight() {
		return mTarget.getHeight();
	}

	public abstract void draw(Canvas canvas, Paint paint);

	public abstract List<Animator> createAnimation();
}
