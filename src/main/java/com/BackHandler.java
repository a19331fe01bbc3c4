package com;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import ru.AppState;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;

/**
 * Back on the feed screen. With the "settings_confirmed_exit" setting a dialog asks before the app
 * closes; otherwise the first press shows a hint and a second one within EXIT_DELAY ms closes it.
 */
public class BackHandler {
    public static final long EXIT_DELAY = 2000L;

    public Activity activity;
    public long firstPressTime;

    public BackHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always consumes the key while an activity is held.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (activity == null) {
            return false;
        }
        if (ApiEngineHelper.getInstance().getBooleanValue("settings_confirmed_exit", false)) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.closing_title)
                    .setMessage(R.string.closing_question)
                    .setPositiveButton(R.string.yes, (dialog, which) -> exit())
                    .setNegativeButton(R.string.no, null)
                    .show();
            return true;
        }
        if (firstPressTime != 0 && event.getEventTime() - firstPressTime < EXIT_DELAY) {
            exit();
        } else {
            firstPressTime = event.getEventTime();
            Toast.makeText(activity, R.string.click_one_more_time_to_exit, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * SplashActivity, left below the feed, closes itself on resume when AppState.isExit is set.
     */
    public final void exit() {
        if (activity != null) {
            AppState.isExit = true;
            activity.finish();
        }
    }

    public void release() {
        activity = null;
    }
}
