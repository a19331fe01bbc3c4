/*
 * Image view whose height follows its width by ratio (width over height). With ratio 0 the base
 * measurement stands; otherwise the height becomes width divided by ratio. Example: width 600 with
 * ratio 1.5 gives height 400, and ratio 0.75 gives 800.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaledImageView extends AppCompatImageView {

    public double ratio = 0;

    public ScaledImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // Zero marks "unset" and also keeps the divisions below from dividing by zero.
        if (ratio != 0) {
            // Both branches end with the same setMeasuredDimension, so the final height is width /
            // ratio either way, truncated by the int cast.
            if (ratio > 1) {
                // Horizontal
                super.onMeasure(widthMeasureSpec, (int) (width / ratio));
                setMeasuredDimension(width, (int) (width / ratio));
            } else {
                // Vertical
                super.onMeasure(width, (int) (width / ratio));
                setMeasuredDimension(width, (int) (width / ratio));
            }
        }
    }

    /**
     * Takes effect on the next measure pass; it does not call requestLayout.
     */
    public void setRatio(final double ratio) {
        this.ratio = ratio;
    }
}
