package ru.belrolia.reader5.util

import com.Analytics
import com.AnalyticsEvent
import org.json.JSONException
import org.json.JSONObject
import ru.belrolia.reader4.ReaderApp

/**
 * Ad impressions for the app's analytics: the ad SDK's raw impression data is a JSON object.
 */
object ImpressionAdsHelper {

    /**
     * The impression's fields, or null when there is no data or it is not a JSON object.
     */
    fun getImpression(rawData: String?): JSONObject? {
        if (rawData.isNullOrEmpty()) return null
        return try {
            JSONObject(rawData)
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Logs an "AdImpression" event with the impression's fields as its parameters.
     */
    fun impressionToMetrica(impression: JSONObject?) {
        if (impression == null) return
        val builder = AnalyticsEvent.ApiRequestBuilder()
        impression.keys().forEach { key -> builder.addParam(key, impression.opt(key)?.toString()) }
        Analytics.getInstance().logEvent(ReaderApp.getInstance(), "AdImpression", builder.build())
    }
}
