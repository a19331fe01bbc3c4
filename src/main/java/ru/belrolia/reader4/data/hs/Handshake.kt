package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Root of the handshake JSON. Equality is deep, so a fetched handshake equal to the running one
 * is not parked as new.
 */
data class Handshake(
    @SerializedName("issuer") @Expose var issuer: String? = null,
    @SerializedName("sections") @Expose var sections: List<Section>? = null,
    @SerializedName("sources") @Expose var sources: Sources? = null,
    @SerializedName("extra") @Expose var extra: Extra? = null,
) : Serializable
