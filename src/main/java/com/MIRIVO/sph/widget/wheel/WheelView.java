/*
 * Keeps the wheel's place as two numbers, currentItem and a px offset, whose sum getPosition
 * returns. Drags, settle animations and setCurrentItem all move it through setPosition or
 * changeCurrentItem, which tell the listeners as soon as the nearest item changes. onDraw draws
 * adapter views straight onto the canvas around the middle slot rather than holding child views,
 * reusing one view per slot. The item height is measured once from the adapter's first item and
 * cached until a new adapter is set, and a settle animation is cancelled first by any new touch,
 * adapter or setCurrentItem.
 */
package com.MIRIVO.sph.widget.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the current item sits in the middle between two lines, its neighbours above
 * and below. Dragging moves the items; on release (or fling) the wheel settles on the item that
 * reaches the middle, a tap on a neighbour scrolls it to the middle. Every change of the current
 * item is reported to the changing listeners.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** how far a fling carries on: px per (px/s) of release speed */
	private static final float FLING_FACTOR = 0.3f;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/** distance of the wheel, in px, from the settled place of currentItem */
	private float offset;
	/**
	 * Cached px height of one row; 0 until measured.
	 */
	private int itemHeight;
	/**
	 * One view per drawn slot, handed back to the adapter as its convertView on the next draw.
	 */
	private View[] itemViews;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private VelocityTracker velocityTracker;
	/**
	 * downY is the down point for the slop test; lastY is the previous move's y, so each move
	 * scrolls by its own step.
	 */
	private float downY, lastY;
	/**
	 * Set once the finger leaves touchSlop; at release it chooses between a fling settle and a
	 * tap.
	 */
	private boolean moved;
	private ValueAnimator settleAnimator;
	private Paint linePaint;
	private int touchSlop;
	private int maxFlingVelocity;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		linePaint = new Paint();
		linePaint.setColor(Color.rgb(0xD7, 0xD6, 0xD6));
		// The lines are one dp thick and never thinner than 1 px.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		// A running animation would otherwise go on calling setPosition against the new adapter.
		stopSettling();
		this.adapter = adapter;
		offset = 0;
		// The new adapter's rows may differ in height, so the height is measured again on next
		// use.
		itemHeight = 0;
		itemViews = null;
		int count = getItemsCount();
		// currentItem is clamped into a non-empty adapter directly, without telling the listeners.
		if (count > 0 && currentItem >= count)
			currentItem = count - 1;
		requestLayout();
		invalidate();
	}

	/** Rows shown at once, the current one in the middle. */
	protected void setVisibleItems(int count) {
		// A count below 1 becomes 1.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects the item at once; the listeners hear of it if it changed. */
	public void setCurrentItem(int index) {
		stopSettling();
		offset = 0;
		int count = getItemsCount();
		// With 10 items, 15 becomes 9 and -3 becomes 0; with no items only a negative index is
		// changed, to 0.
		if (count > 0)
			index = Math.min(index, count - 1);
		index = Math.max(index, 0);
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null)
			changingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		// Listeners hear only real changes.
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		// Iterates over a copy, so a listener may add another listener while being told.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners))
			l.onChanged(this, old, index);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Measures item 0 without limits and caches the result; with no items or a zero height, 40
		// dp is returned uncached, so measuring is tried again on the next call.
		if (itemHeight > 0)
			return itemHeight;
		int h = 0;
		if (getItemsCount() > 0) {
			View v = adapter.getItem(0, null);
			int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			v.measure(spec, spec);
			h = v.getMeasuredHeight();
		}
		if (h <= 0)
			return (int) (40 * getResources().getDisplayMetrics().density);
		itemHeight = h;
		return h;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A 40 px item, 5 visible rows and 10 px padding top and bottom want 220 px; resolveSize
		// lets the parent's spec limit that.
		int wanted = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int ih = getItemHeight();
		int w = getWidth();
		// Top of the middle slot: height 200 with 40 px items gives 80.
		float centerTop = (getHeight() - ih) / 2f;
		// One slot beyond half on each side, so rows sliding in past the edges are drawn during a
		// drag; 5 visible gives half 3 and 7 slots.
		int half = visibleItems / 2 + 1;
		if (itemViews == null || itemViews.length != 2 * half + 1)
			itemViews = new View[2 * half + 1];
		for (int k = -half; k <= half; k++) {
			int index = currentItem + k;
			// Indices outside the adapter are skipped, so the first item sits in the middle with
			// empty slots above it.
			if (index < 0 || index >= count)
				continue;
			View v = adapter.getItem(index, itemViews[k + half]);
			itemViews[k + half] = v;
			// The views are not attached to the window, so each one is measured and laid out by
			// hand before it is drawn.
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
			v.layout(0, 0, w, ih);
			canvas.save();
			// Row k sits k items below the middle, all moved up by offset: k 1, 40 px items,
			// centerTop 80 and offset 10 draw it at y 110.
			canvas.translate(0, centerTop + k * ih - offset);
			v.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, centerTop, w, centerTop, linePaint);
		canvas.drawLine(0, centerTop + ih, w, centerTop + ih, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A disabled or empty wheel leaves the event to View's default handling.
		if (!isEnabled() || getItemsCount() == 0)
			return super.onTouchEvent(ev);
		// The tracker is obtained lazily and recycled on up or cancel.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			velocityTracker.clear();
		velocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopSettling();
			downY = lastY = y;
			moved = false;
			ViewParent parent = getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(y - downY) > touchSlop)
				moved = true;
			if (moved)
				setPosition(getPosition() - (y - lastY));
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			int ih = getItemHeight();
			int target;
			if (moved) {
				// Velocity in px/s, capped at the system's maximum. With 40 px items, position 400
				// and vy -1000 (finger moving up) give round((400 + 300) / 40) = round(17.5) = 18;
				// settleTo then clamps it into the items.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				float vy = velocityTracker.getYVelocity();
				target = Math.round((getPosition() - vy * FLING_FACTOR) / ih);
			} else {
				// a tap: the tapped row comes to the middle
				target = currentItem + Math.round((y - getHeight() / 2f) / ih);
			}
			settleTo(target);
			recycleTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel settles on the nearest item, with no fling.
			settleTo(Math.round(getPosition() / getItemHeight()));
			recycleTracker();
			break;
		}
		return true;
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** Wheel position in px: currentItem * itemHeight when settled. */
	private float getPosition() {
		return currentItem * getItemHeight() + offset;
	}

	private void setPosition(float position) {
		int ih = getItemHeight();
		// The position is clamped to the first..last item and split into the nearest item and a
		// remainder: with 40 px items, 130 gives item 3 and offset 10, while 150 gives item 4 and
		// offset -10.
		float max = (getItemsCount() - 1) * ih;
		position = Math.max(0, Math.min(max, position));
		int item = Math.round(position / ih);
		offset = position - item * ih;
		// Listeners hear every item the position passes, not only where it ends.
		changeCurrentItem(item);
		invalidate();
	}

	/**
	 * Animates the position from where it is to item * item height, decelerating.
	 */
	private void settleTo(int item) {
		stopSettling();
		item = Math.max(0, Math.min(getItemsCount() - 1, item));
		float from = getPosition();
		float to = item * getItemHeight();
		if (from == to)
			return;
		settleAnimator = ValueAnimator.ofFloat(from, to);
		// The duration in ms equals the distance in px, kept within 150..600: 80 px takes 150 ms
		// and 400 px takes 400 ms.
		settleAnimator.setDuration((long) Math.max(150, Math.min(600, Math.abs(to - from))));
		settleAnimator.setInterpolator(new DecelerateInterpolator());
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame goes through setPosition, so listeners hear each item as the wheel
				// passes it.
				setPosition((Float) animation.getAnimatedValue());
			}
		});
		settleAnimator.start();
	}

	private void stopSettling() {
		if (settleAnimator != null) {
			// A cancelled animation leaves the wheel where its last frame put it, possibly between
			// items.
			settleAnimator.cancel();
			settleAnimator = null;
		}
	}
}
