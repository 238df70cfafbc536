package com.MIRIVO.sph.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that also reports taps on the text outside the links: a tap on a
 * ClickableSpan runs the span, a tap anywhere else calls TextClickedListener.onTextClicked.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

	public interface TextClickedListener {
		void onTextClicked();
	}

	private TextClickedListener textClickedListener;

	public static MovementMethod getInstance() {
		return new CustomLinkMovementMethod();
	}

	public void setOnTextClickListener(TextClickedListener listener) {
		this.textClickedListener = listener;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
			return super.onTouchEvent(widget, buffer, event);
		}
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		Layout layout = widget.getLayout();
		ClickableSpan[] links = new ClickableSpan[0];
		if (layout != null) {
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			// past the end of a line counts as outside the link
			if (x <= layout.getLineRight(line)) {
				links = buffer.getSpans(off, off, ClickableSpan.class);
			}
		}
		if (action == MotionEvent.ACTION_UP) {
			if (links.length > 0) {
				links[0].onClick(widget);
			} else if (textClickedListener != null) {
				textClickedListener.onTextClicked();
			}
		}
		return true;
	}
}
