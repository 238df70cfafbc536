package com.MIRIVO.sph.widget.avi;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws one loading indicator on its target view and animates it. The target calls draw from its
 * onDraw; createAnimation builds (and starts) the animators, kept for setAnimationStatus.
 */
public abstract class BaseIndicatorController {

	public enum AnimStatus {
		START, END, CANCEL
	}

	private View mTarget;
	private List<Animator> mAnimators;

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

	public void initAnimation() {
		mAnimators = createAnimation();
	}

	public void setAnimationStatus(AnimStatus status) {
		if (mAnimators == null) {
			return;
		}
		for (Animator animator : mAnimators) {
			switch (status) {
			case START:
				if (!animator.isRunning()) {
					animator.start();
				}
				break;
			case END:
				animator.end();
				break;
			case CANCEL:
				animator.cancel();
				break;
			}
		}
	}
}
