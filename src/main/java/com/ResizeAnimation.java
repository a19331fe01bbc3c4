/*
 * Animates a view so its width and height both step from the starting width toward targetSize.
 * Each frame, applyTransformation writes the interpolated size into the layout params and requests
 * a new layout.
 */
package com;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes a square view from its current size to the target size (pixels) over the animation.
 */
public class ResizeAnimation extends Animation {
    private final View view;
    private final int startSize;
    private final int targetSize;

    public ResizeAnimation(View view, int targetSize) {
        this.view = view;
        // Only the width at construction time is taken as the start, and the height is ignored.
        this.startSize = view.getLayoutParams().width;
        this.targetSize = targetSize;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, a start of 100 and a target of 200 at interpolatedTime 0.5 gives 150. The
        // int cast truncates fractions.
        int size = (int) (startSize + (targetSize - startSize) * interpolatedTime);
        view.getLayoutParams().width = size;
        view.getLayoutParams().height = size;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the animation framework that the view's bounds change during the animation.
        return true;
    }
}
