package ru.belrolia.reader5.util.mediaScope

// Media scope tracking of the audio player service. Like MediaScopeVideo it is disabled: the
// callbacks below do nothing.

/**
 * isPlayable tells the service's current media apart; it is ignored.
 */
@Suppress("UNUSED_PARAMETER")
fun onAudioMediaScopePlaybackStart(isPlayable: Boolean) {
}

fun onAudioMediaScopePlaybackPause() {
}

fun onAudioMediaScopePlaybackStop() {
}
