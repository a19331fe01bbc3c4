package com

import android.content.SharedPreferences

/**
 * Writes one value under key with the put call of its type and applies it at once; null removes
 * the key, so the next read returns its default.
 */
fun SharedPreferences.putPref(key: String, value: Any?) {
    val editor = edit()
    when (value) {
        null -> editor.remove(key)
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Long -> editor.putLong(key, value)
        is Float -> editor.putFloat(key, value)
        is Boolean -> editor.putBoolean(key, value)
        else -> throw UnsupportedOperationException("Unsupported preference type")
    }
    editor.apply()
}
