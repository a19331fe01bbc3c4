/*
 * Styles cells as rounded cards. Each styleCell call builds a new GradientDrawable, so no two
 * cells share one background. The public fields are read on every call, so changing them affects
 * only cells styled afterwards. cornerRadius is in dp and defaults to 0, which gives square
 * corners.
 */
package com;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Cells drawn as rounded cards, with an optional thin border and shadow.
 */
public class RoundedLayoutBuilder extends LayoutBuilder {
    public float cornerRadius;
    public boolean shadowEnabled = true;
    public boolean strokeEnabled = true;

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    @Override
    public void styleCell(View cell) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dpToPx(cornerRadius));
        if (strokeEnabled) {
            // The stroke width of 1 is in pixels, not dp.
            background.setStroke(1, Color.LTGRAY);
        }
        cell.setBackground(background);
        // Clips the cell's content to the rounded outline of its background.
        cell.setClipToOutline(true);
        // The elevation is 2dp converted to pixels when shadows are on, otherwise none.
        cell.setElevation(shadowEnabled ? DisplayUtils.dpToPx(2f) : 0f);
    }
}
