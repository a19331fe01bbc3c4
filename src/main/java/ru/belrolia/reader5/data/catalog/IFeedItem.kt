package ru.belrolia.reader5.data.catalog

/**
 * A feed of a catalog section.
 */
interface IFeedItem {
    val sectionId: String
    val feedId: String
    val complexFeedId: String
    val name: String
    val backgroundUrl: String?
    fun hasParent(): Boolean
}
