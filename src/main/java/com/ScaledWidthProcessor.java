package com;

import android.graphics.Bitmap;

/**
 * MaxWidthProcessor followed by a change of colour saturation (0 grey, 1 unchanged), for the
 * "less saturated images" setting.
 */
public class ScaledWidthProcessor extends MaxWidthProcessor {
    private final SaturationBitmapProcessor saturation;

    public ScaledWidthProcessor(int maxWidth, float saturation) {
        super(maxWidth);
        this.saturation = new SaturationBitmapProcessor(saturation);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return saturation.process(super.process(bitmap));
    }
}
