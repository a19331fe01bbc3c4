/*
 * Describes one feed inside a catalog section: section id, feed id, complex feed id, display name
 * and an optional background link exposed as backgroundUrl. Equality, hashing and the text form
 * cover these five fields but not hasParent.
 */
package ru.belrolia.reader5.data.catalog

class FeedItem (
    override val sectionId: String, // Id раздела (Каталог)
    override val feedId: String, // Id ленты
    override val complexFeedId: String, // Комплексный id ленты
    override val name: String, // Имя ленты
    private val bgUrl: String?, // Ссылка на фон
    private val hasParent: Boolean = false
): IFeedItem {

    override val backgroundUrl: String?
        get() = bgUrl

    override fun hasParent(): Boolean = hasParent

    override fun toString(): String {
        return "FeedItem(" +
                "sectionId='$sectionId', " +
                "feedId='$feedId', " +
                "complexFeedId='$complexFeedId', " +
                "name='$name', " +
                "bgUrl='$bgUrl'" +
                ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FeedItem

        if (sectionId != other.sectionId) return false
        if (feedId != other.feedId) return false
        if (complexFeedId != other.complexFeedId) return false
        if (name != other.name) return false
        if (bgUrl != other.bgUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sectionId.hashCode()
        result = 31 * result + feedId.hashCode()
        result = 31 * result + complexFeedId.hashCode()
        result = 31 * result + name.hashCode()
        // bgUrl may be null, and a null background adds 0 to the hash.
        result = 31 * result + (bgUrl?.hashCode() ?: 0)
        return result
    }
}
