/*
 * Sends non-fatal throwables to Firebase Crashlytics through a static, null-tolerant entry point.
 */
package com;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Forwards non-fatal exceptions to Crashlytics.
 */
public final class CrashReporter {

    /**
     * A null throwable is ignored. Calls are serialised on the class lock.
     */
    public static final synchronized void recordException(Throwable throwable) {
        if (throwable == null) return;

        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void logException(Throwable throwable) {
        recordException(throwable);
    }

    public static final CrashReporter INSTANCE = new CrashReporter();
}
