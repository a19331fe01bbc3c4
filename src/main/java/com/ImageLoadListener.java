package com;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.activityphoto.ShowResultSaveGallery;

/**
 * Saves an image loaded for the gallery's save button to the device's pictures and tells the
 * gallery screens (ToastEvent type 3; the older galleries ShowResultSaveGallery state 1).
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage == null) {
            return;
        }
        if (MediaStore.Images.Media.insertImage(ReaderApp.getInstance2().getContentResolver(), loadedImage, null, null) == null) {
            return;
        }
        EventBusManager.getInstance().post(new ToastEvent(3));
        EventBusManager.getInstance().post(new ShowResultSaveGallery(1));
    }
}
