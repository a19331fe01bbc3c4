package com;

import android.app.Activity;

/**
 * Records each opened screen, by its class name, with the app's analytics.
 */
public final class ActivityTracker {
    private ActivityTracker() {
    }

    public static void track(Activity activity) {
        Analytics.getInstance().track(activity, activity.getClass().getSimpleName(), null);
    }
}
