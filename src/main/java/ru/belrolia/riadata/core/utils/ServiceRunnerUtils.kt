/*
 * Asks for the notification permission through the activity's permission helper before a service
 * runs. On denial it shows the audio service warning, then passes the result on.
 */
package ru.belrolia.riadata.core.utils

import androidx.appcompat.app.AppCompatActivity
import ru.belrolia.riadata.core.di.external.PermissionHelperProvider
import ru.belrolia.riadata.core.permissionHelper.PermissionRequestCode
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType

/**
 * The receiver must implement PermissionHelperProvider. The callback runs whether or not
 * permission is granted.
 */
fun AppCompatActivity?.runServiceWithPermissionCheck(permissionProvidedCallback: (granted: Boolean) -> Unit) {
    (this as PermissionHelperProvider).permissionHelper().callWithPermissionCheck(
        this,
        PermissionRequestCode.POST_NOTIFICATIONS
    ) {
        // The warning is shown before the callback, so the caller sees the result after it
        // appears.
        if (!it) {
            showWarning()
        }
        permissionProvidedCallback.invoke(it)
    }
}

private fun AppCompatActivity?.showWarning() {
    (this as PermissionHelperProvider).showPermissionWarning(PermissionWarningType.AudioServiceNotification)
}
