/*
 * Runs on a worker thread to refresh the articles for the RiaCollectionWidget receiver and to
 * answer a request from another package with the same articles. run resolves the feed and fetches
 * every articles block in it. It stores each successful result in ApiEngineHelper under a
 * widget-only section id, then reads the stored articles back through collectWidgetArticles.
 * broadcastArticles sends the chosen bundle twice: to the widget, capped at seven articles with
 * small covers, and to the requesting component, with every article and large covers. Most failed
 * checks still send both broadcasts, with a count of zero.
 */
package com

import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleBundle
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.IArticle
import ru.belrolia.reader4.data.article.Media
import ru.belrolia.reader4.data.hs.Block
import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.reader4.util.network.NetworkHelper
import ru.belrolia.reader4.util.network.NetworkWrapper
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.riadata.settings.R
import ru.belrolia.widget.provider.RiaCollectionWidget

/**
 * Every reply echoes the request id, and the answer package and class address the second
 * broadcast. Start the thread through Thread.start so the network work stays off the caller's
 * thread.
 */
class WidgetArticlesUpdater(
    private val mFeedId: String,
    private val mRequestId: String,
    private val mAnswerPackage: String,
    private val mAnswerClass: String
) : Thread() {

    /**
     * Set by run and dereferenced with !! in collectWidgetArticles, so that method works only
     * after run has found a feed.
     */
    private var feed: Feed? = null
    /**
     * Width-to-height ratio used for large covers.
     */
    private val imageRatio: Double = 4.0 / 3.0

    override fun run() {
        super.run()

        // If any parameter is empty, nothing is broadcast, because there is no request id or
        // component to answer.
        if (!mFeedId.isNullOrEmpty() && !mRequestId.isNullOrEmpty() && !mAnswerPackage.isNullOrEmpty() && !mAnswerClass.isNullOrEmpty()) {
            feed = ApiConfig.findFeedById(mFeedId)
            // On a miss, the saved handshake is reloaded once and the feed is searched again. A
            // second miss is answered with an empty reply.
            if (feed == null) {
                ApiConfig.loadSavedHandshake()
                feed = ApiConfig.findFeedById(mFeedId)
            }
            if (feed == null) {
                broadcastArticles(null)
            } else {
                val checkedUserAgentValue =
                    WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance()))

                // An empty checked user agent, or an empty source URL below, ends the run with an
                // empty reply before any request is made.
                if (checkedUserAgentValue.isNullOrEmpty()) {
                    broadcastArticles(null)
                    return
                }
                val sourceUrl = ApiConfig.getSourceUrl(40)

                if (sourceUrl.isNullOrEmpty()) {
                    broadcastArticles(null)
                    return
                }
                // Snapshot of the stored articles taken before fetching, used as the fallback if
                // the refresh leaves nothing.
                val beforeUpdate = collectWidgetArticles()

                feed!!.blocks.forEach { block: Block ->
                    if ("articles".equals(block.contentType, true)) {
                        val apiEngineHelper: ApiEngineHelper = ApiEngineHelper.getInstance()
                        val bUrl = apiEngineHelper.getPreparedUrl(
                            sourceUrl,
                            block.dataUrlQueryArgs.names,
                            block.dataUrlQueryArgs.values
                        )
                        if (!bUrl.isNullOrEmpty()) {
                            // The pseudo ids keep widget data apart from the block's regular data.
                            // They must be built exactly as in collectWidgetArticles, or the
                            // stored results will not be read back.
                            val widgetPseudoSectionId = block.sectionId + block.feedId + "widget" + block.id
                            val wiedgetPseudoBlockId = "widget${block.id}"
                            val resultData = NetworkWrapper.getArticlesResult(bUrl, checkedUserAgentValue)
                            // A failed response skips updateBlock2, so whatever was stored for
                            // this block stays in place.
                            if (NetworkHelper.isSuccessful(resultData.responseCode)) {
                                apiEngineHelper.updateBlock2(
                                    widgetPseudoSectionId,
                                    block.sectionId,
                                    block.feedId,
                                    wiedgetPseudoBlockId,
                                    block.intSortBy,
                                    block.sortDir,
                                    block.limit,
                                    block.title,
                                    resultData.result,
                                    1
                                )
                            }
                        }
                    }
                }

                val afterUpdate = collectWidgetArticles()

                // The after-update bundle wins when it has articles or when there was nothing
                // before; otherwise the older bundle is kept. For example, 5 articles before and 0
                // after sends the older 5. With 0 before and 0 after, the after value is sent,
                // which gives a count of zero.
                val allFetched : ArticleBundle? = if ((afterUpdate != null && afterUpdate.list != null && !afterUpdate.list.isEmpty()) || (beforeUpdate == null || beforeUpdate.list == null || beforeUpdate.list.isEmpty())) {
                    afterUpdate
                } else {
                    beforeUpdate
                }
                broadcastArticles(allFetched)
            }
        }
    }

    fun collectWidgetArticles(): ArticleBundle? {
        // Merges the stored lists of all articles blocks. The first non-empty bundle becomes the
        // result, and later lists are appended to its list in block order. Returns null when no
        // block has articles.
        var allFetched: ArticleBundle? = null
        feed!!.blocks.forEach { block: Block ->
            if ("articles".equals(block.contentType, true)) {
                val pseudoSectionId = block.sectionId + block.feedId + "widget" + block.id
                val result = ApiEngineHelper.getInstance().getShortArticles(pseudoSectionId)
                if (result != null && result.list != null && !result.list.isEmpty()) {
                    if (allFetched == null || allFetched!!.list == null) {
                        allFetched = result
                    } else {
                        allFetched!!.list.addAll(result.list)
                    }
                }
            }
        }
        return allFetched
    }

    fun putArticlesExtras(intent: Intent, arg: ArticleBundle?, saveComponent: Boolean) {
        // Lets the broadcast reach receivers in packages that are in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.putExtra(
            "SHARED_INTENT_REQUEST_ID",
            mRequestId
        )
        intent.putExtra("SHARED_INTENT_REQUEST_TYPE", "ARTICLES")

        // A discontinued app always reports zero articles, whatever was fetched.
        if (ApiConfig.DISCONTINUED_APP || arg == null || arg.list == null || arg.list.isEmpty()) {
            intent.putExtra("SHARED_INTENT_ARTICLE_DATA_COUNT", 0)
        } else {
            var counter = 0
            // reduce articles to potential maximum that widget could show
            val articles: List<IArticle> = if (saveComponent) {
                arg.list
            } else {
                // The widget copy is capped at the first 7 articles before filtering, so fewer
                // than 7 may be sent. The answer copy gets all of them.
                if (arg.list.size >= 7) {
                    arg.list.subList(0, 7)
                } else {
                    arg.list
                }
            }
            for (article in articles) {
                val articleShort = if (article is ArticleShort) article else null

                // Only ArticleShort items with id, issuer, url and title set are sent. counter
                // advances only for these, so the keys run from 1 to count without gaps. For
                // example, three articles where the second has no title give keys _1 and _2 and a
                // count of 2.
                if (articleShort != null &&
                    !articleShort.id.isNullOrEmpty() &&
                    !articleShort.issuer.isNullOrEmpty() &&
                    !articleShort.url.isNullOrEmpty() &&
                    !articleShort.title.isNullOrEmpty()
                ) {
                    counter++
                    intent.putExtra(
                        "SHARED_INTENT_ARTICLE_ID_" + counter,
                        articleShort.id
                    )
                    intent.putExtra(
                        "SEND_ARTICLE_DATA_ARTICLE_TITLE_" + counter,
                        articleShort.title
                    )
                    intent.putExtra(
                        "SEND_ARTICLE_DATA_ARTICLE_ISSUER_" + counter,
                        articleShort.issuer
                    )
                    intent.putExtra(
                        "SEND_ARTICLE_DATA_ARTICLE_URL_" + counter,
                        articleShort.url
                    )
                    if (articleShort.cover?.mAverageColor != null) {
                        intent.putExtra(
                            "SEND_ARTICLE_DATA_ARTICLE_COLOR_" + counter,
                            articleShort.cover?.mAverageColor
                        )
                    }
                    // The image is added only when the cover has every field its URL needs. The
                    // color above needs only the average color.
                    if (articleShort.cover != null &&
                        articleShort.cover?.id != null &&
                        articleShort.cover?.etag != null &&
                        articleShort.cover?.issuer != null &&
                        !articleShort.cover?.posterUrl.isNullOrEmpty()
                    ) {
                        intent.putExtra(
                            "SEND_ARTICLE_DATA_ARTICLE_IMAGE_" + counter,
                            if (saveComponent) {
                                articleShort.cover!!.buildLargeCoverUrl()
                            } else {
                                articleShort.cover!!.buildSmallCoverUrl()
                            }
                        )
                    }
                }
            }

            intent.putExtra(
                "SHARED_INTENT_ARTICLE_DATA_COUNT",
                counter
            )
        }
        // Only the answer intent needs a component set here; the widget intent already names its
        // class.
        if (saveComponent) {
            intent.component = ComponentName(mAnswerPackage, mAnswerClass)
        }

        ReaderApp.getInstance().sendBroadcast(intent)
    }

    fun broadcastArticles(arg: ArticleBundle?) {
        // The widget intent is sent first and the answer intent second.
        val intent = Intent(ReaderApp.getInstance(), RiaCollectionWidget::class.java)
        putArticlesExtras(intent, arg, false)
        val secondIntent =
            Intent(ReaderApp.getInstance().resources.getString(R.string.shared_broadcast_answer_action))
        putArticlesExtras(secondIntent, arg, true)
    }

    fun Media.buildLargeCoverUrl(): String {
        // Height is the width divided by 4/3, truncated; for example, 960 px wide gives 720 px.
        val imageHeight = (getCoverWidth() / imageRatio).toInt()
        return ApiEngineHelper.getInstance().getImageUrl(
            ReaderApp.getInstance(),
            this.issuer,
            this.id!!,
            imageHeight,
            getCoverWidth(),
            10,
            this.etag
        )!!
    }

    fun getCoverWidth(): Int {
        // 320 dp converted to pixels for the current display. Both cover builders use it as the
        // width.
        return DisplayUtils.dpToPx(320)
    }

    fun Media.buildSmallCoverUrl(): String? {
        val imageWidth = getCoverWidth()
        // Small covers use a 3:2 shape instead of 4:3; for example, 960 px wide gives 640 px high.
        val imageHeight = imageWidth * 2 / 3.0f

        // Any exception, including a null id or a null URL reaching !!, yields null, and putExtra
        // then stores null under the image key.
        return try {
            ApiEngineHelper.getInstance().getImageUrl(
                ReaderApp.getInstance(),
                this.issuer,
                this.id!!,
                imageHeight.toInt(),
                imageWidth,
                10,
                this.etag
            )!!
        } catch (e: Exception) {
            null
        }
    }
}
