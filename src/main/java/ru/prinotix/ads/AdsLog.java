/*
 * Static logging front for the SDK: each level method checks enabled() against the two public
 * switches and then writes under one fixed tag to android.util.Log. The switches are plain public
 * statics, so any caller may change them and the next call obeys the new values.
 */
package ru.prinotix.ads;

import android.util.Log;

/**
 * The SDK's log: messages below lowestLevel, or all of them when logEnabled is false, are dropped.
 */
public class AdsLog {
    private static final String TAG = "prinotix";
    private static final int MAX_LINE = 4000;

    public static boolean logEnabled = true;
    /**
     * Compared with the android.util.Log priority constants, which rise from VERBOSE to ERROR, so
     * the INFO default hides v and d output.
     */
    public static int lowestLevel = Log.INFO;

    private static boolean enabled(int level) {
        return logEnabled && level >= lowestLevel;
    }

    public static void v(String message) {
        if (enabled(Log.VERBOSE)) Log.v(TAG, message);
    }

    public static void d(String message) {
        if (enabled(Log.DEBUG)) Log.d(TAG, message);
    }

    public static void i(String message) {
        if (enabled(Log.INFO)) Log.i(TAG, message);
    }

    public static void w(String message) {
        if (enabled(Log.WARN)) Log.w(TAG, message);
    }

    public static void w(String message, Throwable e) {
        if (enabled(Log.WARN)) Log.w(TAG, message, e);
    }

    public static void e(String message) {
        if (enabled(Log.ERROR)) Log.e(TAG, message);
    }

    public static void e(String message, Throwable e) {
        if (enabled(Log.ERROR)) Log.e(TAG, message, e);
    }

    /**
     * Verbose, in pieces short enough for the system log.
     */
    public static void logLongText(String text) {
        if (text == null || !enabled(Log.VERBOSE)) return;
        // A 9000-char text gives pieces 0–3999, 4000–7999 and 8000–8999, the last cut short by
        // Math.min.
        for (int i = 0; i < text.length(); i += MAX_LINE) {
            Log.v(TAG, text.substring(i, Math.min(text.length(), i + MAX_LINE)));
        }
    }
}
