/*
 * Recommendation settings of the handshake's extra: the service name and the engageya object, each
 * null when its key is absent.
 */
package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Recommendations(
    @SerializedName("service") @Expose var service: String? = null,
    @SerializedName("engageya") @Expose var engageya: EngageyaInfo? = null,
) : Serializable
