package com.MIRIVO.sph.nim.uikit.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 表情文本的显示。The app ships no emoji images, so the text is shown as written (a face tag
 * such as [微笑] stays text); align is the ImageSpan alignment a face image would use.
 */
public class MoonUtil {

	public static void identifyFaceExpression(Context context, View textView, String value, int align) {
		if (textView instanceof TextView) {
			((TextView) textView).setText(value == null ? "" : value);
		}
	}
}
