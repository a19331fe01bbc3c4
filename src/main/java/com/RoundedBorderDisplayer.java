package com;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows an author photo with rounded corners inside a border (a margin of the given width) at
 * the given opacity.
 */
public class RoundedBorderDisplayer extends RoundedBitmapDisplayer {
    private final float alpha;

    public RoundedBorderDisplayer(int cornerRadiusPx, int borderPx, float alpha) {
        super(cornerRadiusPx, borderPx);
        this.alpha = alpha;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        super.display(bitmap, imageAware, loadedFrom);
        final View view = imageAware.getWrappedView();
        if (view != null) {
            view.setAlpha(alpha);
        }
    }
}
