/*
 * Clips the image drawn by ScaledImageView to a rounded rectangle. A bit mask picks which corners
 * are rounded, and the view redraws whenever the radius or the mask changes.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An image of a fixed ratio whose chosen corners are rounded: roundedCorners is a set of bits, 1
 * top left, 2 top right, 4 bottom left, 8 bottom right (12 rounds the bottom ones).
 */
public class RoundedImageView extends ScaledImageView {
    private float cornerRadius;
    private int roundedCorners;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setRoundedCorners(int roundedCorners) {
        this.roundedCorners = roundedCorners;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a radius of 0 or an empty mask, the image is drawn unclipped; bits above 8 are
        // ignored.
        if (cornerRadius > 0 && roundedCorners != 0) {
            float tl = (roundedCorners & 1) != 0 ? cornerRadius : 0;
            float tr = (roundedCorners & 2) != 0 ? cornerRadius : 0;
            float bl = (roundedCorners & 4) != 0 ? cornerRadius : 0;
            float br = (roundedCorners & 8) != 0 ? cornerRadius : 0;
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            // addRoundRect takes x and y radii clockwise from top left, so bottom right comes
            // before bottom left. Mask 12 with radius 10 gives {0,0,0,0,10,10,10,10}.
            clipPath.addRoundRect(bounds, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
            // The clip is set before super.onDraw so the image itself is cut to the shape.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
