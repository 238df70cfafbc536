/*
 * The padded height is split into equal cells, one per LETTERS entry. onDraw centers each letter
 * in its cell, and onTouchEvent maps the touch Y to the same cells, so drawing and hit-testing
 * line up. `choose` holds the highlighted cell and links the two: a touch sets it and redraws,
 * while lifting or cancelling clears it.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z index (then "#", where the brand lists sort everything else). Touching or
 * sliding over it reports each newly touched letter.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means nothing is highlighted; it also makes the first touch always differ from choose and
	 * so always report.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cellHeight = height / (float) LETTERS.length;
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#E4393C") : Color.parseColor("#666666"));
			// Subtracting ascent (negative) and descent centers the glyph box in its cell:
			// cellHeight 30, ascent -11, descent 3 gives a baseline 19 below the cell top.
			float y = getPaddingTop() + cellHeight * i + (cellHeight - fm.ascent - fm.descent) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: a height of 270 over 27 entries gives 10 px cells, so y = 125 with no padding
		// is index 12, "M". The clamp maps touches above or below the bar to the first or last
		// entry; a zero height also ends up at index 0.
		int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Reports only when the cell changes, so sliding within one letter does not repeat the
			// callback.
			if (index != choose) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		// Returning true for every event keeps the MOVE and UP events of the gesture coming here.
		return true;
	}
}
