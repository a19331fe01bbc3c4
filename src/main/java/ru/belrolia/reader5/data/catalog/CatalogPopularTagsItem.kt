/*
 * Catalog item of type 7 that uses its title as section name and is compared by id and title.
 */
package ru.belrolia.reader5.data.catalog

class CatalogPopularTagsItem (
    override val id: String,
    val title: String
): CatalogBaseItem() {
    override val type: Int
        get() = TYPE_CATALOG_POPULAR_TAGS

    override val sectionName: String?
        get() = title

    /**
     * Requires the exact same class, then compares id and title; type needs no check because it is
     * fixed per class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CatalogPopularTagsItem

        if (id != other.id) return false
        if (title != other.title) return false

        return true
    }

    /**
     * Combines id then title with multiplier 31, the same fields equals uses, so equal items hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "CatalogPopularTagsItem(" +
                "id='$id', " +
                "title='$title'" +
                ")"
    }

}
