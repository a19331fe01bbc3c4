package com

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import ru.belrolia.widget.provider.RiaCollectionWidget

/**
 * Loading flags of the news widgets, per widget id, and the requests that set them: a feeds
 * request (answered with a FEEDS broadcast), an articles request (WidgetArticlesUpdater answers
 * with ARTICLES) and the opening of a tapped article.
 */
object WidgetState {

    val feedLoading = HashMap<Int, Boolean>()
    val articleLoading = HashMap<Int, Boolean>()

    fun isLoading(appWidgetId: Int): Boolean = feedLoading[appWidgetId] == true || isUpdating(appWidgetId)

    /**
     * True while the widget's articles are being fetched.
     */
    fun isUpdating(appWidgetId: Int): Boolean = articleLoading[appWidgetId] == true

    fun markLoading(appWidgetId: Int) {
        articleLoading[appWidgetId] = true
    }

    /**
     * Fetches the feed's articles; the answer is addressed to the widget, with its id as request id.
     */
    fun loadFeed(context: Context, feedId: String, appWidgetId: Int) {
        markLoading(appWidgetId)
        WidgetArticlesUpdater(
            feedId, appWidgetId.toString(), context.packageName, RiaCollectionWidget::class.java.name
        ).start()
    }

    /**
     * Starts the widget over: its flags are dropped and the feeds are asked for again. The FEEDS
     * answer then loads the selected feed's articles.
     */
    fun resetState(context: Context, appWidgetId: Int) {
        articleLoading.remove(appWidgetId)
        feedLoading[appWidgetId] = true
        val appContext = context.applicationContext
        Thread {
            if (!ApiConfig.isHandshakeLoaded()) {
                ApiConfig.loadSavedHandshake()
            }
            val intent = Intent(appContext, RiaCollectionWidget::class.java)
            // The widget clears its feedLoading flag by this extra, and reads the request id only
            // when no feeds came.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            intent.putExtra("SHARED_INTENT_REQUEST_ID", appWidgetId.toString())
            intent.putExtra("SHARED_INTENT_REQUEST_TYPE", "FEEDS")
            var counter = 0
            for (feed in ApiConfig.getWidgetFeeds()) {
                counter++
                intent.putExtra("SHARED_INTENT_FEED_ID_$counter", feed.id)
                intent.putExtra("SEND_FEED_DATA_FEED_TITLE_$counter", feed.title)
            }
            intent.putExtra("SHARED_INTENT_FEED_DATA_COUNT", counter)
            appContext.sendBroadcast(intent)
        }.start()
    }

    fun clearAll(context: Context) {
        feedLoading.clear()
        articleLoading.clear()
    }

    /**
     * Opens the article in ArticleActivity, marked as started from the widget.
     */
    fun openArticle(context: Context, articleId: String, issuer: String, title: String, url: String) {
        val intent = Intent()
        intent.setClassName(context, "ru.belrolia.reader.activity.ArticleActivity")
        intent.putExtra("ArticleId", articleId)
        intent.putExtra("Issuer", issuer)
        intent.putExtra("Title", title)
        intent.putExtra("Url", url)
        intent.putExtra("isFromWidget", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
