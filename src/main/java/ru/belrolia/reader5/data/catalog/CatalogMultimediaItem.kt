/*
 * Catalog entry grouping a list of feeds under an id and an optional section name, reporting the
 * fixed type 2; equality and hashing use all three fields.
 */
package ru.belrolia.reader5.data.catalog

class CatalogMultimediaItem(
    override val id: String,
    override val sectionName: String?,
    val feeds: List<FeedItem>,
) : CatalogBaseItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CatalogMultimediaItem

        if (id != other.id) return false
        if (sectionName != other.sectionName) return false
        if (feeds != other.feeds) return false

        return true
    }

    /**
     * Mixes each field in with the multiplier 31 and uses 0 for a null section name, so items that
     * are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (sectionName?.hashCode() ?: 0)
        result = 31 * result + feeds.hashCode()
        return result
    }

    override val type: Int get() = 2

    override fun toString(): String {
        return "CatalogMultimediaItem(id='$id', sectionName=$sectionName, feeds=$feeds)"
    }
}
