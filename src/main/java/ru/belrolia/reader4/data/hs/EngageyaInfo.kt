/*
 * Holds three string identifiers read from JSON through Gson, and compares instances by value over
 * all three.
 */
package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EngageyaInfo : Serializable {
    @SerializedName("wid")
    @Expose
    var wid: String? = null

    @SerializedName("pubid")
    @Expose
    var pubid: String? = null

    @SerializedName("webid")
    @Expose
    var webid: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as EngageyaInfo

        if (wid != that.wid) return false
        return if (pubid != that.pubid) false else webid == that.webid
    }

    /**
     * Hashes only wid. This still agrees with equals, because equal objects share wid, but
     * instances that differ only in pubid or webid get the same hash.
     */
    override fun hashCode(): Int {
        return wid?.hashCode() ?: 0
    }
}
