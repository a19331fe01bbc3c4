package ru.belrolia.riadata.settings.utils

import android.content.Context
import com.onesignal.OneSignal

/**
 * The string resource of that name, "" when there is none.
 */
fun getStringById(context: Context, name: String): String {
    val id = context.resources.getIdentifier(name, "string", context.packageName)
    return if (id == 0) "" else context.getString(id)
}

/**
 * Tags the push subscription with the signed-in user's id; an empty id removes the tag.
 */
fun updateOneSignalTags(context: Context, userId: String) {
    if (userId.isEmpty()) OneSignal.deleteTag("user_id") else OneSignal.sendTag("user_id", userId)
}
