package com.MIRIVO.sph.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.MIRIVO.sph.R;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties it. A screen that sets its own OnFocusChangeListener passes the focus changes on
 * to onFocusChange.
 */
public class SphEditText extends EditText implements View.OnFocusChangeListener {

	private Drawable clearDrawable;
	private boolean hasFocus;

	public SphEditText(Context context) {
		this(context, null);
	}

	public SphEditText(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.sph_edit_clear);
		}
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setOnFocusChangeListener(this);
		updateClearIcon();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		updateClearIcon();
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	private void updateClearIcon() {
		// onTextChanged already runs while the EditText constructor sets the first text
		if (clearDrawable == null) {
			return;
		}
		Drawable[] ds = getCompoundDrawables();
		Drawable right = hasFocus && getText().length() > 0 ? clearDrawable : null;
		if (ds[2] != right) {
			setCompoundDrawables(ds[0], ds[1], right, ds[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int iconLeft = getWidth() - getTotalPaddingRight();
			if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
