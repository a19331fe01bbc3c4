/*
 * A foreground service driving one ExoPlayer from three flows of MediaWrapperStorageDefault, all
 * collected on the main thread. onCreate builds the player with a data source carrying the app's
 * user agent and publishes it through the companion's player. onStartCommand posts the
 * notification and enters the foreground. onDestroy cancels the collectors, then releases and
 * clears the player.
 */
package ru.belrolia.radioSp21.audio

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.belrolia.reader.R
import ru.belrolia.reader.activity.SplashActivity
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.util.network.WebUtil

/**
 * The radio player: one ExoPlayer, shared through [player], that plays what
 * MediaWrapperStorageDefault holds. A new url is loaded, state 20 plays, 10 pauses, and 0 after
 * playing stops the service; the speed follows the stored speed. When a broadcast ends, the
 * storage goes on with the next one (restorePlayback). Runs in the foreground while it lives.
 */
class RadioSp21PlayerService : Service() {
    /**
     * SupervisorJob keeps one failing collector from cancelling the others; Dispatchers.Main runs
     * them on the thread where the player is built.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * The url last given to the player; an emission with the same url, such as a new title, does
     * not restart the stream.
     */
    private var loadedUrl: String? = null
    /**
     * Stays false until state 20 is seen, so an early 0 from the state flow does not stop the
     * service before anything played.
     */
    private var played = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val storage = MediaWrapperStorageDefault.getInstance()
        val userAgent = WebUtil.getCheckedUserAgentValue(
            ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())
        )
        val exoPlayer = SimpleExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSourceFactory(this, userAgent)))
            .build()
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED) storage.restorePlayback()
            }
        })
        player = exoPlayer

        storage.mediaWrapperFlow.onEach { wrapper ->
            val url = wrapper?.url
            // A null wrapper or null url leaves the current item loaded.
            if (url != null && url != loadedUrl) {
                loadedUrl = url
                exoPlayer.setMediaItem(MediaItem.fromUri(url))
                exoPlayer.prepare()
            }
        }.launchIn(scope)
        storage.playerStateFlow.onEach { state ->
            when (state) {
                20 -> {
                    played = true
                    exoPlayer.play()
                }
                10 -> exoPlayer.pause()
                // stopSelf leads to onDestroy, which releases the player.
                0 -> if (played) stopSelf()
            }
        }.launchIn(scope)
        // PlaybackParameters takes speed and pitch; pitch stays 1, so a speed of 1.5 plays faster
        // without raising the voice.
        storage.speedFlow.onEach { exoPlayer.playbackParameters = PlaybackParameters(it, 1f) }.launchIn(scope)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_play_arrow_white)
            .setContentTitle(getString(R.string.radio))
            .setContentText(MediaWrapperStorageDefault.getInstance().mediaWrapperFlow.value?.title)
            .setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, SplashActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
        // Notification channels exist only from Android O; creating one with an existing id keeps
        // that channel, so repeating this on each start changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
            )
        }
        startForeground(NOTIFICATION_ID, builder.build())
        // START_NOT_STICKY: a killed service is not recreated without a new start.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The collectors are cancelled first so none of them calls into the player after it is
        // released.
        scope.cancel()
        player?.release()
        // Cleared so code reading the companion's player gets null instead of a released instance.
        player = null
        stopForeground(true)
        super.onDestroy()
    }

    companion object {
        var player: ExoPlayer? = null
        private const val NOTIFICATION_ID = 8466504
        private const val CHANNEL_ID = "radio_service_id"
        private const val CHANNEL_NAME = "Radio channel"
    }
}
