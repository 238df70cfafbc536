/*
 * fillViews drops all current children and asks the adapter for every position without a
 * convertView, on setAdapter and on each data change reported to the observer. onMeasure gives
 * each child an unbounded width; onLayout places them edge to edge after the left padding and
 * records contentWidth, which maxScroll and clamp use to keep scrollX within 0 to contentWidth -
 * width. Scrolling moves this view's scrollX, not the children: the GestureDetector drags
 * directly, and a fling runs the OverScroller, which computeScroll advances each frame.
 * onInterceptTouchEvent passes ACTION_DOWN to the detector and takes the gesture past the touch
 * slop, so taps still reach clickable children.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Horizontal list backed by a ListAdapter. All items are created (no recycling, meant for short
 * lists), laid out in one row, and scrolled by dragging or flinging. A tap on an item goes to
 * the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final OverScroller scroller;
	private final GestureDetector gestureDetector;
	private final int touchSlop;
	private float downX;
	private int contentWidth;

	/**
	 * Both callbacks rebuild every child from the adapter's current data.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so a touch catches the list; returning true keeps the
				// detector tracking the gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises scrollX and
				// brings later items into view.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a finger moving right must lower scrollX; the fling
				// is bounded to 0..maxScroll.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Adding scrollX turns the tap into content coordinates, the space the child
				// bounds are laid out in. Child index i equals the adapter position, since
				// fillViews adds one child per position in order.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		fillViews();
	}

	private void fillViews() {
		// The InLayout variants add and remove without a layout request per view; one
		// requestLayout follows at the end.
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int vPadding = getPaddingTop() + getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Exact child widths stay exact; WRAP_CONTENT and MATCH_PARENT get an unbounded width,
			// so the row can grow wider than the view.
			int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					0, child.getLayoutParams().width);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, vPadding, child.getLayoutParams().height);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + vPadding, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: paddings of 10 and children 100 and 150 wide give x = 260 and contentWidth =
		// 270; in a 200-wide view maxScroll is 70.
		contentWidth = x + getPaddingRight();
		// Re-clamps because the content may now be narrower than the current scroll allows.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int maxScroll() {
		return Math.max(0, contentWidth - getWidth());
	}

	private int clamp(int scrollX) {
		return Math.max(0, Math.min(scrollX, maxScroll()));
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// take over from clickable children once the finger moves sideways
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			gestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				// Keeps ancestors from taking the gesture. Returning true sends the rest to
				// onTouchEvent, and the detector, which already saw ACTION_DOWN, keeps measuring
				// scroll distance.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// Scrolls so the child's left edge meets the left padding, limited by clamp; a
			// position outside the children is ignored.
			scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
		}
	}
}
