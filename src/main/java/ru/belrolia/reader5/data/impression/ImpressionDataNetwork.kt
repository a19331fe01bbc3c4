/*
 * Holds the network part of an impression: name, adapter and ad unit id, all nullable strings that
 * Gson maps from the keys name, adapter and ad_unit_id.
 */
package ru.belrolia.reader5.data.impression

import com.google.gson.annotations.SerializedName

data class ImpressionDataNetwork(
    @SerializedName("name")
    var name: String? = null,

    @SerializedName("adapter")
    var adapter: String? = null,

    @SerializedName("ad_unit_id")
    var adUnitId: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImpressionDataNetwork) return false

        if (this.name != other.name) return false
        if (this.adapter != other.adapter) return false
        if (this.adUnitId != other.adUnitId) return false

        return true
    }

    /**
     * Null fields add 0 through Kotlin's nullable hashCode, and the order name, adapter, adUnitId
     * matches the fields equals checks.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (adapter.hashCode())
        result = 31 * result + (adUnitId.hashCode())
        return result
    }

    override fun toString(): String {
        // Short form that appears inside the text ImpressionData.toString builds.
        return "Network(name=$name, adapter=$adapter, adUnitId=$adUnitId)"
    }
}
