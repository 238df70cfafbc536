package com.MIRIVO.sph.widget.swipemenulv;

/** Fills the menu shown behind each row of a RefreshSwipeMenuListView. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
