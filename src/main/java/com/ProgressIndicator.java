/*
 * All calls work on one view, and a null view turns every method into a no-op. The five-argument
 * constructor sets an ArcDrawable as the view's background, and start spins the whole view around
 * its centre, so the arc appears to turn. show makes the view visible before starting the spin,
 * and hide stops the spin before hiding the view. The one-argument constructor leaves the
 * background unchanged.
 */
package com;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.core.content.ContextCompat;

/**
 * A progress view driven by hand: the view shows a turning arc while started. show/hide also
 * switch the view's visibility.
 */
public class ProgressIndicator {
    private final View view;

    public ProgressIndicator(View view) {
        this.view = view;
    }

    /**
     * Draws an arc of the given colour, sweep (times arcDegrees) and stroke width on the view.
     */
    public ProgressIndicator(View view, int colorRes, float sweepFactor, float arcDegrees, float strokePx) {
        this.view = view;
        if (view != null) {
            // The sweep is sweepFactor times arcDegrees. For example, 0.25 × 360 gives 90°, a
            // quarter circle.
            view.setBackground(new ArcDrawable(ContextCompat.getColor(view.getContext(), colorRes),
                    sweepFactor * arcDegrees, strokePx));
        }
    }

    public void show() {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        start();
    }

    public void hide() {
        if (view == null) return;
        stop();
        view.setVisibility(View.GONE);
    }

    public void start() {
        if (view == null) return;
        // The pivots at 0.5 of the view's own size put the centre of rotation in the middle. Each
        // turn takes 1000 ms and repeats without end, and the linear interpolator keeps the speed
        // even.
        final RotateAnimation rotation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000L);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotation);
    }

    public void stop() {
        if (view != null) view.clearAnimation();
    }

    private static final class ArcDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float sweep;
        private final RectF bounds = new RectF();

        ArcDrawable(int color, float sweep, float strokePx) {
            this.sweep = sweep;
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokePx);
        }

        @Override
        public void draw(Canvas canvas) {
            // Insetting by half the stroke keeps the stroke inside the view. For example, a 4px
            // stroke on a 48px view draws the arc within 2 to 46.
            final float inset = paint.getStrokeWidth() / 2f;
            bounds.set(getBounds());
            bounds.inset(inset, inset);
            // The arc starts at -90°, the top of the circle, and a positive sweep runs clockwise.
            canvas.drawArc(bounds, -90f, sweep, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the arc is painted and the rest stays clear, so the drawable reports itself as
            // translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
