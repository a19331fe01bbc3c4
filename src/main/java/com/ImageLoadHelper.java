/*
 * Wraps the Universal Image Loader's displayImage call and turns its loading listener into a
 * callback with two methods.
 */
package com;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows an image from a URL in an ImageView and reports the end of the load.
 */
public final class ImageLoadHelper {

    public interface ImageLoadCallback {
        void onLoadSuccess();

        void onLoadFailed();
    }

    public static void load(String url, ImageView imageView, final ImageLoadCallback callback) {
        // Only completion and failure are passed on. A cancelled load reaches neither callback
        // method, because SimpleImageLoadingListener's onLoadingCancelled does nothing.
        ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onLoadSuccess();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onLoadFailed();
            }
        });
    }
}
