package com;

/**
 * Text sizes from dimension resources scaled by the font size setting (percent); see
 * FontSizeUtils.getScaledTextSize.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static float scaleDimension(int percent, float dimensionPx) {
        return FontSizeUtils.getScaledTextSize(percent, dimensionPx);
    }

    public static float scaleFontSize(int percent, float dimensionPx) {
        return FontSizeUtils.getScaledTextSize(percent, dimensionPx);
    }
}
