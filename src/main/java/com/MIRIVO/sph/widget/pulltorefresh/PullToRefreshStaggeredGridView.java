/*
 * Hosts a StaggeredGridView as the pull target. A pull from the start is allowed only at scroll
 * offset 0, and one from the end once the scroll offset covers the first child's height minus the
 * grid's.
 */
package com.MIRIVO.sph.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.MIRIVO.sph.widget.grid.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context) {
		super(context);
	}

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		return new StaggeredGridView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		StaggeredGridView gv = getRefreshableView();
		View child = gv.getChildAt(0);
		// A grid with no first child counts as ready.
		return child == null || gv.getScrollY() >= child.getHeight() - gv.getHeight();
	}
}
