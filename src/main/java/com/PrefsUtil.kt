package com

import android.content.SharedPreferences
import android.preference.PreferenceManager
import ru.belrolia.reader4.ReaderApp

/**
 * The app's default shared preferences, and writes to them that are applied at once.
 */
object PrefsUtil {

    @JvmStatic
    fun getPreferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(ReaderApp.getInstance())

    @JvmStatic
    fun put(prefs: SharedPreferences, key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun put(prefs: SharedPreferences, key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}
