/*
 * Reports each article at most once per process to a remote hit counter. send records the hash of
 * the article id under a lock, then launches a background task on the object's scope. That task
 * builds an AriaModel through createAriaModel, turns it into query parameters and passes the
 * counter URL and the app's user agent to NetworkWrapper. createAriaModel returns null for an
 * empty title, url or id, and then nothing is sent. The set of sent hashes lives only in memory,
 * so it empties on restart.
 */
package ru.belrolia.reader4.util

import android.os.Build
import android.text.TextUtils
import com.FontSizeUtils
import com.DateFormatter
import com.InstallationDateWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import ru.AppState
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleShort
import ru.belrolia.reader4.data.article.ListMember
import ru.belrolia.reader4.util.network.NetworkWrapper
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.reader5.data.aria.AriaModel
import ru.belrolia.reader5.data.aria.MetaArticleInfo
import ru.belrolia.reader5.data.aria.Version
import ru.belrolia.reader5.util.AriaModelExtention

object MobileHitManager {

    const val DEFAULT_PAGE_TYPE = "article-feed-cell"
    const val TAG = "MobileHit"

    /**
     * SupervisorJob keeps one failed hit task from cancelling the scope's other tasks; each launch
     * below overrides Unconfined with IO.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(job + Dispatchers.Unconfined)

    // Hashes of article ids already reported, so each article is counted once
    private val sentHashes: MutableSet<Int> = LinkedHashSet()

    /**
     * Synchronized guards sentHashes, a plain LinkedHashSet, against concurrent callers.
     */
    @Synchronized
    fun send(article: ArticleShort) {
        val hash = article.id.hashCode()

        // The hash is marked before the model is built, so an article that yields no model or no
        // params is never retried; distinct ids with equal hashCode count as one.
        if (sentHashes.contains(hash)) return
        sentHashes.add(hash)

        // The launch runs on the independent scope, so runBlocking returns right after launching
        // and the model building and network work run on IO outside the lock.
        runBlocking {
            val dispatcher = Dispatchers.IO

            scope.launch(dispatcher) {
                val model = createAriaModel(
                    id = article.id,
                    title = article.title,
                    url = article.url,
                    publishedAt = article.publishedAt,
                    pList = null,
                )

                if (model != null) {
                    val params = AriaModelExtention.getParams(model)

                    // Empty parameters mean nothing worth reporting, so no request is made.
                    if (TextUtils.isEmpty(params)) {
                        return@launch
                    }

                    val urlMobileHist = AppState.apiUrl("https://mobilehit.example/counter?$params")

                    NetworkWrapper.getNetworkResult(
                        urlMobileHist,
                        WebUtil.getCheckedUserAgentValue(
                            ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())
                        ),
                        null
                    )
                }
            }
        }
    }

    fun createAriaModel(
        id: String,
        title: String,
        url: String?,
        publishedAt: Long,
        pList: ArrayList<ListMember>?,
        metaPageType: String = DEFAULT_PAGE_TYPE,
    ): AriaModel? {
        val metaProfileId = FontSizeUtils.getAndroidId()
        // -1 means no stored install date; the writer is then called and the value read again, and
        // it may still be -1.
        var installationDate = ApiEngineHelper.getInstance().getLongValue("INSTALLATION_DATE_APP", -1)

        if (installationDate == -1L) {
            InstallationDateWriter().write(0, 0)
            installationDate = ApiEngineHelper.getInstance().getLongValue("INSTALLATION_DATE_APP", -1)
        }

        // Milliseconds become whole seconds, e.g. 1700000000123 gives "1700000000"; a remaining -1
        // gives "0".
        val metaClientDate = (installationDate / 1000).toString()

        // The title gets the formatted publish date appended; an empty title aborts with null.
        val elTitle = if (title.isNotEmpty()) {
            title + ", " + DateFormatter.getInstance().formatDate(publishedAt)
        } else {
            return null
        }
        val elHappened = (System.currentTimeMillis() / 1000).toString()
        // A null or empty url aborts with null.
        url?.takeIf { it.isNotEmpty() } ?: return null
        val deviceString = Build.MANUFACTURER + "|" + Build.MODEL
        if (id.isEmpty()) return null
        val articleDate = publishedAt.toString()
        val pListFinal = pList ?: ArrayList()
        val fresResponse = ""
        val metaGeoLabel = FontSizeUtils.getTagUrlHash(url)

        val metaArticleInfo = MetaArticleInfo(
            "mobile:PARTNER_ID",
            metaProfileId,
            metaClientDate,
            elTitle,
            elHappened,
            url,
            null,
            metaPageType,
            deviceString,
            title,
            id,
            url,
            articleDate,
            pListFinal,
            fresResponse,
            metaGeoLabel
        )

        // prepare runs on the info before it is wrapped in the model.
        metaArticleInfo.prepare()

        val readerApp = ReaderApp.getInstance()
        val versionName = FontSizeUtils.getVersionName(readerApp)
        val agent = Version.Agent(versionName)
        val os = Version.Os(Build.VERSION.RELEASE)

        return AriaModel(agent, os, metaArticleInfo)
    }

}
