/*
 * Provides the video media-scope entry points for callers: two init overloads, playback start,
 * stop and pause hooks, and settable media and player references.
 */
package ru.belrolia.reader5.util.mediaScope

import com.ScopeDataVideo
import com.TimeStampProvider
import com.google.android.exoplayer2.SimpleExoPlayer
import ru.belrolia.reader4.data.article.Media

// Media scope tracking is disabled: the callbacks below do nothing.
@Suppress("MemberVisibilityCanBePrivate", "UNUSED_PARAMETER")
object MediaScopeVideo {
	/**
	 * Nothing in this object reads media or player; they only keep whatever callers assign.
	 */
	var media : Media? = null
	var player : SimpleExoPlayer? = null

	fun init(scopeDataVideo: ScopeDataVideo) {
	}

	fun init(timeStampProvider: TimeStampProvider) {
	}

	fun onVideoMediaScopePlaybackStart() {
	}

	fun onVideoMediaScopePlaybackStop(timeStampOffset: Long = 0) {
	}

	fun onVideoMediaScopePlaybackPause() {
	}
}
