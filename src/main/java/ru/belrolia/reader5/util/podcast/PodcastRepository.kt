package ru.belrolia.reader5.util.podcast

import androidx.lifecycle.MutableLiveData
import com.AnalyticsHub
import com.ApiConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException
import ru.belrolia.reader5.data.podcast.Playlist
import ru.belrolia.reader5.data.podcast.PlaylistError

/**
 * @brief Repository class for retrieving podcasts.
 */
object PodcastRepository : KoinComponent {

    private val service: PodcastRetrofitService by inject()
    /**
     * Holds each loaded playlist by podcast id, or PlaylistError.NONE after a failed load.
     */
    private val playlists = mutableMapOf<String, Playlist>()

    /**
     * @brief Method for requesting a live data object for a list of podcasts.
     */
    fun getPodcastsById(id: String?): MutableLiveData<Playlist> {
        AnalyticsHub.ensureInitialized()

        val result = MutableLiveData<Playlist>()
        // A null id gets a result that never receives a value.
        id ?: return result

        val playlist = playlists[id]
        // A cached error is not served, so the next call for that id tries the API again.
        if (playlist != null && playlist != PlaylistError.NONE) {
            // if playlist has been already retrieved, return it to requester
            result.value = playlist
            return result
        } else {
            // Without a source URL no request starts, and the result never receives a value.
            ApiConfig.getSourceUrl(360)?.run {
                val url = "$this?podcast_id=$id&issuer=rian"

                // otherwise, we try load it from API
                val job = CoroutineScope(Dispatchers.IO)
                job.launch {
                    try {
                        val response = service.getPodcast(url)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                // A successful response with no body or playlist leaves the cache
                                // entry as it was.
                                response.body()?.playlist?.run { playlists[id] = this }
                            } else {
                                playlists[id] = PlaylistError.NONE
                            }
                        }
                    } catch (h: HttpException) {
                        playlists[id] = PlaylistError.NONE
                    } catch (t: Throwable) {
                        playlists[id] = PlaylistError.NONE
                    } finally {
                        // Posts whatever is cached for the id: the playlist, NONE, or null.
                        result.postValue(playlists[id])
                    }
                }
            }
            return result
        }
    }

    /**
     * Sets flag for player listened podcast or not
     * @param idPodcast - id of the podcast that is being changed
     * @param idEpisode - id that will used to find the episode
     * @param value - what "listened" value we should set
     */
    fun setListenedStatus(idPodcast: String, idEpisode: String, value: Boolean = true) {
        AnalyticsHub.ensureInitialized()
        // Only playlists already loaded into the cache can be updated.
        val playlist = playlists[idPodcast] ?: return
        for (it in playlist.episodes ?: return) {
            // Ids match ignoring case, and only the first matching episode changes.
            if (it?.id?.equals(idEpisode, true) == true) {
                it?.wasListened = value
                break
            }
        }
    }

    /**
     * Sets playing status for the player podcast
     * @param idPodcast - id of the podcast that is being changed
     * @param idEpisode - id of the episode to set playing status to
     */
    fun setPlayedStatus(idPodcast: String, idEpisode: String) {
        AnalyticsHub.ensureInitialized()
        val playlist = playlists[idPodcast] ?: return
        for (it in playlist.episodes ?: return) {
            it?.let { episode ->
                val episodeId = episode.id ?: return@let
                // The episode that was playing before this call is marked as listened.
                if (episode.isPlaying) {
                    episode.wasListened = true
                }
                // The matching episode plays and all others stop; episodes without an id keep
                // their state.
                episode.isPlaying = episodeId.equals(idEpisode, true)
            }
        }
    }
}
