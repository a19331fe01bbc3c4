package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The older handshake's app version support: the highest app version codes that are deprecated
 * and unsupported, and the loyalty switch (nonzero: readers are invited to the team).
 */
data class AppVersionSupport(
    @SerializedName("deprecated") @Expose var deprecated: Int? = null,
    @SerializedName("unsupported") @Expose var unsupported: Int? = null,
    @SerializedName("loyalty") @Expose var loyalty: Int = 0,
) : Serializable
