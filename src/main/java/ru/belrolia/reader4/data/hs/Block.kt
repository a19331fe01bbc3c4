package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.belrolia.reader4.data.general.UrlQueryArgs
import java.io.Serializable

/**
 * A block of a feed: the query args that fetch its articles and how to keep them. complexId,
 * sectionId, feedId and isNextPageAllowed are filled by ApiConfig.prepareSections and kept in the
 * JSON copies it hands out.
 */
data class Block(
    @SerializedName("id") @Expose var id: String? = null,
    @SerializedName("title") @Expose var title: String? = null,
    @SerializedName("contentType") @Expose var contentType: String? = null,
    @SerializedName("limit") @Expose var limit: Int = 0,
    @SerializedName("sortBy") @Expose var sortBy: String? = null,
    @SerializedName("intSortBy") @Expose var intSortBy: Int = 0,
    @SerializedName("sortDir") @Expose var sortDir: String? = null,
    @SerializedName("dataUrlQueryArgs") @Expose var dataUrlQueryArgs: UrlQueryArgs = UrlQueryArgs(),
    @SerializedName("subblocks") @Expose var subblocks: List<Subblock>? = null,
    @SerializedName("complexId") @Expose var complexId: String? = null,
    @SerializedName("sectionId") @Expose var sectionId: String? = null,
    @SerializedName("feedId") @Expose var feedId: String? = null,
    @SerializedName("isNextPageAllowed") @Expose var isNextPageAllowed: Boolean = false,
) : Serializable
