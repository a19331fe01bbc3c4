package ru.belrolia.radioSp21.audio

import ru.belrolia.reader4.data.article.Media

/**
 * The media the radio player holds: its stream url, the title and description shown for it, the
 * start time of its broadcast (null when not a broadcast) and the article url it came from.
 */
class StorageMediaWrapper(
    val media: Media?,
    val url: String?,
    val title: String,
    val description: String,
    val startsAtMs: Long?,
    val articleUrl: String? = null
)
