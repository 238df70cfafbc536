/*
 * Draws upload progress over an image. A translucent dark layer covers the top part of the view
 * and shrinks upward as progress rises, with a centred percentage or failure text on top.
 * setProgress stores the value and triggers a redraw.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.util.Util;

import java.io.Serializable;

/**
 * 获取上传图片的进度，并显示进度
 */
public class ProcessImageView extends ImageView implements Serializable{
	private static final long serialVersionUID = 8455274287128517458L;
	private int progress = 0 ;//记录进度
	
	private Paint mPaint;
	public ProcessImageView(Context context) {
		super(context);
		mPaint = new Paint();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	public ProcessImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public ProcessImageView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
		mPaint = new Paint();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setAntiAlias(true); //去除锯齿
		mPaint.setStyle(Paint.Style.FILL);
		//画灰色层
		mPaint.setColor(getResources().getColor(R.color.alpha_black_50));
		// Integer arithmetic: with height 200 and progress 25 the layer covers y 0 to 150, at 100
		// it covers nothing, and progress -1 gives 202, covering the whole view.
		canvas.drawRect(0, 0, getWidth(), getHeight() - getHeight()*progress/100, mPaint);//下边界根据进度来确定
		//灰色层之下全透明以显示图片
		mPaint.setColor(Color.parseColor("#00000000"));
		canvas.drawRect(0, getHeight() - getHeight()*progress/100, getWidth(), getHeight(), mPaint);
		//绘制字符串
		mPaint.setTextSize(Util.sp2px(getContext(), 11));
		mPaint.setColor(getResources().getColor(R.color.white));
		mPaint.setStrokeWidth(2);
		Rect rect = new Rect();
		// -1 shows the failure text and 0 to 99 show the percentage, centred horizontally with the
		// baseline at mid-height; 100 and above draw no text.
		if(progress == -1){//显示失败
			mPaint.getTextBounds("上传失败", 0,"上传失败".length(), rect);
			canvas.drawText("上传失败", getWidth()/2-rect.width()/2, getHeight()/2, mPaint);
		}else if(progress < 100){//没有完成时
			mPaint.getTextBounds(progress+"%", 0,(progress+"%").length(), rect);
			canvas.drawText(progress+"%", getWidth()/2-rect.width()/2, getHeight()/2, mPaint);
		}
	}

	/**
	 * The value is not clamped; -1 marks failure.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
}
