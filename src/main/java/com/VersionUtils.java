package com;

import android.os.Build;

/**
 * Whether the device runs at least the given Android API level.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
