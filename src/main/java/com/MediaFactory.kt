package com

import ru.belrolia.reader4.data.article.Media
import ru.belrolia.reader5.data.broadcast.Broadcast

/**
 * Audio media (type 30) for the radio player: a broadcast of the schedule, or a bare stream url.
 */
object MediaFactory {
    private const val TYPE_AUDIO = 30

    fun fromBroadcast(broadcast: Broadcast): Media {
        val media = Media(
            broadcast.id, "", broadcast.url, broadcast.url, TYPE_AUDIO,
            broadcast.programName, broadcast.title, null, broadcast.imageUrl, 0, 0, null
        )
        val start = broadcast.startsAtMs
        val end = broadcast.endsAtMs
        if (start != null && end != null) media.duration = end - start
        return media
    }

    fun fromUrl(url: String): Media =
        Media(null, "", url, url, TYPE_AUDIO, null, null, null, null, 0, 0, null)
}
