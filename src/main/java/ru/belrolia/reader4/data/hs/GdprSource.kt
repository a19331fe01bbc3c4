/*
 * Links of the GDPR pages in the handshake's sources: privacy, cookie and feedback privacy
 * policies, each null when its key is absent.
 */
package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GdprSource(
    @SerializedName("privacy") @Expose var privacy: String? = null,
    @SerializedName("cookie") @Expose var cookie: String? = null,
    @SerializedName("feedbackPrivacyPolicy") @Expose var feedbackPrivacyPolicy: String? = null,
) : Serializable
