package com;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.belrolia.reader4.ApiEngineHelper;

/**
 * The account screen (subscriptions in the settings, the login prompt of the comments): a line of
 * text about the signed-in user. Signing in and out is not written yet.
 */
public class DataManagementView extends LinearLayout {
    private final TextView message;

    public DataManagementView(Context context, Activity activity) {
        super(context);
        setOrientation(VERTICAL);
        final int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        setBackgroundColor(ThemeColors.getScreenBackgroundColor(context, theme));
        message = new TextView(context);
        message.setTextColor(ThemeColors.getTextColor(context, theme));
        addView(message);
        showMessage(RatingPrefs.getProfileDisplayName());
    }

    public void showMessage(String text) {
        message.setText(text);
    }
}
