/*
 * Moves a view that sits directly in a window by rewriting the x and y of its
 * WindowManager.LayoutParams while the finger drags it. ACTION_DOWN records the raw screen
 * position and the window's position. ACTION_MOVE adds the raw offset to that start once movement
 * passes the touch slop, and ACTION_UP clicks only if no drag began. Raw coordinates are used
 * because the view moves under the finger, so view-local coordinates would shift with every
 * update.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Icon added straight to the WindowManager that follows the finger when dragged; a touch that
 * does not move is a click.
 */
public class FloatView extends ImageView {

	private final int touchSlop;
	private float downRawX, downRawY;
	private int downX, downY;
	private boolean dragging;

	public FloatView(Context context) {
		this(context, null);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Without window layout params or a parent, the view behaves as a plain ImageView.
		if (!(lp instanceof WindowManager.LayoutParams) || getParent() == null) {
			return super.onTouchEvent(event);
		}
		WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downX = wlp.x;
			downY = wlp.y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			// The slop applies only until dragging starts; after that every move follows the
			// finger. With a slop of 8, dx 5 and dy 3 are ignored.
			if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
				break;
			}
			dragging = true;
			// Offsets are added to the start position rather than summed per event, so the int
			// truncation cannot pile up.
			wlp.x = downX + (int) dx;
			wlp.y = downY + (int) dy;
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.updateViewLayout(this, wlp);
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				performClick();
			}
			break;
		}
		return true;
	}
}
