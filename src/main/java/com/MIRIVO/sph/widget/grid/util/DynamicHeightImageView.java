/*
 * Sizes an ImageView from its width: a positive ratio fixes the height, otherwise normal measuring
 * applies.
 */
package com.MIRIVO.sph.widget.grid.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView whose height is its width times the height ratio (when the ratio is above 0). */
public class DynamicHeightImageView extends ImageView {

	private double heightRatio;

	public DynamicHeightImageView(Context context) {
		super(context);
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeightRatio(double ratio) {
		if (ratio != heightRatio) {
			heightRatio = ratio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (heightRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 400 with ratio 1.5 measures 400x600; the height spec is ignored in
			// this case.
			setMeasuredDimension(width, (int) (width * heightRatio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
