package com;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;

/**
 * The feedback screen: a field for the message. Sending it (the toolbar's send item) is not
 * written yet.
 */
public class FeedbackView extends LinearLayout {

    public FeedbackView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        final int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        setBackgroundColor(ThemeColors.getScreenBackgroundColor(context, theme));
        final EditText message = new EditText(context);
        message.setHint(R.string.settings_feedback_title);
        message.setTextColor(ThemeColors.getTextColor(context, theme));
        addView(message);
    }
}
