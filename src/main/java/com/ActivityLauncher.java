package com;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen. Without keepBackStack the screen starts a new task in place of the current one,
 * so the app starts again from it.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Class<? extends Activity> target, boolean keepBackStack) {
        Intent intent = new Intent(activity, target);
        if (!keepBackStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        if (!keepBackStack) {
            activity.finish();
        }
    }
}
