/*
 * Catalog entry listing feeds under an id and an optional section name, always reporting type 1;
 * two items are equal only when id, section name and feeds list all match.
 */
package ru.belrolia.reader5.data.catalog

class CatalogRubricItem(
    override val id: String,
    override val sectionName: String?,
    val feeds: List<FeedItem>,
) : CatalogBaseItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CatalogRubricItem

        if (id != other.id) return false
        if (sectionName != other.sectionName) return false
        if (feeds != other.feeds) return false

        return true
    }

    /**
     * Mixes each field in with the multiplier 31 and uses 0 for a null section name, so equal
     * items hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (sectionName?.hashCode() ?: 0)
        result = 31 * result + feeds.hashCode()
        return result
    }

    override val type: Int get() = 1

    override fun toString(): String {
        return "CatalogRubricItem(id='$id', sectionName=$sectionName, feeds=$feeds)"
    }
}
