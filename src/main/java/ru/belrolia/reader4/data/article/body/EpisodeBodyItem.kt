package ru.belrolia.reader4.data.article.body

import ru.belrolia.reader4.data.article.Media

/**
 * An episode of a podcast in an article body; one with a source is played by the audio row.
 */
data class EpisodeBodyItem(
    val id: String?,
    val issuer: String?,
    val title: String?,
    val sourceUrl: String?,
    val duration: Long = 0
) : BaseBodyItem() {
    init {
        mType = EpisodeBodyItem::class.java.simpleName
    }

    override fun getIntType(): Int = 420
}

/**
 * The episode as the audio item the audio row plays: a media body item with one audio media.
 */
fun EpisodeBodyItem.getBodyItem(): BodyItem {
    val media = Media(id, issuer, sourceUrl, sourceUrl, 30, title, null, null, null, 0, 0, null)
    media.duration = duration
    val item = BodyItem()
    item.setType("media")
    item.setMedias(arrayListOf(media))
    return item
}
