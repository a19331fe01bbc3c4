package ru.belrolia.reader5.data.tag

import androidx.room.Entity
import androidx.room.PrimaryKey
import ru.belrolia.reader4.data.article.TagItem

/**
 * A tag known from the lists of loaded articles (ListMember.getTagEntity), found again by its url
 * when a link to it is opened.
 */
@Entity(tableName = "tags")
data class TagEntity(
    @PrimaryKey val id: String,
    val nonNormalizedTagName: String,
    val type: String?,
    val title: String?,
    val subtitle: String?,
    val group: String?,
    val url: String
)

/**
 * The tag to open for this entity; its title falls back to the tag name. The entity keeps no
 * issuer, so the item has none (""). Null when the id or url is empty.
 */
fun TagEntity.getTagItem(): TagItem? {
    if (id.isEmpty() || url.isEmpty()) return null
    return TagItem("", id, if (title.isNullOrEmpty()) nonNormalizedTagName else title, url)
}
