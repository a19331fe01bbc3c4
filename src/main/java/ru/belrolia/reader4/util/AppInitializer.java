package ru.belrolia.reader4.util;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * Opens the older screens' settings file once per process.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static boolean isInitialized() {
        return TinyDbWrap.getInstance().isInitialized();
    }

    public static void initialize() {
        TinyDbWrap.getInstance().init(ReaderApp.getAppContext());
    }
}
