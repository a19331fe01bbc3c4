package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.yandex.mobile.ads.nativeads.Rating;

/**
 * A custom view to display Rating.
 */
public class RatingView extends AppCompatRatingBar implements Rating {

    /**
     * Implementing Rating lets the native ads library set and read the rating on this bar. Each
     * override only forwards to AppCompatRatingBar.
     */
    public RatingView(final Context context,
                      final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public RatingView(final Context context,
                      final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns rating.
     *
     * @see Rating
     */
    @Override
    public float getRating() {
        return super.getRating();
    }

    /**
     * Sets background color of the rating.
     *
     * @see Rating
     */
    @Override
    public void setBackgroundColor(final int color) {
        super.setBackgroundColor(color);
    }

    /**
     * Method for setting rating to the view.
     *
     * @see Rating
     */
    @Override
    public void setRating(final float rating) {
        super.setRating(rating);
    }
}
