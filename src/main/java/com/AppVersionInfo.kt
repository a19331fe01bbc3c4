package com

import android.content.Context
import android.os.Build

/**
 * The app's and the device's versions, as the feedback message reports them.
 */
object AppVersionInfo {
    private var versions: String? = null

    fun isInitialized(): Boolean = versions != null

    fun initialize(context: Context, appId: String) {
        versions = "$appId ${FontSizeUtils.getAppVersion(context)}\nAndroid ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"
    }

    fun getVersions(): String = versions ?: ""
}
