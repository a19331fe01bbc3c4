/*
 * Universal Image Loader processor that redraws each image through a saturation color filter,
 * built once in the constructor with a default of 0.25. It returns the new bitmap in place of the
 * input.
 */
package com;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * BitmapProcessor, меняющий насыщенность изображений
 */
public class SaturationBitmapProcessor implements BitmapProcessor {
    public final Paint paint = new Paint();
    public final Object filterLock = new Object();

    public SaturationBitmapProcessor() {
        this(0.25f);
    }

    /**
     * ColorMatrix.setSaturation uses 0 for grayscale and 1 for unchanged colors, so the default of
     * 0.25 keeps a quarter of the original saturation.
     */
    public SaturationBitmapProcessor(float saturation) {
        // Создаем фильтр насыщенности
        final ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturation);

        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        this.paint.setColorFilter(filter);
    }

    @Override
    public Bitmap process(Bitmap bmpOriginal) {
        // The output is always ARGB_8888 at the source's width and height, whatever config the
        // source uses.
        final Bitmap grayScaleBitmap = Bitmap.createBitmap(
                bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888
        );
        final Canvas c = new Canvas(grayScaleBitmap);

        synchronized (this.filterLock) { // Отрисовка с общим Paint синхронизирована
            c.drawBitmap(bmpOriginal, 0, 0, this.paint);
        }

        // The source is recycled here, so callers must not use the bitmap they passed in after
        // process returns.
        bmpOriginal.recycle();

        return grayScaleBitmap;
    }
}
