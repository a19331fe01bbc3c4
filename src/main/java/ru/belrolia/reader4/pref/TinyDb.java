/*
 * Wraps the private shared-preferences file "tinydb" with string reads, writes and removals.
 */
package ru.belrolia.reader4.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older screens' settings file.
 */
public class TinyDb {
    public final SharedPreferences preferences;

    public TinyDb(Context context) {
        preferences = context.getSharedPreferences("tinydb", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
