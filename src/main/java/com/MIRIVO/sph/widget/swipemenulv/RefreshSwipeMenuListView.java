/*
 * setAdapter wraps the caller's adapter in MenuAdapter, which puts each row view in a
 * SwipeMenuLayout and gives it a menu strip built by createMenuView from what the SwipeMenuCreator
 * fills in. Touch handling is split: onInterceptTouchEvent records the down point, closes an open
 * row and detects a sideways swipe, and onTouchEvent drags the touched row's offset and snaps it
 * open or shut on release. The two share touchedRow, openRow, swiping and swallowGesture, so one
 * gesture at a time moves one row, and at most one row is remembered as open.
 */
package com.MIRIVO.sph.widget.swipemenulv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows, swiped to the left, reveal a menu made by the SwipeMenuCreator. A row
 * opens when swiped past half of its menu width and closes otherwise; a touch outside the open
 * menu closes it. A tap on a menu item reaches the OnMenuItemClickListener with the row's adapter
 * position, the row's menu and the item's index, and closes the row.
 */
public class RefreshSwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private boolean swipeEnabled = true;
	/** kept for the callers; this list has no pull-refresh or load-more parts to switch */
	private int listViewMode;

	/**
	 * Sideways travel in px a move must exceed before it counts as a swipe, from the system's
	 * scaled touch slop.
	 */
	private int touchSlop;
	/**
	 * Where the current gesture went down; swipe distance and direction are measured from here.
	 */
	private float downX, downY;
	/**
	 * Offset of the touched row at the down event, so dragging a row that is already open
	 * continues from its open position.
	 */
	private int startOffset;
	/**
	 * Row under the down point, or null when the touch hit no SwipeMenuLayout.
	 */
	private SwipeMenuLayout touchedRow;
	/**
	 * The one row left open after a release; cleared when it closes, when it is rebound by getView
	 * or when the adapter changes.
	 */
	private SwipeMenuLayout openRow;
	/**
	 * Set from the move that passes isSwipeStart until up or cancel; while set, moves drag
	 * touchedRow instead of scrolling the list.
	 */
	private boolean swiping;
	/** the gesture that closed an open row goes no further */
	private boolean swallowGesture;

	public RefreshSwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public RefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListViewMode(int mode) {
		listViewMode = mode;
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		menuCreator = creator;
		// rows already made get their menu when rebound
		if (getAdapter() != null)
			invalidateViews();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		onMenuItemClickListener = listener;
	}

	/** Turns the swipe menus on or off; off also closes an open row. */
	public void setSwitch(boolean on) {
		swipeEnabled = on;
		if (!on)
			closeOpenRow();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The open row belongs to the old adapter's views, so it is forgotten rather than closed.
		openRow = null;
		// Null stays null so the list can be emptied; any other adapter is wrapped so that every
		// row can get a menu.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * Snaps the open row back to offset 0 and forgets it; does nothing when no row is open.
	 */
	private void closeOpenRow() {
		if (openRow != null) {
			openRow.setOffset(0);
			openRow = null;
		}
	}

	private SwipeMenuLayout rowAt(float x, float y) {
		int pos = pointToPosition((int) x, (int) y);
		if (pos == INVALID_POSITION)
			return null;
		// pointToPosition gives an adapter position; subtracting the first visible position turns
		// it into a child index, so position 12 with 10 first visible is child 2. A child that is
		// not a SwipeMenuLayout gives null.
		View v = getChildAt(pos - getFirstVisiblePosition());
		return v instanceof SwipeMenuLayout ? (SwipeMenuLayout) v : null;
	}

	private boolean isSwipeStart(MotionEvent ev) {
		// A swipe starts only while swipes are on and none is running, and only on a row that has
		// a menu.
		if (!swipeEnabled || swiping || touchedRow == null || touchedRow.menuView == null)
			return false;
		float dx = Math.abs(ev.getX() - downX);
		// The finger must have moved more than touchSlop sideways and more sideways than up or
		// down: with slop 8, dx 20 and dy 5 start a swipe, while dx 20 and dy 25 do not.
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each down resets the gesture state so nothing carries over from the last gesture.
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			swallowGesture = false;
			touchedRow = rowAt(downX, downY);
			// A down anywhere but on the open row's exposed menu closes it, since getWidth() -
			// offset is the x where the menu begins: width 1080 and offset 300 put a touch at x
			// 900 on the menu, while x 700 closes the row.
			if (openRow != null && (touchedRow != openRow
					|| downX < openRow.getWidth() - openRow.offset)) {
				closeOpenRow();
				// Intercepting takes the whole gesture; swallowGesture then makes onTouchEvent
				// consume it to its end so that neither the list nor a row reacts to it.
				swallowGesture = true;
				return true;
			}
			// With no row under the finger startOffset is 0 and touchedRow stays null, so
			// isSwipeStart refuses a swipe for this gesture.
			startOffset = touchedRow == null ? 0 : touchedRow.offset;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isSwipeStart(ev)) {
				swiping = true;
				// Intercepting here takes the gesture from the child that had it, and the parent
				// is told not to intercept so a scrolling container above cannot take the sideways
				// drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (swallowGesture) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				swallowGesture = false;
			return true;
		}
		// A move may reach onTouchEvent without passing through onInterceptTouchEvent, as when no
		// child took the down, so the swipe check is repeated here.
		if (!swiping && action == MotionEvent.ACTION_MOVE && isSwipeStart(ev)) {
			swiping = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			// the list itself neither scrolls nor clicks for this gesture
			MotionEvent cancel = MotionEvent.obtain(ev);
			// A copy of the event marked as a cancel ends the list's own handling of the gesture;
			// the copy is recycled because obtain allocated it.
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping)
			return super.onTouchEvent(ev);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// The offset grows as the finger moves left of the down point: startOffset 0, down at
			// x 900 and now at 700 gives 200, which setOffset then clamps to 0..menu width.
			touchedRow.setOffset(startOffset + (int) (downX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			// Past half the menu width the row snaps open, otherwise shut: with a 300 px menu,
			// offset 160 opens it and 150 closes it.
			if (touchedRow.offset > touchedRow.menuView.getWidth() / 2) {
				touchedRow.setOffset(touchedRow.menuView.getWidth());
				openRow = touchedRow;
			} else {
				touchedRow.setOffset(0);
				// Closing the row that was open also forgets it, so openRow never names a closed
				// row.
				if (openRow == touchedRow)
					openRow = null;
			}
			break;
		}
		// Every event of a swipe is consumed here.
		return true;
	}

	/**
	 * Builds one horizontal strip holding a centred TextView per menu item, in item order. Each
	 * click listener captures the row and the item's index, and reads row.position when clicked,
	 * so a recycled row reports the position it is bound to at that moment.
	 */
	private LinearLayout createMenuView(final SwipeMenuLayout row, SwipeMenu menu) {
		LinearLayout menuView = new LinearLayout(getContext());
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(item.getTitle());
			tv.setTextColor(item.getTitleColor());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			tv.setBackgroundDrawable(item.getBackground());
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onMenuItemClickListener != null)
						onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
					row.setOffset(0);
					if (openRow == row)
						openRow = null;
				}
			});
			// A positive item width is used in px; zero or less lets the button wrap its title.
			// The height fills the row because onMeasure gives the menu exactly the content's
			// height.
			menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth() > 0 ? item.getWidth()
					: ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return menuView;
	}

	/** A row: the adapter's view, with the menu to its right, both moved left by offset. */
	private static class SwipeMenuLayout extends ViewGroup {
		final View content;
		LinearLayout menuView;
		SwipeMenu menu;
		/**
		 * Adapter position the row is bound to, set by getView on every bind.
		 */
		int position;
		/**
		 * Px the row is moved left; setOffset keeps it in 0..menu measured width.
		 */
		int offset;

		SwipeMenuLayout(Context context, View content) {
			super(context);
			this.content = content;
			addView(content);
		}

		/**
		 * Called once per row, so the menu becomes the second child, after the content.
		 */
		void setMenu(SwipeMenu menu, LinearLayout menuView) {
			this.menu = menu;
			this.menuView = menuView;
			addView(menuView);
		}

		void setOffset(int offset) {
			// A row without a menu cannot move; with a 300 px menu an offset of 450 clamps to 300
			// and -20 clamps to 0.
			int max = menuView == null ? 0 : menuView.getMeasuredWidth();
			this.offset = Math.max(0, Math.min(max, offset));
			// Children are moved at once, without waiting for a layout pass, so the drag follows
			// the finger.
			placeChildren();
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// The content takes the full width the list offers, and its layout params height when
			// that is fixed, otherwise whatever height it asks for.
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The row's height comes from the content alone; the menu gets exactly that height and
			// any width it wants.
			int height = content.getMeasuredHeight();
			if (menuView != null)
				menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			placeChildren();
		}

		private void placeChildren() {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			// The content spans from -offset and the menu starts at the content's right edge:
			// width 1080 and offset 300 put the content at -300..780 and the menu from 780.
			content.layout(-offset, 0, w - offset, h);
			if (menuView != null)
				menuView.layout(w - offset, 0, w - offset + menuView.getMeasuredWidth(), h);
		}
	}

	/** Wraps each row of the caller's adapter in a SwipeMenuLayout; all else is passed on. */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
			// The caller's adapter is offered the wrapped content view as its convertView, never
			// the SwipeMenuLayout itself.
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			// If the adapter returns a view other than the one offered, a new SwipeMenuLayout
			// wraps it, since a row's content is fixed.
			if (row == null || row.content != content)
				row = new SwipeMenuLayout(getContext(), content);
			// A rebound row shows other data, so it no longer counts as the open row.
			if (row == openRow)
				openRow = null;
			row.position = position;
			// The menu is built once per SwipeMenuLayout; a recycled row keeps the menu it was
			// given first.
			if (row.menu == null && menuCreator != null) {
				SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				row.setMenu(menu, createMenuView(row, menu));
			}
			// The offset is reset without moving the children; the next layout pass places them
			// closed.
			row.offset = 0;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
