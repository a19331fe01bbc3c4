/*
 * Builds one list of program and article items from the feed registered under "programs" and hands
 * it to a callback. getProgramModels works on an IO coroutine in this class's scope. It walks the
 * feed's non-null blocks and sends "programs" blocks to fetchPrograms and "articles" blocks to
 * fetchNewsBlockArticles, appending their results in block order. sendPositiveCallback then stores
 * the model under the mutex and posts it on the main dispatcher. Each fetch returns an empty list
 * when it has no source URL or usable data, so such a block adds nothing.
 */
package ru.belrolia.radioSp21.repo.program

import android.text.TextUtils
import com.ApiConfig
import com.IProgramRepo
import com.ProgramCallback
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.belrolia.radioSp21.data.LoadingState
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.ArticleBundle
import ru.belrolia.reader4.data.article.IArticle
import ru.belrolia.reader4.data.article.NewsBlockTitleItem
import ru.belrolia.reader4.data.hs.Block
import ru.belrolia.reader4.data.hs.Feed
import ru.belrolia.reader4.util.network.NetworkHelper
import ru.belrolia.reader4.util.network.NetworkWrapper
import ru.belrolia.reader4.util.network.RequestResult
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.reader5.data.broadcast.Programs

/**
 * @see IProgramRepo
 */
class ProgramRepoImpl: IProgramRepo {
    /**
     * Holds the most recent model, set only inside the mutex in sendPositiveCallback, and stays
     * null until the first load completes.
     */
    var programModel: IProgramModel? = null

    private val job = Job()
    /**
     * Coroutines started through this scope share one Job, including those launched with an IO or
     * Main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Default + job)
    private val mutex = Mutex()

    companion object {
        private const val REPO_TITLE = "Program repo"
        const val IS_DEBUG: Boolean = false
        const val PROGRAMS_PATH = "programs"
    }

    override fun getProgramModels(callback: ProgramCallback) {
        runBlocking {
            scope.launch(Dispatchers.IO) {
                val userAgent = WebUtil.getCheckedUserAgentValue(
                    ApiEngineHelper.getInstance().getUserAgent(
                        ReaderApp.getInstance()
                    )
                )
                // When no feed is registered under this id, the loop is skipped and an empty model
                // is still delivered.
                val newsFeed: Feed? = ApiConfig.findFeedById(PROGRAMS_PATH)
                val list: ArrayList<IArticle> = ArrayList()
                if (newsFeed != null) {
                    for (newsBlock in newsFeed.blocks) {
                        if (newsBlock == null) {
                            continue
                        }
                        // Content types are compared ignoring case, so "Programs" or "ARTICLES"
                        // also match; blocks with any other type add nothing.
                        if ("programs".equals(
                                newsBlock.contentType,
                                ignoreCase = true
                            )
                        ) list.addAll(
                            fetchPrograms(
                                userAgent,
                                newsBlock
                            )
                        ) else if ("articles".equals(
                                newsBlock.contentType,
                                ignoreCase = true
                            )
                        ) list.addAll(
                            fetchNewsBlockArticles(
                                userAgent,
                                newsBlock
                            )
                        )
                    }
                }
                val model: IProgramModel = ProgramModel(list)
                // The cast holds because model was built as a ProgramModel on the line above.
                sendPositiveCallback(model as ProgramModel, callback)
            }
        }
    }

    private suspend fun sendPositiveCallback(
        model: ProgramModel,
        callback: ProgramCallback
    ) {
        // The model is stored before the callback is posted, so programModel is already set by the
        // time the callback runs.
        mutex.withLock {
            programModel = model
        }
        scope.launch(context = Dispatchers.Main) {
            // The state passed is always LoadingState.running(), whatever the list holds.
            callback.onResult(LoadingState.running(), model)
        }
    }

    /**
     * Fetch newsBlock articles
     */
    private fun fetchNewsBlockArticles(
        userAgent: String,
        newsBlock: Block
    ): ArrayList<IArticle> {
        val list: ArrayList<IArticle> = ArrayList()
        val apiUrl: String? = ApiConfig.getSourceUrl(40)
        if (TextUtils.isEmpty(apiUrl)) return list
        // The data URL is looked up by the block's complexId first; if that gives an empty value,
        // it is built from apiUrl and the block's query argument names and values.
        var dataUrl: String? =
            ApiEngineHelper.getInstance().getDataUrl(apiUrl!!, newsBlock.complexId)
        if (TextUtils.isEmpty(dataUrl)) {
            dataUrl =
                ApiEngineHelper.getInstance().getPreparedUrl(
                    apiUrl, newsBlock.dataUrlQueryArgs.names,
                    newsBlock.dataUrlQueryArgs.values
                )
        }
        val newsBlockResult: RequestResult =
                NetworkWrapper.getArticlesResult(dataUrl!!, userAgent)
        // The response is saved only for a successful status code, but the bundle below is read
        // back by complexId whether or not this request succeeded.
        if (NetworkHelper.isSuccessful(newsBlockResult.responseCode)) {
            ApiEngineHelper.getInstance().saveArticlesResult(
                newsBlock.complexId,
                newsBlock.sectionId, newsBlock.feedId, newsBlock.id,
                newsBlock.intSortBy, newsBlock.sortDir, newsBlock.limit,
                newsBlock.title, newsBlockResult.result, 1
            )
        }
        val articleBundle: ArticleBundle? =
            ApiEngineHelper.getInstance().getArticleBundle(newsBlock.complexId)
        if (articleBundle != null && articleBundle.list != null) {
            if (articleBundle.list.isNotEmpty()) {
                // The title item is added only when the bundle has articles and the title is
                // non-null and non-empty, so it never stands alone.
                if (newsBlock.title?.let { it.isNotEmpty() } ?: false) list.add(
                    NewsBlockTitleItem(
                        newsBlock.title
                    )
                )
                list.addAll(articleBundle.list)
            }
        }
        return list
    }

    /**
     * Fetch programs
     */
    private fun fetchPrograms(
        userAgent: String,
        newsBlock: Block?
    ): ArrayList<IArticle> {
        val list: ArrayList<IArticle> = ArrayList()
        val programUrl: String? = ApiConfig.getSourceUrl(420)
        if (programUrl.isNullOrEmpty()) return list
        // For example, a source URL ending in "/api" gives a request to "/api/programs".
        val dataUrl: String = programUrl + "/" + PROGRAMS_PATH
        val requestResult: RequestResult =
                NetworkWrapper.getNetworkResult(dataUrl, userAgent, null)
        // A null or empty body ends the fetch with an empty list.
        if (requestResult.result.isNullOrEmpty()) return list
        var programs: Programs? = null
        // Any parse failure leaves programs null, so the next line returns an empty list.
        try {
            programs = Gson().fromJson(requestResult.result, Programs::class.java)
        } catch (t: Throwable) {
        }
        if (programs == null) return list
        // When the parsed list is null, not even the title item is added.
        programs.programs?. let { programList ->
            if (newsBlock?.title?.let { it.isNotEmpty() } ?: false) list.add(
                NewsBlockTitleItem(
                    newsBlock?.title
                )
            )
            for (program in programList) {
                // Only programs reporting isValid are kept, so a title item can be followed by no
                // programs at all.
                if (program.isValid)
                    list.add(program)
            }
        }
        return list
    }

}
