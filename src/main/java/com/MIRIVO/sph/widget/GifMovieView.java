/*
 * ImageView that plays an animated image through android.graphics.Movie, and falls back to plain
 * ImageView behaviour when no movie is set. A movie comes from a raw resource or a byte array.
 * onMeasure scales its size to the space offered, onLayout records the padding offset and
 * visibility, and onDraw picks the frame from elapsed uptime, draws it under the stored scale and
 * schedules the next frame. Redrawing continues only while mVisible is true, which the visibility
 * and screen-state callbacks keep current.
 */
package com.MIRIVO.sph.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

@SuppressLint("NewApi")
public class GifMovieView extends ImageView {
	private Movie mMovie;
	private long mMovieStart;
	/**
	 * Position in the movie, in milliseconds, for the frame being drawn.
	 */
	private int mCurrentAnimationTime;
	private float mLeft;
	private float mTop;

	/**
	 * Scale factors from the last measure: FIT_XY uses mScaleW and mScaleH, and other scale types
	 * use mScale, the smaller of the two.
	 */
	private float mScaleW = 1f;
	private float mScaleH = 1f;
	private float mScale = 1f;
	private int mMeasuredMovieWidth;
	private int mMeasuredMovieHeight;
	private boolean mVisible = true;

	private int mMovieResourceId;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setViewAttributes(context, attrs, defStyle);
	}

	private void setViewAttributes(Context context, AttributeSet attrs,
			int defStyle) {

		// Movie frames are drawn on a software layer from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}




		if (mMovieResourceId != -1 && mMovieResourceId != 0) {
			mMovie = Movie.decodeStream(getResources().openRawResource(mMovieResourceId));
		}
	}

	public void setMovieResource(int movieResId) {
		this.mMovieResourceId = movieResId;
		// The stream is closed whatever decodeStream does, and requestLayout then measures again
		// for the new movie's size.
		InputStream is = getResources().openRawResource(mMovieResourceId);
		try {
			this.mMovie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// ignored
			}
		}
		requestLayout();
	}

	public void setMoviebyte(byte[] bytes){
		if(bytes != null ){
			// Only the first byte array is decoded; later calls keep the existing movie but still
			// request layout.
			if(this.mMovie==null){
				this.mMovie=Movie.decodeByteArray(bytes, 0, bytes.length);	
			}
			
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null) {
			int movieWidth = mMovie.width();
			int movieHeight = mMovie.height();

			int widthMode = MeasureSpec.getMode(widthMeasureSpec);

			if (widthMode != MeasureSpec.UNSPECIFIED) {
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				if (maximumWidth != 0) {
					// Scale is available size over movie size, and it can enlarge as well as
					// shrink: a 200 px movie offered 600 px gets 1/(200/600) = 3.0. A size of 0 or
					// an UNSPECIFIED mode keeps the previous value, which starts at 1.
					mScaleW = 1f / ((float) movieWidth / maximumWidth);
				}
			}

			int heightMode = MeasureSpec.getMode(heightMeasureSpec);

			if (heightMode != MeasureSpec.UNSPECIFIED) {
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				if (maximumHeight != 0) {
					mScaleH = 1f / ((float) movieHeight / maximumHeight);
				}
			}

			if (getScaleType() == ScaleType.FIT_XY) {
				mMeasuredMovieWidth = (int) (movieWidth * mScaleW);
				mMeasuredMovieHeight = (int) (movieHeight * mScaleH);

			} else {

				// The smaller factor keeps the aspect ratio: with scales 3.0 and 1.5, a 200×100
				// movie measures 300×150.
				mScale = Math.min(mScaleW, mScaleH);
				mMeasuredMovieWidth = (int) (movieWidth * mScale);
				mMeasuredMovieHeight = (int) (movieHeight * mScale);

			}

			setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The draw offset is the padding only; margins lie outside the view bounds.
		mLeft = getPaddingLeft();
		mTop = getPaddingTop();

		// Visibility is read again at every layout, so drawing resumes after the view is shown.
		mVisible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null) {
			updateAnimationTime();
			drawMovieFrame(canvas);
			// Asks for the next frame, so drawing keeps looping while the view is visible.
			invalidateView();
		} else {
			super.onDraw(canvas);
		}
	}


	private void drawMovieFrame(Canvas canvas) {
		mMovie.setTime(mCurrentAnimationTime);

		// The save/restore pair keeps the scale from reaching later drawing on this canvas.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		if (getScaleType() == ScaleType.FIT_XY) {
			canvas.scale(mScaleW, mScaleH);
			// Offsets are divided by the scale so the padding stays in unscaled pixels after
			// canvas.scale.
			mMovie.draw(canvas, mLeft / mScaleW, mTop / mScaleH);
		} else {

			canvas.scale(mScale, mScale);
			mMovie.draw(canvas, mLeft / mScale, mTop / mScale);

		}

		canvas.restore();
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);

		// Screen off stops the draw loop, and screen on restarts it.
		mVisible = (screenState == View.SCREEN_STATE_ON);
		invalidateView();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		mVisible = visibility == View.VISIBLE;
		invalidateView();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		mVisible = visibility == View.VISIBLE;
		invalidateView();
	}

	private void invalidateView() {
		// When not visible, no redraw is requested, which ends the loop until a callback sets
		// mVisible again.
		if (mVisible) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void updateAnimationTime() {
		long now = SystemClock.uptimeMillis();

		// The first drawn frame fixes the start. mMovieStart is never reset, so time counts from
		// the first draw, even after a new movie is set.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}

		int dur = mMovie.duration();

		// A zero duration is treated as 100 ms so the modulo below cannot divide by zero.
		if (dur == 0) {
			dur = 100;
		}

		// E.g. 2350 ms after the start with a 1000 ms movie gives frame time 350.
		mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
	}

}
