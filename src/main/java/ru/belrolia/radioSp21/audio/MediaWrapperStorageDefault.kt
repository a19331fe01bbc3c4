/*
 * Keeps the radio player's shared state in state flows for speed, the current media wrapper,
 * player state and position. Setters emit through coroutines launched on the main dispatcher, so
 * new values appear once that coroutine runs rather than when the setter returns. setMedia fills
 * broadcastMap with the live schedule keyed by start time. A one-second loop started in init uses
 * that map to swap in the broadcast now on air, and restorePlayback uses it to pick the next
 * broadcast or else a fallback stream. getInstance hands out one shared object.
 */
package ru.belrolia.radioSp21.audio

import com.ApiConfig
import com.MediaFactory
import com.MediaUtil
import com.MediaWrapperStorage
import com.PrefsUtil
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.belrolia.radioSp21.data.LoadingState
import ru.belrolia.radioSp21.data.onair.IOnAirModel
import ru.belrolia.radioSp21.repo.onair.OnAirCallback
import ru.belrolia.radioSp21.repo.onair.OnAirRepoImpl
import ru.belrolia.reader4.data.article.Media
import ru.belrolia.reader5.data.broadcast.Broadcast
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

class MediaWrapperStorageDefault : MediaWrapperStorage {
    private val tag = "MediaWrapper"

    override val speedFlow: MutableStateFlow<Float>
    override val mediaWrapperFlow: MutableStateFlow<StorageMediaWrapper?>
    override val playerStateFlow: MutableStateFlow<Int>
    override val positionFlow: MutableStateFlow<Long?>
    private val playerRef = AtomicReference<Player?>(null)
    /**
     * Keyed by startsAtMs, so when two broadcasts share a start time only the one stored last is
     * kept.
     */
    private val broadcastMap: ConcurrentHashMap<Long, Broadcast> = ConcurrentHashMap()

    init {
        // Starts from the saved "radio_speed" preference, or 1.0 when none is stored; updateSpeed
        // changes only the flow.
        speedFlow = MutableStateFlow(PrefsUtil.getPreferences().getFloat("radio_speed", 1.0f))
        mediaWrapperFlow = MutableStateFlow(null)
        playerStateFlow = MutableStateFlow(0)
        positionFlow = MutableStateFlow(null)
        // Polls every second: refreshes the current broadcast for streams, otherwise publishes the playback position
        CoroutineScope(Dispatchers.Main).launch {
            while (true) {
                // Acts only while the service holds a player and the reported state is 20;
                // otherwise the tick just waits.
                if (RadioSp21PlayerService.player != null && playerStateFlow.value == 20) {
                    mediaWrapperFlow.value?.let {
                        if (MediaUtil.isBroadcast(it.media)) {
                            val system = System.currentTimeMillis()
                            // Matches a titled broadcast that has started and not yet ended; a
                            // null end counts as still running.
                            val broadcast = broadcastMap.values.firstOrNull { broadcast ->
                                val start = broadcast.startsAtMs
                                val end = broadcast.endsAtMs
                                broadcast.title != null && start != null && system > start
                                    && (end == null || system < end)
                            }
                            // Comparing start times means each broadcast is emitted once, not
                            // every second; programName becomes the wrapper title and the
                            // broadcast title becomes its description.
                            if (broadcast != null && it.startsAtMs != broadcast.startsAtMs) {
                                mediaWrapperFlow.emit(
                                    StorageMediaWrapper(
                                        it.media,
                                        it.url,
                                        broadcast.programName!!,
                                        broadcast.title!!,
                                        broadcast.startsAtMs
                                    )
                                )
                            }
                        } else {
                            // Errors while reading the position are swallowed so the loop keeps
                            // ticking.
                            try {
                                RadioSp21PlayerService.player?.let { player ->
                                    positionFlow.emit(player.currentPosition)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
                delay(1000)
            }
        }
    }

    override fun restorePlayback() {
        // Without a current wrapper there is nothing to restore, and no fallback plays.
        val current = mediaWrapperFlow.value ?: return

        val posMs: Long? = current.startsAtMs
        // Set when a later broadcast exists, whether it played or failed over to the fallback, so
        // the fallback is not started twice.
        var used429 = false
        if (posMs != null) {
            // next broadcast: the smallest start time after the current one
            val number: Long? =
                Collections.list(broadcastMap.keys())
                    .sortedWith(ReverseLongComparator())
                    .findLast { it > posMs }
            number?.let {
                // Any exception while building or starting this broadcast switches playback to the
                // fallback stream.
                try {
                    val isOngoing = broadcastMap[it]!!.endsAtMs == null // live broadcast
                    val media = MediaFactory.fromBroadcast(broadcastMap[it]!!)
                    onPlayBtnClick(
                        isOngoing,
                        media,
                        broadcastMap[it]!!.startsAtMs
                    )
                } catch (e: Exception) {
                    playFallbackMedia()
                }
                used429 = true
            }
        }

        // Reached when there is no start time or when no broadcast starts after it.
        if (!used429) {
            playFallbackMedia()
        }
    }

    override fun setMedia(media: Media, startsAtMs: Long?, extra: String?) {
        // The live stream's schedule fills broadcastMap for the poll and restorePlayback.
        if (MediaUtil.isBroadcast(media)) OnAirRepoImpl().getOnAirModels(object : OnAirCallback {
            override fun onResult(state: LoadingState, model: IOnAirModel, error: Throwable?) {
                // Only Broadcast items with a start time are kept, and entries are added without
                // clearing, so repeated calls merge schedules.
                for (item in model.broadcasts) if (item is Broadcast) item.startsAtMs?.let { broadcastMap[it] = item }
            }
        })
        val url = media.sourceUrl
        val mediaTitle = media.title ?: ""
        val mediaDescription = media.description ?: ""
        setMediaWrapper(
            StorageMediaWrapper(
                media, url,
                mediaTitle,
                mediaDescription,
                startsAtMs,
                extra
            )
        )
    }

    override fun setPlayerState(state: Int) {

        "setPlayerState $state"
        CoroutineScope(Dispatchers.Main).launch {
            playerStateFlow.emit(state)
        }
    }

    fun playFallbackMedia() {
        // If the config returns no URL for this source, nothing is played.
        ApiConfig.getSourceUrl(60)?.let { radioFallback ->
            onPlayBtnClick(
                true,
                MediaFactory.fromUrl(radioFallback)
            )
        }
    }

    fun setMediaWrapper(wrapper: StorageMediaWrapper?) {

        "setMediaWrapper $wrapper"
        CoroutineScope(Dispatchers.Main).launch {
            mediaWrapperFlow.emit(wrapper)
        }
    }

    override fun clearMediaWrapper() {
        setMediaWrapper(null)
    }

    override fun seekTo(positionMs: Long) {
        RadioSp21PlayerService.player?.seekTo(positionMs)
    }

    override fun resetPlayer() {
        // Returns the state to 0, the same value the flow starts with.
        setPlayerState(0)
    }

    override fun updateSpeed(speed: Float) {
        CoroutineScope(Dispatchers.Main).launch {
            speedFlow.emit(speed)
        }
    }

    companion object {
        private var instance: MediaWrapperStorage? = null

        /**
         * The first call constructs the object and so also starts its polling loop.
         */
        fun getInstance(): MediaWrapperStorage {
            if (instance == null) {
                instance = MediaWrapperStorageDefault()
            }
            return instance!!
        }
    }
}
