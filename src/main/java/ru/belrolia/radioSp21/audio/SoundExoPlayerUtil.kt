/*
 * Turns a play/pause tap into player-state changes stored in the shared MediaWrapperStorageDefault
 * singleton, and starts RadioSp21PlayerService when nothing has started yet. onPlayBtnClick
 * compares the tapped media with the stored media and reads the stored state. It then either
 * writes the new media and state directly, or goes through runExoIntent. runExoIntent asks for the
 * service permission first and, only if it is granted, applies the writes and launches the
 * service.
 */
package ru.belrolia.radioSp21.audio

import android.content.Context
import android.content.Intent
import android.os.Build
import com.CrashReporter
import com.ActivityUtils
import com.onesignal.OneSignal
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.Media
import ru.belrolia.riadata.core.utils.runServiceWithPermissionCheck

fun onPlayBtnClick(
    isSoundTrackFragment: Boolean,
    media: Media,
    startsAtMs: Long? = null,
    articleUrl: String? = null
) {
    // Passes a null context. For new media with state 0, no service is launched and setMedia is
    // never called.
    onPlayBtnClick(isSoundTrackFragment, media, startsAtMs, articleUrl, null)
}

/**
 * Обработчик нажатия на кнопку PlayPause
 */
fun onPlayBtnClick(
    isSoundTrackFragment: Boolean,
    media: Media,
    startsAtMs: Long?,
    articleUrl: String?,
    context: Context?
) {
    val mediaWrapperStorage = MediaWrapperStorageDefault.getInstance()

    // Player states: 0 - not started, 10 - paused, 20 - playing
    if (getCurrentMedia() != media) {
        // New media needs the service started only when nothing has started; otherwise the media
        // is swapped and set to 20 at once.
        if (getPlaybackState() == 0) {
            // Media and state are written only inside the callback, so a denied permission or null
            // context leaves the old media in place.
            runExoIntent(createPlayerIntent(), context) {
                mediaWrapperStorage.setMedia(media, startsAtMs, articleUrl)
                mediaWrapperStorage.setPlayerState(20)
            }
        } else {
            mediaWrapperStorage.setMedia(media, startsAtMs, articleUrl)
            mediaWrapperStorage.setPlayerState(20)
        }
    } else {
        when (getPlaybackState()) {
            0 -> {
                // Unlike the new-media branch, state 20 is set without waiting for the permission
                // result.
                runExoIntent(createPlayerIntent(), context){}
                mediaWrapperStorage.setPlayerState(20)
            }

            20 -> {
                // From the soundtrack screen, a second tap stops playback (0) instead of pausing
                // it (10).
                if (isSoundTrackFragment) mediaWrapperStorage.setPlayerState(0)
                else mediaWrapperStorage.setPlayerState(10)
            }

            10 -> {
                mediaWrapperStorage.setPlayerState(20)
            }
        }
    }
}

private fun runExoIntent(intent: Intent, context: Context?, success: () -> Unit) {
    // A null context, or one that ActivityUtils cannot resolve to an activity, makes this a no-op.
    context?.let {
        ActivityUtils.getActivity(it)?.runServiceWithPermissionCheck { isGranted ->
            if (isGranted) {
                // success runs first, so storage already holds the media and state before
                // startForegroundOrService is called.
                success.invoke()
                startForegroundOrService(intent)
            } else {
                // On denial the player is reset and the push-notification permission prompt is
                // shown.
                MediaWrapperStorageDefault.getInstance().resetPlayer()
                OneSignal.promptForPushNotifications(true)
            }
        }
    }
}

private fun startForegroundOrService(intent: Intent) {
    // Uses the application instance, not the caller's context. Any exception goes to the crash
    // reporter instead of propagating.
    try {
        val context: Context = ReaderApp.getInstance2()
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    } catch (e: Exception) {
        CrashReporter.recordException(e)
    }
}

private fun getCurrentMedia(): Media? {
    // Null when no wrapper is stored, which never equals a media, so onPlayBtnClick treats the tap
    // as new media.
    return MediaWrapperStorageDefault.getInstance().mediaWrapperFlow.value?.media
}

private fun getPlaybackState(): Int = MediaWrapperStorageDefault.getInstance().playerStateFlow.value

private fun createPlayerIntent(): Intent {
    return Intent(ReaderApp.getInstance2(), RadioSp21PlayerService::class.java)
}
