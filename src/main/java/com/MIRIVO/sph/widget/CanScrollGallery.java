/*
 * Gallery variant that caps fling speed and takes horizontal drags away from its children. With
 * scrolling enabled, which is the default, every fling goes on at ±400 by direction; disabling it
 * passes the real velocity through. Interception compares each move with the x recorded at
 * ACTION_DOWN.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CanScrollGallery extends Gallery{
	private boolean isneedCanScroll = true;
	public CanScrollGallery(Context context) {
		super(context);
	}
	public CanScrollGallery(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	public CanScrollGallery(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// E.g. velocityX 3000 becomes 400, and -1500 or 0 becomes -400.
		return super.onFling(e1, e2, isneedCanScroll?(velocityX>0?400:-400):velocityX, velocityY);
	}
	
	
	
	float x = 0;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = ev.getX();
			// Passing the down event to the gallery's own touch handling lets it track the gesture
			// even while a child holds the events.
			super.onTouchEvent(ev);
			// falls through to the default handling
		default:
			result = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// small moves stay with the gallery, larger ones are intercepted
			if(Math.abs(x-ev.getX())<10){
				result = super.onTouchEvent(ev);
			}else{
				// Returning true takes the rest of the gesture from the child once the drift
				// reaches 10 pixels.
				result = true;
			}
			break;
		}
		
		return result;
	}
	public void setNeedCanScroll(boolean isneedCanScroll) {
		this.isneedCanScroll = isneedCanScroll;
	}
	
}
