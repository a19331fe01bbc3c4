// Stand-in for the Crashlytics crash reporter of the Fabric SDK (no registry serves it): logs to
// android.util.Log instead of reporting.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Crashlytics INSTANCE = new Crashlytics();

    private Crashlytics() {
    }

    public static void start(Context context) {
    }

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception", throwable);
    }
}
