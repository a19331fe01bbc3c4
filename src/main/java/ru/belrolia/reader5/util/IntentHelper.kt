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

    /**
     * Shares a title and url through the system's chooser, started from any context.
     */
    fun startShareIntentWithoutActivity(context: Context, title: String, url: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, "$title $url")
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
