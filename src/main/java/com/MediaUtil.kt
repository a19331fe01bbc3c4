package com

import ru.belrolia.reader4.data.article.Media

object MediaUtil {
    /**
     * The media is the radio's live stream, the handshake's radio source (60).
     */
    fun isBroadcast(media: Media?): Boolean {
        val radio = ApiConfig.getSourceUrl(60)
        return media != null && radio != null && radio == media.sourceUrl
    }
}
