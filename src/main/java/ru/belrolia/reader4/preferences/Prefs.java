package ru.belrolia.reader4.preferences;

/**
 * Names of the system settings file and its keys.
 */
public final class Prefs {
    public static final String SYSTEM_PREFS_NAME = "system_prefs";
    public static final String KEY_LANGUAGE = "language";

    private Prefs() {
    }
}
