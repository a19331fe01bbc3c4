package com;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

/**
 * Second chance for a native library that the system loader could not load: ReLinker looks for
 * it again through the app's context. A second failure is recorded.
 */
public final class NativeLibraryHelper {

    private NativeLibraryHelper() {
    }

    public static void onLoadFailed(Context context, String libraryName) {
        try {
            ReLinker.loadLibrary(context, libraryName);
        } catch (Throwable t) {
            CrashReporter.recordException(t);
        }
    }
}
