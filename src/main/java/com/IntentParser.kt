package com

import android.content.Intent
import ru.belrolia.widget.data.ArticleData
import ru.belrolia.widget.data.FeedData

/**
 * Reads the FEEDS and ARTICLES answers sent to the widget. The request id is the widget id;
 * items are numbered from 1 to the count (WidgetArticlesUpdater writes the article keys,
 * WidgetState the feed keys).
 */
object IntentParser {

    class Feeds(val id: String, val feeds: ArrayList<FeedData>)

    class Articles(val id: String, val articles: ArrayList<ArticleData>)

    fun parseFeeds(intent: Intent): Feeds {
        val feeds = ArrayList<FeedData>()
        val count = intent.getIntExtra("SHARED_INTENT_FEED_DATA_COUNT", 0)
        for (i in 1..count) {
            val id = intent.getStringExtra("SHARED_INTENT_FEED_ID_$i") ?: continue
            feeds.add(FeedData(id, intent.getStringExtra("SEND_FEED_DATA_FEED_TITLE_$i")))
        }
        return Feeds(intent.getStringExtra("SHARED_INTENT_REQUEST_ID")!!, feeds)
    }

    /**
     * Null when the request id is not a widget id. An answer with no articles (a feed that is gone,
     * a discontinued app) gives an empty list.
     */
    fun parseArticles(intent: Intent): Articles? {
        val id = intent.getStringExtra("SHARED_INTENT_REQUEST_ID")
        val count = intent.getIntExtra("SHARED_INTENT_ARTICLE_DATA_COUNT", 0)
        if (id?.toIntOrNull() == null) return null
        val articles = ArrayList<ArticleData>()
        for (i in 1..count) {
            articles.add(
                ArticleData(
                    intent.getStringExtra("SHARED_INTENT_ARTICLE_ID_$i") ?: continue,
                    intent.getStringExtra("SEND_ARTICLE_DATA_ARTICLE_TITLE_$i"),
                    intent.getStringExtra("SEND_ARTICLE_DATA_ARTICLE_ISSUER_$i"),
                    intent.getStringExtra("SEND_ARTICLE_DATA_ARTICLE_URL_$i"),
                    intent.getStringExtra("SEND_ARTICLE_DATA_ARTICLE_IMAGE_$i"),
                    intent.getStringExtra("SEND_ARTICLE_DATA_ARTICLE_COLOR_$i")
                )
            )
        }
        return Articles(id, articles)
    }
}
