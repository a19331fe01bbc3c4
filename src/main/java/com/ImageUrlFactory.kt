package com

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.util.network.WebUtil

/**
 * Glide model of an image URL, sent with the app's user agent like the other API requests.
 */
object ImageUrlFactory {

    fun create(url: String?): GlideUrl {
        val userAgent = WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance()))
        if (userAgent.isNullOrEmpty()) return GlideUrl(url)
        return GlideUrl(url, LazyHeaders.Builder().setHeader("User-Agent", userAgent).build())
    }
}
