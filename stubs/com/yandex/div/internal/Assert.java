// Stand-in for DivKit's internal Assert (no registry serves DivKit): assertions are off.
package com.yandex.div.internal;

public final class Assert {
    private Assert() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static void fail(String message, Throwable throwable) {
        throw new AssertionError(message, throwable);
    }
}
