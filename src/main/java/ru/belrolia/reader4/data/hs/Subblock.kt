package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A block nested in another block's list at the given position.
 */
data class Subblock(
    @SerializedName("position") @Expose var position: Int? = null,
    @SerializedName("block") @Expose var block: Block? = null,
) : Serializable
