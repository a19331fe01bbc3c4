package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Recommendation service settings: its key, how many items to ask for and how many ad blocks to
 * mix in.
 */
data class RelapInfo(
    @SerializedName("apiKey") @Expose var apiKey: String? = null,
    @SerializedName("limit") @Expose var limit: Int = 0,
    @SerializedName("advBlocksCount") @Expose var advBlocksCount: Int = 0,
) : Serializable
