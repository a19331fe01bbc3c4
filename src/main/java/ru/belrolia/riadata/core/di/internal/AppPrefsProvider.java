package ru.belrolia.riadata.core.di.internal;

import android.content.SharedPreferences;

/**
 * The preferences file every prefs class of the data layer reads and writes.
 */
public interface AppPrefsProvider {
    SharedPreferences prefs();
}
