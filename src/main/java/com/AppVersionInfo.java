package com;

import android.content.Context;
import android.os.Build;

/**
 * The versions a feedback message carries: the app's id, version name and code, the Android
 * release and the device. Worked out once by initialize.
 */
public final class AppVersionInfo {
    private static String versions;

    private AppVersionInfo() {
    }

    public static synchronized boolean isInitialized() {
        return versions != null;
    }

    public static synchronized void initialize(Context context, String appId) {
        long versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
        versions = "App: " + appId + " " + FontSizeUtils.getVersionName(context) + " (" + versionCode + ")\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static synchronized String getVersions() {
        return versions;
    }
}
