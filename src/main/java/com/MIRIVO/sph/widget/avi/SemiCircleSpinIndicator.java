/*
 * Draws one fixed arc and spins the host view so the arc appears to circle: draw paints the arc
 * inside the full bounds, and createAnimation builds an endless rotation of the target view and
 * starts it at once.
 */
package com.MIRIVO.sph.widget.avi;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {
    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());//弧形外切矩形
        // Angles run clockwise from the 3 o'clock direction, so the arc spans -60 to +60 degrees
        // around the right side; useCenter false draws no lines to the center.
        canvas.drawArc(rectF, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();

        // The keyframes 0, 180 and 360 make one full turn per cycle, reaching the halfway point at
        // mid-duration.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", new float[]{0,180f, 360f});
        rotateAnim.setDuration(600);
        // The view keeps turning, once every 600 ms.
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.start();
        animators.add(rotateAnim);

        return animators;
    }
}
