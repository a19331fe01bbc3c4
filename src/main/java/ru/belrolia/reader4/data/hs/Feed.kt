package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A feed of a handshake section. blocks is never null: a feed without the key has an empty list.
 */
data class Feed(
    @SerializedName("id") @Expose var id: String? = null,
    @SerializedName("title") @Expose var title: String? = null,
    @SerializedName("contentType") @Expose var contentType: String? = null,
    @SerializedName("url") @Expose var url: String? = null,
    @SerializedName("blocks") @Expose var blocks: List<Block> = emptyList(),
    @SerializedName("style") @Expose var style: Style? = null,
    @SerializedName("isDefault") @Expose var isDefault: Boolean = false,
    @SerializedName("isOptional") @Expose var isOptional: Boolean = false,
    @SerializedName("isWidgetable") @Expose var isWidgetable: Boolean = false,
    @SerializedName("isPromotable") @Expose var isPromotable: Boolean = false,
) : Serializable
