/*
 * Passes the vertical scroll offset of this ScrollView to a listener, so a screen can react to how
 * far the content has moved up.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.MIRIVO.sph.listener.IScrollChangeListener;

/**
 * ScrollView that reports its vertical scroll offset to an IScrollChangeListener.
 */
public class TopScrollView extends ScrollView {

	private IScrollChangeListener scrollChangeListener;

	public TopScrollView(Context context) {
		super(context);
	}

	public TopScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIScrollChangeListener(IScrollChangeListener listener) {
		this.scrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling still works and nothing is reported; only the new top
		// offset t goes out, not the horizontal or old values.
		if (scrollChangeListener != null) {
			scrollChangeListener.ScrollChanged(t);
		}
	}
}
