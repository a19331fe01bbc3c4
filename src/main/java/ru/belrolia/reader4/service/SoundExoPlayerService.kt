/*
 * Plays a single audio URI in a foreground service built on ExoPlayer. Intents with start, play,
 * pause and stop actions drive onStartCommand, which sets the shared state, rebuilds or controls
 * the player and posts a custom notification whose buttons send those same actions back to the
 * service. Player callbacks move the state between buffering, playing, paused and none; while
 * active, the notification is refreshed every ten seconds, and after an error a shutdown is
 * scheduled twenty seconds later unless playback resumes first. Status goes out through sendAnswer
 * to event bus subscribers, which can in turn ask for status, seek or change speed. Wake and Wi-Fi
 * locks are taken when the player is created and released by destroyPlayer.
 */
package ru.belrolia.reader4.service

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.CrashReporter
import com.EventBusManager
import com.MediaChecker
import com.NotificationHelper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import kotlin.math.max
import kotlin.math.min

import ru.belrolia.reader.R
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.AudioPositionStorage
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.analytics.AnalyticsPlayerModule
import ru.belrolia.reader4.event.sound_player.ChangePlaybackSpeed
import ru.belrolia.reader4.event.sound_player.RequestSeekTo
import ru.belrolia.reader4.event.sound_player.RequestServiceStatus
import ru.belrolia.reader4.event.sound_player.ServiceStatusAnswer
import ru.belrolia.reader4.util.network.WebUtil
import ru.belrolia.reader5.InformerStorage
import ru.belrolia.reader5.util.IntentHelper
import ru.belrolia.reader5.util.mediaScope.onAudioMediaScopePlaybackPause
import ru.belrolia.reader5.util.mediaScope.onAudioMediaScopePlaybackStart
import ru.belrolia.reader5.util.mediaScope.onAudioMediaScopePlaybackStop

/**
 * Inapp player
 */
class SoundExoPlayerService : Service(), Player.EventListener {
    /**
     * Title shown in the notification and reported in status. A start intent without NAME_OF_TRACK
     * leaves it unchanged, and the radio string resource is shown instead when it is null or
     * empty.
     */
    private var mNameOfTrack: String? = null

    /**
     * Partial wake lock created in lockCPU each time a player is built and released by unlockCPU.
     */
    private var mWakeLock: PowerManager.WakeLock? = null

    /**
     * Set only when Wi-Fi was connected at the moment the player was built; otherwise it stays
     * null.
     */
    private var mWiFiLock: WifiManager.WifiLock? = null

    private var mNotificationManager: NotificationManager? = null

    /**
     * URI that the player streams. It is taken from the data of a start intent, reported as the
     * path in status answers and matched against seek requests.
     */
    private var mUriRadio: Uri? = null

    //the previous path, saved when a new one is started
    private var mPrevUri: Uri? = null

    /**
     * Created once per service instance on Android O and later, then reused by every notification
     * build.
     */
    internal var notificationChannel: NotificationChannel? = null

    /**
     * Object registered on the event bus; each of its handlers forwards to the matching
     * onEventForInner method of the service.
     */
    val register = EventSubscriber()

    /**
     * Seek target that could not be applied yet because the duration was unknown. onTracksChanged
     * applies it and resets it to zero.
     */
    var seekToDelayedValue: Long = 0

