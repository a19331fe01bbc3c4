/*
 * Fetches the broadcast schedule from a configured source on a background coroutine, parses the
 * JSON, inserts a header before each new day, and posts the result to a callback on the main
 * thread. The last successful model is cached under a mutex. On any failure, a non-empty cache is
 * delivered in running state; otherwise a failed state carries the error. getOnAirModels is the
 * entry point, and the two private send helpers run inside its coroutine.
 */
package ru.belrolia.radioSp21.repo.onair

import android.accounts.NetworkErrorException
import com.ApiConfig
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.belrolia.radioSp21.data.LoadingState
import ru.belrolia.radioSp21.data.onair.IOnAirModel
import ru.belrolia.radioSp21.data.onair.OnAirModel
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.util.network.NetworkWrapper
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.reader5.data.broadcast.BroadcastHeader
import ru.belrolia.reader5.data.broadcast.Broadcasts
import ru.belrolia.reader5.data.broadcast.IBroadcast
import java.util.Calendar
import java.util.Date

class OnAirRepoImpl: OnAirRepo {
    /**
     * Holds the most recent successfully built schedule, which is used as the fallback when a
     * later load fails.
     */
    var onAirModel: IOnAirModel? = null

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the scope's other children.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)

    private val mutex = Mutex()

    /**
     * Copies the cached broadcasts under the lock into a fresh model. If there are any, the caller
     * gets running state with no error; otherwise it gets failed state with err.message and an
     * empty model.
     */
    private suspend fun sendNegativeCallback(err: Throwable, callback: OnAirCallback){
        var hasCache = false

        val newsModel = OnAirModel(ArrayList())

        mutex.withLock {
            onAirModel?.let {
                if(it.broadcasts.isNotEmpty()) {
                    newsModel.broadcasts.addAll(onAirModel!!.broadcasts)
                    hasCache = true
                }
            }

        }

        scope.launch(Dispatchers.Main){
            if(hasCache) {
                callback.onResult(LoadingState.running(), newsModel)
            } else {
                callback.onResult(LoadingState.failed(err.message), newsModel, err)
            }
        }
    }

    /**
     * Replaces the cache under the lock before posting, so a later failure falls back to this
     * model.
     */
    private suspend fun sendPositiveCallback(model: OnAirModel, callback: OnAirCallback) {
        mutex.withLock {
            onAirModel = model
        }
        scope.launch(Dispatchers.Main) {
            callback.onResult(LoadingState.running(), model)
        }
    }

    override fun getOnAirModels(callback: OnAirCallback) {
        val delayMs = 100L
        // The job launched on scope is not a child of runBlocking, so the caller waits only for
        // the launch call, not the network work.
        runBlocking {
            scope.launch(Dispatchers.IO) {
                delay(delayMs)
                val source = ApiConfig.getSourceUrl(420)
                // A null or empty source fails at once, with no request made.
                if(source.isNullOrEmpty()){
                    sendNegativeCallback(RuntimeException("no broadcasting source"), callback)
                    return@launch
                }
                val url = "$source/schedule"

                val networkResult = NetworkWrapper.getNetworkResult(url, WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(
                    ReaderApp.getAppContext())), null)

                // A null or empty body is reported as a network error.
                if(networkResult.result.isNullOrEmpty()){
                    sendNegativeCallback(NetworkErrorException("no server response"), callback)
                    return@launch
                }

                var responseData: Broadcasts? = null
                try{
                    responseData = Gson().fromJson(networkResult.result, Broadcasts::class.java)
                } catch (e: Throwable){
                    // Any parse exception leaves responseData null, which leads to the "can't
                    // parse json" path.
                    responseData = null
                }

                responseData?.let{
                    val resultArray: ArrayList<IBroadcast> = ArrayList()
                    // DAY_OF_MONTH is never 0, so the first timed broadcast always gets a header.
                    // Start days 5, 5, 6 give header, item, item, header, item. Broadcasts without
                    // startsAtMs are dropped.
                    var lastDay = 0
                    val calendar = Calendar.getInstance()
                    it.items.forEach { broadcast ->
                         broadcast.startsAtMs?.let{
                             calendar.time = Date(it)
                             // a header goes before the first broadcast of each new day
                             if(lastDay != calendar.get(Calendar.DAY_OF_MONTH)){
                                 lastDay = calendar.get(Calendar.DAY_OF_MONTH)
                                 // The header takes the broadcast's own start time, not midnight.
                                 resultArray.add(BroadcastHeader(calendar.timeInMillis))
                             }
                             resultArray.add(broadcast)
                        }
                    }
                    val model = OnAirModel(resultArray)
                    sendPositiveCallback(model, callback)
                    // Returning here keeps the parse-failure callback below from also firing.
                    return@launch
                }

                sendNegativeCallback(RuntimeException("can't parse json"), callback)
            }
        }
    }

    companion object {
        const val TRUE_FLAG = true
        const val FALSE_FLAG = false
    }
}
