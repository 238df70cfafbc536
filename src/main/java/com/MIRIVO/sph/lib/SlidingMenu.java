package com.MIRIVO.sph.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a behind (menu) view and the above content. Dragging the content sideways uncovers the
 * behind view; a drag past a third of the menu width (or a fling) opens the menu and calls
 * OnOpenedListener.onOpened, a shorter one slides the content back.
 */
public class SlidingMenu extends ViewGroup {

	/** Menu on the left: the content slides to the right. */
	public static final int LEFT = 0;
	/** Menu on the right: the content slides to the left. */
	public static final int RIGHT = 1;

	/** A drag may start only near the menu-side edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A drag may start anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** The content cannot be dragged. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int TOUCH_MARGIN_DP = 48;
	private static final int MIN_FLING_DP = 400;
	private static final int ANIM_DURATION = 250;

	public interface OnOpenedListener {
		void onOpened();
	}

	private View mBehind;
	private final FrameLayout mAbove;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private float mFadeDegree;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private OnOpenedListener mOnOpenedListener;

	private final Paint mFadePaint = new Paint();
	private final int mTouchSlop;
	private final int mTouchMargin;
	private final int mMinFling;

	/** How far the content is slid towards the open side, 0..getMenuWidth(). */
	private float mOffset;
	private boolean mOpened;
	private boolean mTracking;
	private boolean mDragging;
	private float mDownX, mDownY;
	private VelocityTracker mVelocityTracker;
	private ValueAnimator mAnimator;

	public SlidingMenu(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTouchMargin = (int) (TOUCH_MARGIN_DP * density);
		mMinFling = (int) (MIN_FLING_DP * density);
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Sets the behind view; it is kept under the above content. */
	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The container that slides: the activity's content goes in here. */
	public FrameLayout getContent() {
		return mAbove;
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT) {
			throw new IllegalArgumentException("SlidingMenu mode must be LEFT or RIGHT");
		}
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** Width of the content that stays visible when the menu is open. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	/** 0..1: how dark the behind view is while the content still covers it. */
	public void setFadeDegree(float degree) {
		mFadeDegree = Math.max(0f, Math.min(1f, degree));
		invalidate();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private int sign() {
		return mMode == LEFT ? 1 : -1;
	}

	private void setOffset(float offset) {
		mOffset = Math.max(0, Math.min(getMenuWidth(), offset));
		mAbove.setTranslationX(sign() * mOffset);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
		if (mBehind != null) {
			mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), hSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		mAbove.layout(0, 0, width, height);
		if (mBehind != null) {
			int menuWidth = mBehind.getMeasuredWidth();
			int left = mMode == LEFT ? 0 : width - menuWidth;
			mBehind.layout(left, 0, left + menuWidth, height);
		}
		// keep an open menu open across size changes
		setOffset(mOpened ? getMenuWidth() : mOffset);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (mOffset <= 0) {
			return result;
		}
		int height = getHeight();
		int edge = (int) (mAbove.getLeft() + mAbove.getTranslationX()) + (mMode == LEFT ? 0 : getWidth());
		if (child == mBehind && mFadeDegree > 0) {
			// darken the uncovered part of the behind view, less as the menu opens
			int menuWidth = getMenuWidth();
			float percentOpen = menuWidth == 0 ? 1f : mOffset / menuWidth;
			int alpha = (int) (mFadeDegree * 255 * (1 - percentOpen));
			if (alpha > 0) {
				mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
				if (mMode == LEFT) {
					canvas.drawRect(0, 0, edge, height, mFadePaint);
				} else {
					canvas.drawRect(edge, 0, getWidth(), height, mFadePaint);
				}
			}
		} else if (child == mAbove && mShadowDrawable != null && mShadowWidth > 0) {
			if (mMode == LEFT) {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, height);
			} else {
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, height);
			}
			mShadowDrawable.draw(canvas);
		}
		return result;
	}

	private boolean canStartDrag(float x) {
		if (mTouchModeAbove == TOUCHMODE_NONE || mOpened || getMenuWidth() == 0) {
			return false;
		}
		if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		return mMode == LEFT ? x <= mTouchMargin : x >= getWidth() - mTouchMargin;
	}

	private void startTracking(MotionEvent ev) {
		mTracking = canStartDrag(ev.getX());
		mDragging = false;
		mDownX = ev.getX();
		mDownY = ev.getY();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.clear();
		mVelocityTracker.addMovement(ev);
	}

	/** Starts the drag once the finger has moved past the slop, mostly towards the open side. */
	private void checkDragStart(MotionEvent ev) {
		float dx = (ev.getX() - mDownX) * sign();
		float dy = Math.abs(ev.getY() - mDownY);
		if (dx > mTouchSlop && dx > dy) {
			mDragging = true;
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		} else if (dy > mTouchSlop || -dx > mTouchSlop) {
			mTracking = false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(ev);
			}
			if (mTracking && !mDragging) {
				checkDragStart(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// nothing under the finger took the touch; onInterceptTouchEvent already saw this down
			if (!mTracking) {
				startTracking(ev);
			}
		} else if (mVelocityTracker != null) {
			mVelocityTracker.addMovement(ev);
		}
		if (!mTracking) {
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				checkDragStart(ev);
			}
			if (mDragging) {
				setOffset((ev.getX() - mDownX) * sign());
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity() * sign();
				if (mOffset > getMenuWidth() / 3f || velocity > mMinFling) {
					animateTo(getMenuWidth(), true);
				} else {
					animateTo(0, false);
				}
			}
			mTracking = false;
			mDragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				animateTo(0, false);
			}
			mTracking = false;
			mDragging = false;
			break;
		}
		return true;
	}

	private void animateTo(float target, final boolean open) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.setDuration(ANIM_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (canceled) {
					return;
				}
				mOpened = open;
				if (open && mOnOpenedListener != null) {
					mOnOpenedListener.onOpened();
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
