/*
 * Lazily creates one shared instance that attaches text helpers to Android views. handleText adds
 * a watcher that caps an EditText at maxInput characters and shows the current length as "n/max"
 * in an optional counter view. handReleaseHintTv sets text whose first titleLength characters
 * carry a bold, tappable span.
 */
package com.MIRIVO.sph.util;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class TextHandleUtil
{
    private static TextHandleUtil INSTANCE;

    private TextHandleUtil()
    {

    }

    public static TextHandleUtil getInstance()
    {
        if (null == INSTANCE)
        {
            INSTANCE = new TextHandleUtil();
        }
        return INSTANCE;
    }


    public void handleText(final EditText contentEt, final TextView numTv, final int maxInput)
    {
        if (null == contentEt)
        {
            return;
        }

        // Each call adds one more watcher, so calling it twice on the same field runs both
        // watchers.
        contentEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (null == s ||Util.isEmpty(s.toString()))
                {
                    if (null != numTv)
                    {
                        numTv.setText("0/"+maxInput);
                    }
                    return;
                }

                int len = s.toString().length();
                // Overlong input is cut to its first maxInput characters, e.g. 12 pasted
                // characters with maxInput 10 become 10 and the counter reads 10/10. setText
                // followed by append leaves the cursor at the end, and the nested callbacks these
                // edits fire see no more than maxInput characters, so they truncate nothing.
                if (len > maxInput)
                {
                    s = s.subSequence(0, maxInput);
                    contentEt.setText("");
                    contentEt.append(s);
                }
                if (null != numTv)
                {
                    numTv.setText(s.toString().length() + "/" + maxInput);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }

        });
    }

    public void handReleaseHintTv(String str,int titleLength,TextView hintTv){
        SpannableStringBuilder c2chint = new SpannableStringBuilder( str );

        // A titleLength greater than the length of str makes setSpan throw
        // IndexOutOfBoundsException.
        c2chint.setSpan(new TextViewURLSpan(), 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintTv.setText(c2chint);
        // LinkMovementMethod passes taps to the ClickableSpan; without it onClick is never called.
        hintTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
    private  class TextViewURLSpan  extends ClickableSpan
    {

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Not calling super leaves out ClickableSpan's default link color and underline, so
            // only fake bold is drawn.
            ds.setFakeBoldText(true);
        }

        @Override
        public void onClick(View widget)
        {

        }
    }
}
