/*
 * Wraps the context's default SharedPreferences. Getters read with fixed fallbacks. Putters write
 * through an editor committed with apply, which updates memory at once and writes to disk in the
 * background.
 */
package com

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class AppPreferences(context: Context){

    val prefs: SharedPreferences
    var prefix = ""


    //region Own fields and methods
    // Only the non-null check of the parameter is needed.
    fun requireKey(key: String) {}
    fun requireValue(value: String) {}

    fun getString(key: String): String? {
        return prefs.getString(key, "")
    }

    fun getBoolean(key: String): Boolean {
        val defaultValue = false
        return prefs.getBoolean(key, defaultValue)
    }

    fun getDouble(key: String, defaultValue: Double): Double {
        return try {
            // A missing key reads as an empty string, which also throws NumberFormatException, so
            // an absent value and a non-numeric one both yield defaultValue.
            getString(key)!!.toDouble()
        } catch (ignore: NumberFormatException) {
            defaultValue
        }
    }

    fun putString(key: String, value: String) {
        requireKey(key)
        requireValue(value)
        prefs.edit().putString(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        requireKey(key)
        prefs.edit().putLong(key, value).apply()
    }

    companion object {}
    //endregion

    init{
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
    }
}
