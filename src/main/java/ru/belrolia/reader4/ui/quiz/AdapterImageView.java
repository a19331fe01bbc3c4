/*
 * Image view for the quiz screen that scales its picture with FIT_CENTER, keeping the whole image
 * visible and centred, and offers accessors for a Bitmap image adapter.
 */
package ru.belrolia.reader4.ui.quiz;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ImageAdapter;

public class AdapterImageView extends AppCompatImageView {

    public AdapterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The scale type is set here so that any layout attribute value for it is overridden.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public ImageAdapter<Bitmap> getAdapter() {
        return null;
    }

    public void setAdapter(ImageAdapter<Bitmap> adapter) {

    }

}
