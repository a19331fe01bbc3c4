package com;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ru.belrolia.reader4.ReaderApp;

/**
 * Saves an image loaded for the gallery's save button to the device's pictures and tells the
 * gallery screen (ToastEvent type 3).
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }
        MediaStore.Images.Media.insertImage(ReaderApp.getInstance2().getContentResolver(), loadedImage, null, null);
        EventBusManager.getInstance().post(new ToastEvent(3));
    }
}
