/*
 * Hosts a ScrollView as the pull target, reporting its vertical scroll offset to an optional
 * listener and sending layout children into it once the base is built. A pull from the start is
 * allowed only at offset 0, and one from the end once the first child's bottom is in view.
 */
package com.MIRIVO.sph.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.MIRIVO.sph.listener.IScrollChangeListener;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	/**
	 * Null until setIScrollChangeListener is called; each scroll checks it before reporting.
	 */
	private IScrollChangeListener scrollChangeListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				// The ScrollView's own handling runs first, then only the new top offset t goes to
				// the listener.
				super.onScrollChanged(l, t, oldl, oldt);
				if (scrollChangeListener != null)
					scrollChangeListener.ScrollChanged(t);
			}
		};
	}

	/** Reports the inner ScrollView's vertical scroll offset. */
	public void setIScrollChangeListener(IScrollChangeListener listener) {
		scrollChangeListener = listener;
	}

	/** Children given in the layout go into the inner ScrollView. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Before the base is built, children go to this layout itself; after that they go into the
		// inner ScrollView, and the index is not passed on.
		if (built)
			getRefreshableView().addView(child, params);
		else
			super.addView(child, index, params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		// A view 600 tall with a child 1500 tall is ready once scrollY reaches 900; a child
		// shorter than the view gives a negative bound, so it is ready at 0, and no child at all
		// counts as ready.
		return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
	}
}
