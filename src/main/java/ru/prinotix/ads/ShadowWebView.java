package ru.prinotix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

/**
 * A still picture of a view, laid over the place where a moved web view redraws.
 */
class ShadowWebView extends ImageView {

    ShadowWebView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Shows the view as it is drawn now; nothing when it has no size yet.
     */
    void captureView(View view) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            setImageBitmap(bitmap);
        }
    }
}
