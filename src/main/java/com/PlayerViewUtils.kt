package com

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ru.belrolia.radioSp21.audio.onPlayBtnClick
import ru.belrolia.reader.R
import ru.belrolia.reader4.data.article.Media
import java.util.Locale

/**
 * The radio station plays live: no seeking, and a tap on play stops it.
 */
fun isRadioStation(media: Media?): Boolean = MediaUtil.isBroadcast(media)

/**
 * The player screen's play/pause button: starts, pauses or resumes the media from its activity.
 */
fun Fragment.togglePlayback(isRadioStation: Boolean, media: Media?) {
    if (media != null) onPlayBtnClick(isRadioStation, media, null, null, activity)
}

/**
 * Milliseconds as hh:mm:ss.
 */
fun formatTime(millis: Long): String {
    val seconds = millis / 1000
    return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
}

fun Context.getDrawableCompat(id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun Context.getPlayButtonDrawable(): Drawable? = getDrawableCompat(R.drawable.ic_play_arrow_white)

fun Context.getPlayingButtonDrawable(radioMode: Boolean): Drawable? =
    getDrawableCompat(if (radioMode) R.drawable.ic_fab_radio_pause_w_theme else R.drawable.ic_pause_white)
