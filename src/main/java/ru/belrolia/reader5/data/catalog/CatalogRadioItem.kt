/*
 * Catalog entry for radio that may carry feeds, a stream URL or both, plus a changeable label for
 * its feeds; equality and hashing use all five fields, so reassigning feedsName changes both
 * results.
 */
package ru.belrolia.reader5.data.catalog

class CatalogRadioItem(
    override val id: String,
    override val sectionName: String?,
    val feeds: List<FeedItem>?,
    val streamUrl: String?,
    var feedsName: String? = "Radio feeds",
) : CatalogBaseItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CatalogRadioItem

        if (id != other.id) return false
        if (sectionName != other.sectionName) return false
        if (feeds != other.feeds) return false
        if (streamUrl != other.streamUrl) return false
        if (feedsName != other.feedsName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (sectionName?.hashCode() ?: 0)
        result = 31 * result + (feeds?.hashCode() ?: 0)
        result = 31 * result + (streamUrl?.hashCode() ?: 0)
        result = 31 * result + (feedsName?.hashCode() ?: 0)
        return result
    }

    // An item with a stream but without feeds is a separate type
    override val type: Int get() {
        // Yields 6 only when feeds are null or empty and streamUrl is non-empty, e.g. feeds = null
        // with streamUrl = "x" gives 6, while any non-empty feeds list, or a null or empty stream,
        // gives 3.
        if (!feeds.isNullOrEmpty() || streamUrl.isNullOrEmpty()) return 3
        return 6
    }

    override fun toString(): String {
        return "CatalogRadioItem(id='$id', sectionName=$sectionName, feeds=$feeds, streamUrl=$streamUrl, feedsName=$feedsName)"
    }
}
