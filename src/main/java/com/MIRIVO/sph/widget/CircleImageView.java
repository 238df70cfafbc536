/*
 * Draws the current drawable through a BitmapShader, so a single circle fill paints the image
 * clipped round, scaled to cover the circle and centered in the padded area. onDraw keeps the
 * bitmap made from the drawable in `bitmap` and the drawable it came from in shaderDrawable, and
 * builds a new shader only when a different drawable object is set or no bitmap is held. toBitmap
 * supplies that bitmap: a BitmapDrawable's own bitmap, or any other drawable rendered into a new
 * one.
 */
package com.MIRIVO.sph.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image center-cropped into a circle (the largest one inside the
 * padding). Used for avatars.
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private Drawable shaderDrawable;
	private Bitmap bitmap;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || w <= 0 || h <= 0) {
			return;
		}
		// The check compares drawable identity, so a drawable whose content changes in place keeps
		// using the bitmap already made from it.
		if (d != shaderDrawable || bitmap == null) {
			bitmap = toBitmap(d, w, h);
			shaderDrawable = d;
			// A BitmapDrawable without a bitmap gives null here; nothing is drawn, and because
			// bitmap stays null the next draw tries again.
			if (bitmap == null) {
				return;
			}
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		float size = Math.min(w, h);
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// center crop: scale the bitmap so its shorter side covers the circle
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		matrix.setScale(scale, scale);
		// Centers the scaled bitmap on (cx, cy); in the example above cx = 50, so its left edge
		// lands at 50 - 100 = -50.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		paint.getShader().setLocalMatrix(matrix);
		canvas.drawCircle(cx, cy, size / 2f, paint);
	}

	private static Bitmap toBitmap(Drawable d, int w, int h) {
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables without an intrinsic size, which report -1, are rendered at the view's content
		// size instead.
		int dw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
		int dh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
		Bitmap b = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, dw, dh);
		d.draw(c);
		return b;
	}
}