    /**
     * Guards player creation in play so that two callers cannot both build a player.
     */
    private val mLock = Object()
    /**
     * Bound to the looper of the thread that constructs the service. sendAnswer reads the player
     * on it and onPlayerError schedules the shutdown on it, so clearing its queue in play also
     * cancels a pending shutdown.
     */
    private val mHandler = Handler(Looper.myLooper()!!)
    private val mTimerUpdateHandler = Handler()
    /**
     * Rebuilds the notification, which also sends a status answer, and re-posts itself every 10
     * 000 ms. The chain ends on the first run after state becomes STATE_NONE.
     */
    private val mTimerUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            if (state != STATE_NONE) {
                mNotificationManager!!.notify(NOTIFICATION_ID, prepareNotification())
                mTimerUpdateHandler.postDelayed(this, 10 * 1000.toLong())
            }
        }
    }
    /**
     * Scheduled 20 000 ms ahead by onPlayerError. It is cancelled when a paused player resumes
     * through ACTION_PLAY, or when play clears the handler queue.
     */
    private val mDelayedShutdown = Runnable {
        unlockWiFi()
        unlockCPU()
        doStop()
    } // runnable for delayed shutdown after a playback error

    /**
     * Used as the MIME type of the notification close intent, so that ACTION_STOP can tell that
     * button apart from other stop requests.
     */
    internal val notificationStopAction = "notification_stop"
    internal var oldChannelId = "ria_radio_service_id"
    internal var channelId = "radio_service_id"
    internal var channelName = "Radio channel"
    /**
     * Requested start position in milliseconds from the last start intent; C.TIME_UNSET means that
     * none was requested.
     */
    internal var position: Long = C.TIME_UNSET

    /**
     * Subscribe
     */
    inner class EventSubscriber {

        /**
         * Subscribe
         */
        fun subscribe() {
            // subscribe runs in onCreate and again on every onStartCommand, so the check keeps the
            // subscriber from being registered a second time.
            if (!EventBusManager.getInstance().isRegistered(this)) {
                EventBusManager.getInstance().register(this)
            }
        }

        /**
         * Unsubscribe
         */
        fun unsubscribe() {
            // Skips the unregister call when the subscriber is not registered.
            if (EventBusManager.getInstance().isRegistered(this)) {
                EventBusManager.getInstance().unregister(this)
            }
        }

        fun onEvent(requestServiceStatus: RequestServiceStatus) {
            onEventForInner(requestServiceStatus)
        }

        fun onEvent(requestSeekTo: RequestSeekTo) {
            onEventForInner(requestSeekTo)
        }

        fun onEvent(changePlaybackSpeed: ChangePlaybackSpeed) {
            onEventForInner(changePlaybackSpeed)
        }
    }

    /**
     * Binding is not offered, so clients control the service only through intents and the event
     * bus.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(builder: NotificationCompat.Builder) {
        // Low importance, with lights, vibration and sound turned off, so the refresh every ten
        // seconds makes no noise.
        if (notificationChannel == null) {
            notificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel?.enableLights(false)
            notificationChannel?.enableVibration(false)
            notificationChannel?.setSound(null, null)
            notificationChannel?.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            mNotificationManager!!.createNotificationChannel(notificationChannel!!)
            mNotificationManager!!.deleteNotificationChannel(oldChannelId)
        }
        // Runs on every build, including when the channel already exists.
        builder.setChannelId(channelId)
    }

    /**
     * Errors from stop and release are swallowed, so the reference and both locks are still
     * cleared afterwards.
     */
    private fun destroyPlayer() {
        if (mExoPlayer != null) {
            try {
                mExoPlayer!!.stop()
                mExoPlayer!!.release()
            } catch (e: Exception) {
            }
        }
        mExoPlayer = null
        unlockWiFi()
        unlockCPU()
    }

    /**
     * Each half has its own try block, so a failure while leaving the foreground still lets
     * stopSelf run. Failures go to CrashReporter.
     */
    private fun doStop() {
        try {
            stopForeground(true)
            NotificationHelper.cancel(this, 1)
        } catch (ex: Exception) {
            CrashReporter.recordException(ex)
        }

        try {
            stopSelf()
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
        } catch (ex: Exception) {
            CrashReporter.recordException(ex)
        }
    }

    /**
     * Init mediaplayer
     */
    @SuppressLint("RestrictedApi")
    private fun initPlayer() {

        val trackSelectorParameters =
            DefaultTrackSelector.ParametersBuilder(this).build()
        // The checked user agent goes into one data source factory, which both the default media
        // source factory and the progressive source below use.
        val userAgent = WebUtil.getCheckedUserAgentValue(
            ApiEngineHelper.getInstance().getUserAgent(
                ReaderApp.getInstance()
            )
        )
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(this, userAgent)
        val mediaSourceFactory: MediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
        val trackSelector = DefaultTrackSelector(this)
        trackSelector.parameters = trackSelectorParameters
        val player = SimpleExoPlayer.Builder(this)
            .setMediaSourceFactory(mediaSourceFactory)
            .setTrackSelector(trackSelector)
            .build()
        mExoPlayer = player

        // Playback starts as soon as preparation ends, which leads onPlayerStateChanged to set
        // STATE_PLAYING.
        mExoPlayer?.playWhenReady = true

        (mExoPlayer as SimpleExoPlayer).setThrowsWhenUsingWrongThread(false)

        // The player is always given a progressive source for mUriRadio, built directly from the
        // data source factory.
        val mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.Builder().setUri(mUriRadio).build())

        mExoPlayer?.apply {

            // The service receives player callbacks so that it can keep the state and the
            // notification in step with the player.
            addListener(this@SoundExoPlayerService)

            val hasSeek = position != C.TIME_UNSET
            // Inside apply this is the player's own seek, run before the source is set. Example:
            // position 45 000 gives hasSeek true, so the source is set without a reset and
            // playback starts at 45 s. With C.TIME_UNSET the position is reset to the default.
            seekTo(position)

            // keep the requested start position when there is one
            setMediaSource(mediaSource, !hasSeek)
            prepare()
        }

        // Both locks are taken on every player creation; the start and play paths call
        // destroyPlayer first, which releases the previous ones.
        lockWiFi()
        lockCPU()
    }

    private fun lockCPU() {
        val powerManager =
            getSystemService(POWER_SERVICE) as PowerManager
        // Each call makes a fresh lock and overwrites the field, so the previous lock has to be
        // released beforehand by destroyPlayer.
        mWakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            SoundExoPlayerService::class.java.simpleName
        )
        // Acquired without a timeout, so it stays held until unlockCPU.
        mWakeLock?.acquire()
    }

    private fun lockWiFi() {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiNetworkInfo: NetworkInfo? = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // Checked only now: if the device moves to Wi-Fi later, no lock is taken for that player.
        if (null != wifiNetworkInfo && wifiNetworkInfo.isConnected) {
            val wifiManager = ReaderApp.getInstance()
                .applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            mWiFiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, TAG)
            mWiFiLock?.acquire()
        }
    }

    /**
     * A player is built here only when none exists. START and PLAY call initPlayer just before, so
     * on those paths this method only clears the handler queue.
     */
    private fun play() {
        try {
            mHandler.removeCallbacksAndMessages(null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        synchronized(mLock) {
            try {
                if (mExoPlayer == null) {
                    initPlayer()
                }
            } catch (ex: Exception) {
                // On failure the partly built player and the locks are released and the error is
                // printed; state stays as the caller set it.
                destroyPlayer()
                ex.printStackTrace()
            }
        }
    }

    /**
     * Builds the player notification (title, play/pause and close buttons)
     * @return notification
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun prepareNotification(): Notification {
        try {
            // Every notification build also posts a status answer, so the ten-second timer also
            // serves as the regular status and position-save tick.
            sendAnswer()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val intentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val intent = Intent(this, SoundExoPlayerService::class.java)
        intent.action = ACTION_OPEN
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val defaultPendingIntent = PendingIntent.getActivity(this, 0, intent, intentFlags)

        //actions
        val servicePauseIntent = Intent(this, SoundExoPlayerService::class.java)
        // All pending intents use request code 0. They stay distinct because their intents differ
        // in action, and the stop intent also carries a type.
        servicePauseIntent.action = ACTION_PAUSE
        val pendingIntentPause = PendingIntent.getService(this, 0, servicePauseIntent, intentFlags)

        val servicePlayIntent = Intent(this, SoundExoPlayerService::class.java)
        servicePlayIntent.action = ACTION_PLAY
        val pendingIntentPlay = PendingIntent.getService(this, 0, servicePlayIntent, intentFlags)

        val serviceStopIntent = Intent(this, SoundExoPlayerService::class.java)
        serviceStopIntent.type = notificationStopAction
        serviceStopIntent.action = ACTION_STOP
        val pendingIntentStop = PendingIntent.getService(this, 0, serviceStopIntent, intentFlags)

        //collapsed layout
        val notificationLayoutCollapsed =
            RemoteViews(packageName, R.layout.sound_notification)
        // Tapping the notification body opens the player screen only when IntentHelper returns an
        // intent.
        val playerIntent = IntentHelper.getPlayerActivityIntent(this)
        if (playerIntent != null) {
            notificationLayoutCollapsed.setOnClickPendingIntent(
                R.id.ui_notification_player_root,
                PendingIntent.getActivity(this, 0, playerIntent, intentFlags)
            )
        }
        notificationLayoutCollapsed.setOnClickPendingIntent(
            R.id.ui_notification_close_button,
            pendingIntentStop
        )
        //title
        if (TextUtils.isEmpty(mNameOfTrack)) {
            notificationLayoutCollapsed.setTextViewText(
                R.id.ui_notification_description_text_view,
                this.resources.getString(R.string.radio)
            )
        } else {
            notificationLayoutCollapsed.setTextViewText(R.id.ui_notification_description_text_view, mNameOfTrack)
        }

        // STATE_NONE has no branch, so the button and the progress bar keep the defaults from the
        // layout.
        when (state) {
            STATE_PAUSED -> {
                notificationLayoutCollapsed.setViewVisibility(R.id.ui_notification_progress_bar, View.INVISIBLE)
                notificationLayoutCollapsed.setOnClickPendingIntent(R.id.ui_notification_player_button, pendingIntentPlay)
                notificationLayoutCollapsed.setImageViewResource(R.id.ui_notification_player_button, R.drawable.ic_play_arrow_white)
            }
            STATE_PLAYING -> {
                notificationLayoutCollapsed.setViewVisibility(R.id.ui_notification_progress_bar, View.INVISIBLE)
                notificationLayoutCollapsed.setOnClickPendingIntent(R.id.ui_notification_player_button, pendingIntentPause)
                notificationLayoutCollapsed.setImageViewResource(R.id.ui_notification_player_button, R.drawable.ic_pause_white)
            }
            STATE_BUFFERING -> {
                // While buffering, the spinner is shown but the button still offers pause, because
                // the player already has playWhenReady set.
                notificationLayoutCollapsed.setViewVisibility(R.id.ui_notification_progress_bar, View.VISIBLE)
                notificationLayoutCollapsed.setOnClickPendingIntent(R.id.ui_notification_player_button, pendingIntentPause)
                notificationLayoutCollapsed.setImageViewResource(R.id.ui_notification_player_button, R.drawable.ic_pause_white)
            }
        }
        val builder = NotificationCompat.Builder(this).apply {
            setCustomContentView(notificationLayoutCollapsed)
            setSmallIcon(R.drawable.push_icon)
            setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            // The notification cannot be swiped away; the close button is the way to stop from it.
            setOngoing(true)
            setShowWhen(true)
            setContentIntent(defaultPendingIntent)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(this)
            }
            priority = NotificationCompat.PRIORITY_HIGH

        }

        return builder.build()
    }

    /**
     * If no player exists, the value is only stored, and onTracksChanged applies it after the next
     * player is built.
     */
    private fun seekTo(milliseconds: Long) {
        seekToDelayedValue = milliseconds
        mExoPlayer?.let {
            // Example: with a duration of 120 000, a request for 150 000 seeks to 120 000 and a
            // request for -500 seeks to 0. With an unknown duration it seeks to 0 and keeps the
            // request for onTracksChanged.
            it.seekTo(if (it.duration == C.TIME_UNSET) { 0 } else { min(max(0, milliseconds), it.duration) } )
            if (it.duration != C.TIME_UNSET) {
                seekToDelayedValue = 0
            }
            // after a seek, playback is reported to MediaScope as started again
            onAudioMediaScopePlaybackStart(false)
        }
    }

    /**
     * Send current values to event receiver
     */
    private fun sendAnswer() {
        // mAnswer is a single shared object, so every answer is cleared before it is refilled.
        mAnswer.clearValues()
        mAnswer.setCurrentTitle(mNameOfTrack)
        mAnswer.setState(state)

        if (mUriRadio != null) {
            mAnswer.setPath(mUriRadio.toString())
        } else {
            mAnswer.setPath(null)
        }

        // The previous path is set only when there is one.
        if (mPrevUri != null) {
            mAnswer.setPrevPath(mPrevUri.toString())
        }

        // The player is read on the handler's looper and the answer is posted from there, so
        // duration and position are included only when a player exists.
        mHandler.post {
            mExoPlayer?.let {
                mAnswer.setDuration(it.duration)
                mAnswer.setPosition(it.currentPosition)
                val path = mAnswer.getPath()
                if (path != null) {
                    // Saved only when position and duration are both known and non-zero, so a
                    // stream that is not prepared or has only just started does not overwrite a
                    // stored position with 0.
                    if (it.currentPosition != C.TIME_UNSET &&
                        it.currentPosition != 0L &&
                        it.duration != 0L &&
                        it.duration != C.TIME_UNSET) {
                        AudioPositionStorage.instance.savePosition(path, it.currentPosition)
                    }
                }
            }
            mAnswer.post()
        }
    }

    private fun setPlaybackSpeed(playbackSpeed: Float) {
        // The pitch factor of 1f keeps normal pitch while the speed changes. With no player the
        // call does nothing.
        val params = PlaybackParameters(playbackSpeed, 1f)
        mExoPlayer?.playbackParameters = params
    }

    private fun unlockCPU() {
        if (null != mWakeLock) {
            // The lock is released and the field cleared only while the lock is held; otherwise
            // the reference stays until the next lockCPU replaces it.
            if (mWakeLock!!.isHeld) {
                mWakeLock?.release()
                mWakeLock = null
            }
        }
    }

    private fun unlockWiFi() {
        if (null != mWiFiLock) {
            if (mWiFiLock!!.isHeld) {
                mWiFiLock?.release()
                mWiFiLock = null
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        register.subscribe()

        // state lives in the companion object, so this resets whatever an earlier instance left
        // behind.
        state = STATE_NONE

        mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        //null out the radio uri on service start
        mUriRadio = null
    }

    override fun onDestroy() {
        // The player is destroyed before sendAnswer, so the final answer reports STATE_NONE with
        // no duration or position.
        onAudioMediaScopePlaybackStop()
        state = STATE_NONE
        register.unsubscribe()
        destroyPlayer()
        try {
            sendAnswer()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            mTimerUpdateHandler.removeCallbacksAndMessages(null)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        super.onDestroy()
    }

    fun onEventForInner(changePlaybackSpeed: ChangePlaybackSpeed) {
        setPlaybackSpeed(changePlaybackSpeed.getPlaybackSpeed())
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        sendAnswer()
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    override fun onPlayerError(error: ExoPlaybackException) {
        // The player goes idle and STATE_PAUSED shows the play button. Pressing it within 20 s
        // reaches the paused branch of ACTION_PLAY, which cancels the shutdown and prepares the
        // player again.
        mHandler.postDelayed(mDelayedShutdown, 20 * 1000.toLong())

        state = STATE_PAUSED
        mNotificationManager!!.notify(NOTIFICATION_ID, prepareNotification())
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (Player.STATE_READY == playbackState) {
            if (playWhenReady) {
                state = STATE_PLAYING
                mExoPlayer!!.playWhenReady = true
                // Posted at once, giving an immediate notification refresh. The runnable then
                // keeps re-posting itself.
                mTimerUpdateHandler.postDelayed(mTimerUpdateRunnable, 0)
            }
        } else if (Player.STATE_ENDED == playbackState) {
            state = STATE_NONE

            //send stop intent when ending
            val i = Intent(this, SoundExoPlayerService::class.java)
            i.action = ACTION_STOP
            onStartCommand(i, 0, 0)

        }
        sendAnswer()
    }

    override fun onPositionDiscontinuity(reason: Int) {}

    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onSeekProcessed() {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        register.subscribe()

        // isPlayable is false when there is no media wrapper or no media. It is passed to both
        // MediaScope and the player analytics.
        val informerStorage = InformerStorage.getInstance().getMediaWrapper()
        var isPlayable = false
        informerStorage?.let {
            val media = it.media
            if (media != null) {
                isPlayable = MediaChecker.isPlayable(media)
            }
        }

        // Example: a start intent without data while playing stops the service. The same intent
        // while paused passes this check and keeps the current URI.
        if (state != STATE_PAUSED && (intent == null ||
                    intent.action == null ||
                    ((ACTION_START.equals(intent.action, false) || ACTION_PLAY.equals(
                        intent.action,
                        false
                    ))
                            && intent.data == null))
        ) {
            doStop()
            return START_NOT_STICKY
        }

        when (intent?.action) {
            ACTION_START -> {
                if (intent.data != null) {
                    // Without data, the current URI and previous URI are left as they were.
                    mPrevUri = mUriRadio
                    mUriRadio = intent.data
                }

                if (intent.hasExtra(NAME_OF_TRACK)) {
                    mNameOfTrack = intent.getStringExtra(NAME_OF_TRACK)
                }

                position = if (intent.hasExtra(NAME_OF_TRACK)) {
                    intent.getLongExtra(TIME_POSITION, C.TIME_UNSET)
                } else {
                    C.TIME_UNSET
                }

                state = STATE_BUFFERING

                // The service enters the foreground with the buffering notification before the
                // player is built.
                startForeground(NOTIFICATION_ID, prepareNotification())

                // The old player is released and a new one is built for the current URI, which
                // takes the locks again. The play call that follows only clears the handler queue.
                destroyPlayer()
                initPlayer()
                play()

                // report playback start to MediaScope analytics
                onAudioMediaScopePlaybackStart(isPlayable)

                AnalyticsPlayerModule.INSTANCE.sendStartEvent(isPlayable)

                return START_NOT_STICKY
            }
            ACTION_PAUSE -> {
                state = STATE_PAUSED
                // The notification is not rebuilt here, and the locks stay held. The next
                // ten-second timer tick shows the play button.
                mExoPlayer?.pause()

                // report pause to MediaScope analytics
                onAudioMediaScopePlaybackPause()

                return START_NOT_STICKY
            }
            ACTION_PLAY -> {
                if (state == STATE_PAUSED) {
                    state = STATE_PLAYING
                    mHandler.removeCallbacks(mDelayedShutdown)
                    // After an error the player is idle, so it has to be prepared again before
                    // playback can resume.
                    if (mExoPlayer?.playbackState == Player.STATE_IDLE) {
                        mExoPlayer?.prepare()
                    }
                    mExoPlayer?.play()
                } else {
                    // When not paused, the player is rebuilt for the current URI and the buffering
                    // notification is posted.
                    state = STATE_BUFFERING
                    destroyPlayer()
                    initPlayer()
                    play()

                    AnalyticsPlayerModule.INSTANCE.sendStartEvent(isPlayable)

                    mNotificationManager!!.notify(NOTIFICATION_ID, prepareNotification())
                }

                // report playback start to MediaScope analytics
                onAudioMediaScopePlaybackStart(isPlayable)

                return START_NOT_STICKY
            }
            ACTION_STOP -> {
                state = STATE_NONE

                AnalyticsPlayerModule.INSTANCE.sendStopEvent(mExoPlayer)

                // Only the notification close button sets this type, so only that stop also clears
                // the media held in InformerStorage.
                if (intent.type?.isNotEmpty() == true &&
                    intent.type == notificationStopAction) {
                    InformerStorage.getInstance().cleanMedia()
                }

                onAudioMediaScopePlaybackStop()

                destroyPlayer()
                doStop()

                return START_NOT_STICKY
            }
        }

        // Any other action, ACTION_OPEN included, stops the service.
        doStop()
        return START_NOT_STICKY
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
        // Applies a seek that seekTo stored while the duration was unknown, then clears it.
        if (seekToDelayedValue > 0) {
            mExoPlayer?.seekTo(seekToDelayedValue)
            seekToDelayedValue = 0
        }
    }

    fun onEventForInner(requestServiceStatus: RequestServiceStatus) {
        sendAnswer()
    }

    fun onEventForInner(requestSeekTo: RequestSeekTo) {
        val path = requestSeekTo.getPath()
        // The path is compared without regard to case; a request for any other path is ignored.
        if (!path.equals(mUriRadio!!.toString(), true)) {
            return
        }

        seekTo(requestSeekTo.getSeekTo())
    }

    companion object {
        /**
         * The player and state are kept in the companion object, so all instances share them and
         * currentState can read the state without binding.
         */
        private var mExoPlayer: ExoPlayer? = null

        //holds state of radio service
        private var state = 0

        /**
         * These expose the extra keys, so that callers can build start intents with a title.
         */
        val isRadioStream: String
            get() = IS_RADIO_STREAM

        val nameOfTrack: String
            get() = NAME_OF_TRACK

        private val TAG = SoundExoPlayerService::class.java.simpleName
        private const val NOTIFICATION_ID = 8466503
        private val NAME_OF_TRACK = "NAME_OF_TRACK"
        private val TIME_POSITION = "TIME_POSITION"
        private val IS_RADIO_STREAM = "IS_RADIO_STREAM"

        /**
         * These are the actions that onStartCommand accepts. ACTION_OPEN is used only in the
         * notification content intent, and in onStartCommand it falls through to the stop branch.
         */
        private const val ACTION_OPEN = "music.action.main"
        private const val ACTION_START = "music.action.start"
        private const val ACTION_PLAY = "music.action.play"
        private const val ACTION_PAUSE = "music.action.pause"
        private const val ACTION_STOP = "music.action.stop"

        // service states
        private const val STATE_NONE = 0
        /**
         * Only STATE_PAUSED, STATE_PLAYING and STATE_BUFFERING get their own layout in the
         * notification. STATE_NONE also ends the refresh timer.
         */
        private const val STATE_PAUSED = 10
        private const val STATE_PLAYING = 20
        private const val STATE_BUFFERING = 30

        //answer with the current service's state, posted to subscribers
        private val mAnswer = ServiceStatusAnswer()
        /**
         * Lets other classes read the shared playback state without binding to the service.
         */
        val currentState: Int
            get() = state
    }
}
