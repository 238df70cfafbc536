/*
 * Forwards each scroll change after the superclass has handled it, passing only the new left
 * offset l; the vertical and old offsets are not reported.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.MIRIVO.sph.listener.IScrollChangeListener;

/**
 * HorizontalScrollView that reports its horizontal scroll offset to an IScrollChangeListener.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

	private IScrollChangeListener scrollChangeListener;

	public ScrollListenerHorizontalScrollView(Context context) {
		super(context);
	}

	public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** null stops the reports. */
	public void setIScrollChangeListener(IScrollChangeListener listener) {
		this.scrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The field is read on every change, so a replaced listener gets the next scroll.
		if (scrollChangeListener != null) {
			scrollChangeListener.ScrollChanged(l);
		}
	}
}
