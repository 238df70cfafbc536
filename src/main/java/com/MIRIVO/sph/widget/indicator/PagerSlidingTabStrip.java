/*
 * Builds one tab per pager page and draws an indicator line, an underline and dividers under and
 * between them. setViewPager ties the strip to a pager, listening to its page changes and to its
 * adapter's data changes, each of which rebuilds the tabs through notifyDataSetChanged. Paging
 * updates currentPosition and currentPositionOffset, which move the line and the scroll, while
 * selectedPosition, set on page selection, decides the selected tab's style. Tabs are built from
 * the adapter each time, so style setters apply to existing tabs through updateTabStyles.
 */
package com.MIRIVO.sph.widget.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per ViewPager page (the adapter's page titles, or icons when the adapter is an
 * IconTabProvider). A tap selects the page; an indicator line under the tabs follows the paging.
 * The selected tab's text uses the text size, the others the default text size.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint();
	private final PageListener pageListener = new PageListener();

	private ViewPager pager;
	private PagerAdapter observedAdapter;
	private int tabCount;
	/**
	 * currentPosition and currentPositionOffset track the page being dragged; selectedPosition
	 * tracks the page last selected.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private int selectedPosition;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int dividerWidth = 1;
	private int linePadding;
	private int tabTextColor = 0xFF666666;
	private int tabTextSize;
	private int defaultTextSize;
	private boolean shouldExpand;
	private boolean textAllCaps = true;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Rebuilding keeps the pager's current page marked as selected.
			notifyDataSetChanged(pager.getCurrentItem());
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFillViewport(true);
		// HorizontalScrollView would otherwise skip onDraw, and the indicator, underline and
		// dividers would not be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		// Default sizes are in dp turned into px; e.g. density 3 gives a 9 px indicator and 42 px
		// text.
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (1 * density);
		dividerPadding = (int) (12 * density);
		linePadding = (int) (12 * density);
		tabTextSize = (int) (14 * density);
		defaultTextSize = tabTextSize;
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	/** Binds the strip to a pager whose adapter is already set. */
	public void setViewPager(ViewPager pager) {
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Detaches from any previous pager and adapter so old pages no longer move this strip.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.pager = pager;
		// added, not set: the pager's own page listener (set by the screen) keeps working
		pager.addOnPageChangeListener(pageListener);
		observedAdapter = pager.getAdapter();
		observedAdapter.registerDataSetObserver(dataSetObserver);
		notifyDataSetChanged(pager.getCurrentItem());
	}

	/** Rebuilds the tabs from the adapter and marks the tab at position as selected. */
	public void notifyDataSetChanged(int position) {
		if (pager == null) {
			return;
		}
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			if (adapter instanceof IconTabProvider) {
				ImageButton tab = new ImageButton(getContext());
				tab.setImageResource(((IconTabProvider) adapter).getPageIconResId(i));
				addTab(i, tab);
			} else {
				TextView tab = new TextView(getContext());
				CharSequence title = adapter.getPageTitle(i);
				tab.setText(title == null ? "" : title);
				tab.setGravity(Gravity.CENTER);
				tab.setSingleLine();
				addTab(i, tab);
			}
		}
		// Clamped to the tab range: 5 with 3 tabs gives 2, -1 gives 0, and 0 tabs also gives 0.
		selectedPosition = Math.max(0, Math.min(position, tabCount - 1));
		currentPosition = selectedPosition;
		currentPositionOffset = 0f;
		updateTabStyles();
		// Posted because the new tabs have no position or width until they are laid out.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
		invalidate();
	}

	private void addTab(final int position, View tab) {
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tab.setBackgroundColor(Color.TRANSPARENT);
		tab.setPadding(linePadding, 0, linePadding, 0);
		// Expanded tabs get weight 1 and width 0 so they split the strip evenly; the choice is
		// fixed when a tab is added.
		LinearLayout.LayoutParams lp = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, lp);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			// Padding is applied again so a changed linePadding reaches tabs that already exist.
			v.setPadding(linePadding, 0, linePadding, 0);
			v.setSelected(i == selectedPosition);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, i == selectedPosition ? tabTextSize : defaultTextSize);
				tab.setTextColor(tabTextColor);
				tab.setAllCaps(textAllCaps);
			}
		}
	}

	/** Scrolls so that the tab being moved to stays in view. */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		// Centres the tab; e.g. strip 1080 px, tab left 900 and width 200 scrolls to 900 - 440 =
		// 460. A negative result means the tab is near the start and becomes 0.
		int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
		scrollTo(Math.max(0, newScrollX), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before the tabs exist or while current position points past them.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		final int height = getHeight();
		final int width = tabsContainer.getWidth();

		// indicator line under the current tab, moving towards the next one while paging
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Blends towards the next tab by the page offset; e.g. offset 0.25 from a tab at
			// 0..200 to one at 200..400 gives 50..250.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		// The line is inset by linePadding on each side, so it spans the tab's content, not its
		// padding.
		canvas.drawRect(lineLeft + linePadding, height - indicatorHeight, lineRight - linePadding, height, rectPaint);

		rectPaint.setColor(underlineColor);
		// Spans the whole tab row width, which can be wider than the visible strip.
		canvas.drawRect(0, height - underlineHeight, width, height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// A divider at the right edge of each tab but the last, inset by dividerPadding from the
		// top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Ignores pages that have no tab yet, e.g. while the tabs are being rebuilt.
			if (position >= tabsContainer.getChildCount()) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Scrolls by the same fraction of the current tab's width, so the strip follows the
			// drag.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once paging settles, the selected tab is centred without any leftover offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only the style changes here; the line and scroll follow onPageScrolled.
			selectedPosition = position;
			updateTabStyles();
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/** Horizontal padding of each tab; the indicator line spans the tab minus this padding. */
	public void setLinePading(int linePaddingPx) {
		this.linePadding = linePaddingPx;
		updateTabStyles();
		invalidate();
	}

	/** true: the tabs share the strip's width; false: each tab is as wide as its text. */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// The layout params are set when tabs are added, so the tabs are rebuilt to apply the
		// change.
		if (pager != null) {
			notifyDataSetChanged(selectedPosition);
		}
	}

	public void setAllCaps(boolean textAllCaps) {
		this.textAllCaps = textAllCaps;
		updateTabStyles();
	}

	/** Text size in px of the selected tab. */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		updateTabStyles();
	}

	/** Text size in px of the tabs that are not selected. */
	public void setDefaultTextSize(int textSizePx) {
		this.defaultTextSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.tabTextColor = textColor;
		updateTabStyles();
	}
}
