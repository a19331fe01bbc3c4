/*
 * Image view that can derive its height from its width and a ratio given through setRatio. With
 * the default ratio of 0 it measures exactly as its parent does. Otherwise it keeps the measured
 * width and sets the height to the width divided by the ratio.
 */
package ru.belrolia.reader5.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class ScaledImageView extends ReaderImageView {

    private double mRatio = 0;

    public ScaledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth(), height = getMeasuredHeight();

        // Zero means unset and also avoids dividing by zero. Ratio 1.5 with width 300 gives height
        // 200, ratio 0.5 gives 600, and the int cast truncates toward zero.
        if (mRatio != 0) {
            if (mRatio > 1.0) {
                super.onMeasure(widthMeasureSpec, (int) (width / mRatio));
                setMeasuredDimension(width, (int) (width / mRatio));
            } else {
                super.onMeasure(width, (int) (width / mRatio));
                setMeasuredDimension(width, (int) (width / mRatio));
            }
        }
    }

    public void setRatio(double ratio) {
        mRatio = ratio;
    }
}
