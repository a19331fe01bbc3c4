/*
 * Adapts a standard RatingBar to the Yandex SDK's Rating interface, so the SDK can set and read an
 * app-install ad's rating; the boxed setter unboxes its Float and delegates to RatingBar.
 */
package ru.belrolia.reader4.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import com.yandex.mobile.ads.nativeads.Rating;

public class NativeYandexRatingView extends RatingBar implements Rating {

    public NativeYandexRatingView(Context context) {
        super(context);
    }

    public NativeYandexRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeYandexRatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public float getRating() {
        return super.getRating();
    }

    @Override
    public void setRating(Float aFloat) {
        super.setRating(aFloat);
    }
}
