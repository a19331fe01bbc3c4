/*
 * Image view sized from its width. With a nonzero aspect the height is width times aspect.
 * Otherwise the height is 9/16 of the width when the context is not an Activity or the activity is
 * not in portrait, and the view is square in portrait or in the layout editor. Both dimensions are
 * first measured with the width spec.
 */
package ru.belrolia.reader4.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.DisplayUtils;

public class SquareImageView extends AppCompatImageView {

    /**
     * Multiplier from width to height; 0 means unset.
     */
    public double aspect = 0;

    public SquareImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Measure both dimensions with the width spec
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // Set height and width like that
        if (aspect != 0) {
            // Example: width 400 with aspect 1.5 gives 600.
            final int h = (int) (width * aspect);
            if (h != height) {
                setMeasuredDimension(width, h);
            }
        } else if (!isInEditMode() && (!(getContext() instanceof Activity) || DisplayUtils.getOrientation((Activity) getContext()) != Configuration.ORIENTATION_PORTRAIT)) {
            // Example: width 1280 gives 720.
            final int h = (int) (width * (double) 9 / 16);
            if (h != height) {
                setMeasuredDimension(width, h);
            }
        } else {
            // The layout editor also lands here, so the preview is square.
            if (width != height) {
                setMeasuredDimension(width, width);
            }
        }
    }

    /**
     * Applies on the next measure pass only; it does not call requestLayout.
     */
    public void setAspect(double aspectRatio) {
        this.aspect = aspectRatio;
    }
}
