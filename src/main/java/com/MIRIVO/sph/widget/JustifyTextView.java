package com.MIRIVO.sph.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that spreads the characters of each line evenly over its width, so labels of
 * different lengths line up at both ends ("品  牌" under "成色等级"). The last line of a
 * multi-line text is drawn as it is.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		String text = getText().toString();
		int viewWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int lineCount = layout.getLineCount();
		for (int i = 0; i < lineCount; i++) {
			String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
			float y = getTotalPaddingTop() + layout.getLineBaseline(i);
			boolean last = i == lineCount - 1 && lineCount > 1;
			if (last || line.endsWith("\n") || line.trim().length() < 2) {
				canvas.drawText(line.replace("\n", ""), getCompoundPaddingLeft(), y, paint);
			} else {
				drawJustified(canvas, line.trim(), y, viewWidth, paint);
			}
		}
	}

	private void drawJustified(Canvas canvas, String line, float y, int width, TextPaint paint) {
		float gap = (width - paint.measureText(line)) / (line.length() - 1);
		float x = getCompoundPaddingLeft();
		for (int i = 0; i < line.length(); i++) {
			String c = String.valueOf(line.charAt(i));
			canvas.drawText(c, x, y, paint);
			x += paint.measureText(c) + gap;
		}
	}
}
