/*
 * Holds one impression record whose fields Gson maps from the JSON keys named in SerializedName,
 * such as ad_unit_id into adUnitId, with network details nested as an ImpressionDataNetwork. Every
 * field except network is a nullable, mutable string, and equals, hashCode and toString are
 * written out by hand over all nine fields.
 */
package ru.belrolia.reader5.data.impression

import com.google.gson.annotations.SerializedName

/**
 * When the constructor default is used, network starts as an empty ImpressionDataNetwork rather
 * than null.
 */
data class ImpressionData(

    @SerializedName("currency")
    var currency: String? = null,

    @SerializedName("revenueUSD")
    var revenueUSD: String? = null,

    @SerializedName("precision")
    var precision: String? = null,

    @SerializedName("revenue")
    var revenue: String? = null,

    @SerializedName("requestId")
    var requestId: String? = null,

    @SerializedName("blockId")
    var blockId: String? = null,

    @SerializedName("adType")
    var adType: String? = null,

    @SerializedName("ad_unit_id")
    var adUnitId: String? = null,

    @SerializedName("network")
    var network: ImpressionDataNetwork? = ImpressionDataNetwork()

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is check also returns false for null; network is compared through
        // ImpressionDataNetwork.equals, so its nested fields count too.
        if (other !is ImpressionData) return false

        if (currency != other.currency) return false
        if (revenueUSD != other.revenueUSD) return false
        if (precision != other.precision) return false
        if (revenue != other.revenue) return false
        if (requestId != other.requestId) return false
        if (blockId != other.blockId) return false
        if (adType != other.adType) return false
        if (adUnitId != other.adUnitId) return false
        if (network != other.network) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value yields 0 for null, so an all-null record still
        // hashes without error; each field is folded in with multiplier 31.
        var result = currency.hashCode()
        result = 31 * result + (revenueUSD.hashCode())
        result = 31 * result + (precision.hashCode())
        result = 31 * result + (revenue.hashCode())
        result = 31 * result + (requestId.hashCode())
        result = 31 * result + (blockId.hashCode())
        result = 31 * result + (adType.hashCode())
        result = 31 * result + (adUnitId.hashCode())
        result = 31 * result + (network.hashCode())
        return result
    }

    override fun toString(): String {
        // Prefixes the text with Impression rather than the class name; network prints through its
        // own toString as Network(...).
        return "Impression(" +
                "currency=$currency, " +
                "revenueUSD=$revenueUSD, " +
                "precision=$precision, " +
                "revenue=$revenue, " +
                "requestId=$requestId, " +
                "blockId=$blockId, " +
                "adType=$adType, " +
                "adUnitId=$adUnitId, " +
                "network=$network" +
                ")"
    }
}
