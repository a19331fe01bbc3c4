package com;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;

/**
 * When each news widget was last updated, its text colour, and the heights of the system bars
 * above the radio screens' content.
 */
public final class UpdateTracker {

    private UpdateTracker() {
    }

    /**
     * Stores the time of a widget's last update in ms (0: reset, -1: the update failed).
     */
    public static void setLastUpdated(int widgetId, long timeMs) {
        ApiEngineHelper.getInstance().putLongValue("widget_last_updated_" + widgetId, timeMs);
        ApiEngineHelper.getInstance().commitLongDutyValues();
    }

    /**
     * Dark text for a light widget, light text for a dark one.
     */
    public static int getTextColor(Context context, boolean lightScheme) {
        return ContextCompat.getColor(context, lightScheme ? R.color.wd_light : R.color.wd_dark);
    }

    public static int getStatusBarHeight(Context context) {
        final int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        final TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
