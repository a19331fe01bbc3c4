package ru.belrolia.reader5.constant

/**
 * The push service's application id. The real id is not part of the sources: this placeholder
 * stands in for it, like the ad unit ids in AppState.
 */
object OneSignalConst {
    val apiKey: String = "YOUR_ONESIGNAL_APP_ID"
}
