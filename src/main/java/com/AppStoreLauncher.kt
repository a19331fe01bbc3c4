package com

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens an app's page in the app store, or on the store's web site when no store app is there.
 */
object AppStoreLauncher {

    @JvmStatic
    fun openAppStore(context: Context, packageName: String) {
        try {
            start(context, "market://details?id=$packageName")
        } catch (e: ActivityNotFoundException) {
            start(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    @JvmStatic
    fun open(context: Context, packageName: String) = openAppStore(context, packageName)

    private fun start(context: Context, uri: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
