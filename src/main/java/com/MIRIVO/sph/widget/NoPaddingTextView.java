/*
 * Measures and draws a single line of text sized to its glyphs instead of TextView's usual box.
 * onMeasure sets the width from the trimmed text and the height from the font's ascent and
 * descent. onDraw paints the text itself at a fixed offset without calling TextView's drawing.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoPaddingTextView extends TextView {
    private float mWidth;
    private float mHeight;

    private Paint.FontMetrics mFontMetrics;

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoPaddingTextView(Context context) {
        this(context, null);
    }

    /**
     * Initial values only; onMeasure recomputes both before onDraw reads mHeight.
     */
    private void init(){
        TextPaint paint = getPaint();
        mWidth = paint.measureText(getText().toString().trim());
        mFontMetrics = paint.getFontMetrics();
        mHeight = -(mFontMetrics.ascent + mFontMetrics.descent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());

        mWidth = paint.measureText(getText().toString().trim());
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int desWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int desHeight = MeasureSpec.getSize(heightMeasureSpec);

        switch (widthMode){
            case MeasureSpec.AT_MOST:
                mWidth = mWidth > desWidth ? desWidth : mWidth;
                break;
            case MeasureSpec.EXACTLY:
                mWidth = desWidth;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        mFontMetrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so this is ascent height minus descent height,
        // e.g. ascent -30 and descent 8 give 22.
        mHeight = -(mFontMetrics.ascent + mFontMetrics.descent);
        switch (heightMode){
            case MeasureSpec.AT_MOST:
                // With that 22 under an AT_MOST limit of 40 it fits and becomes 23, then the +1
                // below makes 24; above the limit it takes the limit.
                mHeight = mHeight > desHeight ? desHeight : mHeight + 1;
                break;
            case MeasureSpec.EXACTLY:
                mHeight = desHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        mHeight += 1;

        setMeasuredDimension((int) Math.ceil(mWidth), (int) Math.ceil(mHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Draws at x 0 with baseline mHeight - 10, ignoring padding and gravity; super.onDraw is
        // not called, so TextView's own text layout is not drawn.
        canvas.drawText(getText().toString(), 0, mHeight - 10, paint);
    }
}
