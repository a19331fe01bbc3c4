package com;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ReaderApp;

/**
 * Colours, sizes and the tablet check for the quiz layout.
 */
public final class UiUtils {

    private UiUtils() {
    }

    public static boolean isTablet() {
        return DisplayUtils.isTablet();
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(ReaderApp.getInstance2(), resId);
    }

    /**
     * The space beside an answer image on tablets, where two images share a row.
     */
    public static int getSideInset() {
        return ReaderApp.getInstance2().getResources()
                .getDimensionPixelSize(R.dimen.quiz_answer_button_left_tablet_margin);
    }

    public static void setTextSize(TextView view, int dimenRes) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(dimenRes));
    }
}
