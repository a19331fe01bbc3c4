// Stand-in for DivKit's internal Log (no registry serves DivKit): writes to android.util.Log.
package com.yandex.div.internal;

public final class Log {
    private Log() {
    }

    public static boolean isEnabled() {
        return true;
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
