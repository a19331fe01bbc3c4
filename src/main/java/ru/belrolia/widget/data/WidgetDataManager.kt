/*
 * Keeps the widget's feeds, articles and decoded bitmaps in memory as a process-wide singleton.
 * cacheArticles replaces the article list and writes it to ObjectCache on the IO dispatcher, and
 * loadArticles reads it back from there when the in-memory list is empty. Bitmaps are keyed by
 * ArticleData.identifer() and are recycled whenever the article list is replaced. The chosen feed
 * per widget is kept in WidgetApp's storage under FEED_SELECTED plus the widget id, so WidgetApp
 * must be created first.
 */
package ru.belrolia.widget.data

import android.graphics.Bitmap
import android.text.TextUtils
import com.ObjectCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.belrolia.widget.WidgetApp

object WidgetDataManager {

    val TAG = WidgetDataManager::class.java.simpleName

    private var feeds = ArrayList<FeedData>()

    private var bitmapCache = HashMap<Long, Bitmap?>()
    private var articles = ArrayList<ArticleData>()

    fun getBitmap(article: ArticleData): Bitmap? {
        return bitmapCache[article.identifer()]
    }

    fun cacheBitmap(article: ArticleData, bitmap: Bitmap?) {
        bitmapCache[article.identifer()] = bitmap
    }


    fun cacheArticles(articlesArray: ArrayList<ArticleData>, feedId: Int) {
        val logStr = StringBuilder()
        logStr.append("array ").append(articlesArray.size).append(", id=").append(feedId)
        // Rebuilds only when either list is empty or the first ids differ; a new list with the
        // same first id is ignored.
        if (articles.isEmpty() || articlesArray.isEmpty() || articles[0].id != articlesArray[0].id) {
            recycleBitmaps()

            val newItemsArray = ArrayList<ArticleData>()
            articles = newItemsArray

            val maxCnt = 6
            // Lists longer than seven are cut to the first six; e.g. 10 incoming gives 6 articles
            // plus the sentinel, 7 in memory.
            val limit = articlesArray.size > maxCnt + 1
            val actualList = if (limit) {
                articlesArray.subList(0, maxCnt)
            } else {
                articlesArray
            }

            newItemsArray.addAll(actualList)

            val ria = ArticleData("default_ria_item_id")
            ria.isRiaWidgetListItem = true
            newItemsArray.add(ria)

            CoroutineScope(Dispatchers.IO).launch {
                ObjectCache.save(ArticlesDataArray(articles), "ARTICLES_FEEDS_ARRAY_CACHE")
                StringBuilder().append("cache updated! size=").append(articles.size)
            }
        }
    }

    fun cacheFeeds(feedsArray: ArrayList<FeedData>) {
        feeds = feedsArray
    }

    fun recycleBitmaps() {
        for (entry in bitmapCache.entries) {
            val bitmap = entry.value
            bitmap?.recycle()
            bitmapCache[entry.key] = null
        }
        bitmapCache.clear()
    }

    fun fetchFeeds(): ArrayList<FeedData> {
        if (feeds.isEmpty()) {
        }
        return feeds
    }

    fun loadArticles(): ArrayList<ArticleData> {
        if (articles.isEmpty()) {
            var articlesDataArray = ObjectCache.load("ARTICLES_FEEDS_ARRAY_CACHE") as ArticlesDataArray?
            if (articlesDataArray != null) {
                articlesDataArray.articlesArray?.let {
                    articles = it
                }
            }
        }
        return articles
    }

    fun getSelectedFeed(appWidgetId: Int): FeedData? {
        val storage = WidgetApp.instance!!.storage!!
        val selectedId = storage.getString("FEED_SELECTED" + appWidgetId)!!
        if (!TextUtils.isEmpty(selectedId)) {
            for (feed in fetchFeeds()) {
                if (feed.id == selectedId) {
                    return feed
                }
            }
        }

        // Falls back to the first feed when nothing is stored or the stored id is gone; null only
        // when there are no feeds.
        return if (fetchFeeds().size > 0) fetchFeeds()[0] else null
    }

    fun selectFeed(feedPos: Int, appWidgetId: Int) {
        // feedPos must index fetchFeeds(); its id is what getSelectedFeed later matches.
        val feed = fetchFeeds()[feedPos]
        val storage = WidgetApp.instance!!.storage!!
        storage.putString("FEED_SELECTED" + appWidgetId, feed.id)
    }

    fun getArticles(): ArrayList<ArticleData> {
        return articles
    }

    fun hasNoArticles(appWidgetId: Int): Boolean {
        val feed = loadArticles()
        return feed.isEmpty()
    }
}
