package com.MIRIVO.sph.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView whose text size shrinks (down to 8sp) until the text fits on one line of the width
 * it may take. The size set in xml or by setTextSize is the largest size used.
 */
public class AutofitTextView extends TextView {

	private float maxSize;

	public AutofitTextView(Context context) {
		this(context, null);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		maxSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// a fixed-size view is not measured again by a text change on its own
		if (maxSize > 0) {
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// maxSize is still 0 while the constructor of the super class runs
		if (maxSize > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			float size = fitSize(this, maxSize, MeasureSpec.getSize(widthMeasureSpec));
			if (size != getTextSize()) {
				super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The largest size not above maxPx (and not below 8sp) at which the text of tv fits on one
	 * line into width (the view's outer width, paddings included).
	 */
	static float fitSize(TextView tv, float maxPx, int width) {
		int avail = width - tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight();
		String text = tv.getText().toString();
		if (avail <= 0 || text.length() == 0) {
			return maxPx;
		}
		float minPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
				tv.getResources().getDisplayMetrics());
		TextPaint paint = new TextPaint(tv.getPaint());
		paint.setTextSize(maxPx);
		float textWidth = paint.measureText(text);
		if (textWidth <= avail) {
			return maxPx;
		}
		// text width grows about linearly with the size, then step down for rounding
		float size = maxPx * avail / textWidth;
		paint.setTextSize(size);
		while (size > minPx && paint.measureText(text) > avail) {
			size -= 0.5f;
			paint.setTextSize(size);
		}
		return Math.max(size, minPx);
	}
}
