/*
 * Locks an activity to portrait unless the stored turn setting allows free rotation.
 */
package ru.belrolia.reader5.util

import android.app.Activity
import android.content.pm.ActivityInfo
import ru.belrolia.reader4.ApiEngineHelper

object OrientationChecker {

    fun lockIfNeed(activity: Activity) {
        // A missing setting counts as false, so the screen stays portrait by default.
        if (!ApiEngineHelper.getInstance().getBooleanValue("settings_enable_turn", false)) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

}
