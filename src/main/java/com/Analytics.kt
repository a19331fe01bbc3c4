package com

import android.content.Context

/**
 * The app's analytics: events are queued in AnalyticsHub and written out when it flushes. No
 * outside analytics service is linked.
 */
class Analytics private constructor() {

    fun logEvent(context: Context?, name: String, event: AnalyticsEvent?) {
        AnalyticsHub.INSTANCE.record(name, event)
    }

    fun trackEvent(context: Context?, name: String, event: AnalyticsEvent?) {
        AnalyticsHub.INSTANCE.record(name, event)
    }

    fun track(context: Context?, name: String, event: AnalyticsEvent?) {
        AnalyticsHub.INSTANCE.record(name, event)
    }

    companion object {
        private val INSTANCE = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = INSTANCE

        @JvmStatic
        fun instance(): Analytics = INSTANCE
    }
}
