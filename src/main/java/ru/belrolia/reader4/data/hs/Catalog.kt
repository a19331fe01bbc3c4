/*
 * Holds the catalog part of a JSON payload read through Gson, where each field maps to the key
 * named in its SerializedName annotation. Two instances are equal when all three strings match.
 */
package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Catalog : Serializable {
    @SerializedName("displayType")
    @Expose
    var displayType: String? = null

    @SerializedName("backgroundImageUrl")
    @Expose
    var backgroundImageUrl: String? = null

    @SerializedName("streamUrl")
    @Expose
    var streamUrl: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val catalog = other as Catalog

        if (displayType != catalog .displayType) return false
        if (backgroundImageUrl != catalog.backgroundImageUrl) return false
        return streamUrl == catalog.streamUrl
    }

    /**
     * Folds the three hashes with multiplier 31, and a null field counts as 0, so objects that are
     * equal under equals always hash alike.
     */
    override fun hashCode(): Int {
        var result = displayType?.hashCode() ?: 0
        result = 31 * result + (backgroundImageUrl?.hashCode() ?: 0)
        result = 31 * result + (streamUrl?.hashCode() ?: 0)
        return result
    }
}
