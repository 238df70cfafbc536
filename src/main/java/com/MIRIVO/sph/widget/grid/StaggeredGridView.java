/*
 * Lays out headers and then adapter items in a vertical scroll, placing each item under the
 * shortest of the columns, and reports scroll state and visible range through an
 * AbsListView.OnScrollListener. The data observer and setAdapter both go through fillItems, which
 * asks the adapter for every item at once and keeps the views and their types, indexed by
 * position, for reuse at the next rebuild. Scroll state is derived from touch events plus a
 * polling runnable that detects when a fling has stopped.
 */
package com.MIRIVO.sph.widget.grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-column list: header views on top, then the adapter's items, each put under the column
 * that is shortest so far. Items are not recycled (all stay in the scrolling content); on a data
 * change the views are rebuilt, passing the old view of the same position and type as convertView.
 */
public class StaggeredGridView extends ScrollView {

	private static final int COLUMN_COUNT = 2;

	/**
	 * Header views stack full-width above the columns inside the same scrolled content.
	 */
	private LinearLayout headerLayout;
	private ColumnsLayout columnsLayout;
	private ListAdapter adapter;
	/**
	 * itemViews and itemTypes are parallel lists indexed by adapter position as of the last
	 * fillItems.
	 */
	private final List<View> itemViews = new ArrayList<View>();
	private final List<Integer> itemTypes = new ArrayList<Integer>();
	private AbsListView.OnScrollListener onScrollListener;
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	/** Reports idle once the scroll offset stops changing after the finger is lifted. */
	private final Runnable idleCheck = new Runnable() {
		// -1 means no offset sampled yet, so the first run always schedules another check.
		private int lastY = -1;

		@Override
		public void run() {
			// Two samples 50 ms apart with the same offset count as stopped; lastY is reset so the
			// next fling starts sampling fresh.
			if (getScrollY() == lastY) {
				lastY = -1;
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				lastY = getScrollY();
				postDelayed(this, 50);
			}
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets a short list still stretch the content to the view's height.
		setFillViewport(true);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		columnsLayout = new ColumnsLayout(context);
		content.addView(headerLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		content.addView(columnsLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(content, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Adds a full-width view above the items; data and isSelectable are not used here. */
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		headerLayout.addView(v, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Shows the adapter's items and scrolls back to the top. */
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// Old views are dropped so a new adapter is never handed another adapter's views as
		// convertView.
		itemViews.clear();
		itemTypes.clear();
		fillItems();
		// A new data set starts at the top rather than at the old scroll offset.
		scrollTo(0, 0);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	private void fillItems() {
		// Clearing first detaches the old views, so a reused convertView has no parent when it is
		// added back.
		columnsLayout.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		List<View> views = new ArrayList<View>(count);
		List<Integer> types = new ArrayList<Integer>(count);
		for (int i = 0; i < count; i++) {
			int type = adapter.getItemViewType(i);
			// Reuse needs the same position and the same view type; e.g. if item 1 changes from
			// type 0 to type 1, it gets null and builds a new view.
			View convert = i < itemViews.size() && itemTypes.get(i) == type ? itemViews.get(i) : null;
			View v = adapter.getView(i, convert, columnsLayout);
			views.add(v);
			types.add(type);
			columnsLayout.addView(v);
		}
		// The cached lists are replaced only after the loop, since getView above still reads the
		// previous ones.
		itemViews.clear();
		itemViews.addAll(views);
		itemTypes.clear();
		itemTypes.addAll(types);
	}

	private void setScrollState(int state) {
		// Repeated calls with the same state notify only once.
		if (state != scrollState) {
			scrollState = state;
			if (onScrollListener != null)
				onScrollListener.onScrollStateChanged(null, state);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap with no move stays idle; only a lifted finger after dragging goes to fling and
			// starts the idle polling.
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
				// Removing first keeps only one pending check when gestures follow each other
				// quickly.
				removeCallbacks(idleCheck);
				postDelayed(idleCheck, 50);
			}
			break;
		}
		return handled;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null)
			return;
		// positions count the header views first, as in a ListView
		int headers = headerLayout.getChildCount();
		int total = headers + columnsLayout.getChildCount();
		int first = -1;
		int visible = 0;
		// A child counts as visible when its span, shifted by its parent's top into content
		// coordinates, overlaps [t, t + height). With columns, later items can be visible while
		// some earlier ones are not, so visible is a count, not a range end.
		for (int i = 0; i < total; i++) {
			ViewGroup parent = i < headers ? headerLayout : columnsLayout;
			View v = parent.getChildAt(i < headers ? i : i - headers);
			if (v.getBottom() + parent.getTop() > t && v.getTop() + parent.getTop() < t + getHeight()) {
				if (first < 0)
					first = i;
				visible++;
			}
		}
		// When nothing overlaps, first stays -1 and 0 is reported.
		onScrollListener.onScroll(null, Math.max(first, 0), visible, total);
	}

	/** Places its children in COLUMN_COUNT columns, each child under the shortest column. */
	private static class ColumnsLayout extends ViewGroup {
		/**
		 * Child positions worked out in onMeasure and reused by onLayout, indexed like the
		 * children.
		 */
		private int[] lefts = new int[0];
		private int[] tops = new int[0];

		ColumnsLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: 1080 px wide with no padding gives two 540 px columns.
			int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMN_COUNT;
			int n = getChildCount();
			lefts = new int[n];
			tops = new int[n];
			int[] heights = new int[COLUMN_COUNT];
			for (int i = 0; i < n; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE)
					continue;
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				// A fixed child height is measured exactly; wrap or match heights are measured
				// unconstrained.
				int hSpec = lp != null && lp.height >= 0
						? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), hSpec);
				int col = 0;
				// Picks the shortest column, ties going to the lower index; e.g. heights [300,
				// 200] put the next child in column 1 at top 200.
				for (int c = 1; c < COLUMN_COUNT; c++)
					if (heights[c] < heights[col])
						col = c;
				lefts[i] = getPaddingLeft() + col * columnWidth;
				tops[i] = getPaddingTop() + heights[col];
				heights[col] += child.getMeasuredHeight();
			}
			int max = 0;
			for (int h : heights)
				max = Math.max(max, h);
			// The layout is as tall as its tallest column plus padding.
			setMeasuredDimension(width, max + getPaddingTop() + getPaddingBottom());
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Stops at the measured count in case children change between measure and layout.
			for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE)
					child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(),
							tops[i] + child.getMeasuredHeight());
			}
		}
	}
}
