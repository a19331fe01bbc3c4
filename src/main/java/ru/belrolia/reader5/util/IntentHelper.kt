package ru.belrolia.reader5.util

import android.content.Context
import android.content.Intent

object IntentHelper {

    /**
     * Opens the app on its start screen, where the player is shown; null when the package has no
     * launcher activity.
     */
    fun getPlayerActivityIntent(context: Context): Intent? {
        return context.packageManager.getLaunchIntentForPackage(context.packageName)
    }
}
