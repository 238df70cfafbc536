package com.MIRIVO.sph.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button whose label shrinks to fit its width on one line; see AutofitTextView.fitSize.
 */
public class AutofitButton extends Button {

	private float maxSize;

	public AutofitButton(Context context) {
		this(context, null);
	}

	public AutofitButton(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.buttonStyle);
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
			float size = AutofitTextView.fitSize(this, maxSize, MeasureSpec.getSize(widthMeasureSpec));
			if (size != getTextSize()) {
				super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
