/*
 * Themed loading indicator. Both constructors inflate the progress layout into this FrameLayout,
 * keep its background view, and wrap the progress bar view in a ProgressIndicator built from a
 * color, two float values and a 2 dp value converted to pixels. start and stop forward to that
 * indicator; setTheme swaps the rounded background drawable according to the theme code.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.DisplayUtils;
import com.ProgressIndicator;

import ru.belrolia.reader.R;

public class ProgressView extends FrameLayout {
    public View background;
    public ProgressIndicator progressIndicator;

    public int theme;

    public ProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setTheme(final int currentTheme) {
        theme = currentTheme;
        // Code 1 selects the b_theme drawable; 0 and any other value use the w_theme one.
        if (currentTheme == 1) {
            background.setBackgroundResource(R.drawable.oval_corners_shape_b_theme);
        } else if (currentTheme == 0) {
            background.setBackgroundResource(R.drawable.oval_corners_shape_w_theme);
        } else {
            background.setBackgroundResource(R.drawable.oval_corners_shape_w_theme);
        }
    }

    public final void initViews() {
        View.inflate(getContext(), R.layout.view_progress, this);
        // Must follow inflation; setTheme uses this view without a null check.
        background = findViewById(R.id.loading_bg_progress_bar);
        // Init manual progress indicator
        progressIndicator = new ProgressIndicator(
                findViewById(R.id.loading_progress_bar), R.color.loading_progress, 2.0f, 40f, DisplayUtils.dpToPx(2.0f));
    }

    public void start() {
        // Returns quietly when no indicator exists instead of throwing.
        if (progressIndicator == null) {
            return;
        }
        progressIndicator.start();
    }

    public void stop() {
        if (progressIndicator == null) {
            return;
        }
        progressIndicator.stop();
    }

    public ProgressView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
