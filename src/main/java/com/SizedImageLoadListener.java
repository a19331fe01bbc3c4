package com;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ru.belrolia.reader4.ui.view.ScaledImageView;

/**
 * Gives an embed's preview the shape of the picture that arrived, within maxSize. The expected
 * width and height (1 x 1 when unknown) were already used for the first shape.
 */
public class SizedImageLoadListener extends SimpleImageLoadingListener {
    private final int maxSize;

    public SizedImageLoadListener(String url, int maxSize, int width, int height, int itemType) {
        this.maxSize = maxSize;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null || !(view instanceof ScaledImageView)) {
            return;
        }
        int[] size = DisplayUtils.fitSize(loadedImage.getWidth(), loadedImage.getHeight(), maxSize);
        if (size[1] > 0) {
            ((ScaledImageView) view).setRatio((double) size[0] / size[1]);
            view.requestLayout();
        }
    }
}
