package com

import kotlinx.coroutines.flow.MutableStateFlow
import ru.belrolia.radioSp21.audio.StorageMediaWrapper
import ru.belrolia.reader4.data.article.Media

/**
 * What the radio player holds and is told: the media, the player state (0 not started, 10 paused,
 * 20 playing), the speed and the position; RadioSp21PlayerService plays what it says.
 */
interface MediaWrapperStorage {
    val speedFlow: MutableStateFlow<Float>
    val mediaWrapperFlow: MutableStateFlow<StorageMediaWrapper?>
    val playerStateFlow: MutableStateFlow<Int>
    val positionFlow: MutableStateFlow<Long?>

    fun restorePlayback()
    fun setMedia(media: Media, startsAtMs: Long?, extra: String?)
    fun setPlayerState(state: Int)
    fun clearMediaWrapper()
    fun updateSpeed(speed: Float)
    fun seekTo(positionMs: Long)
    fun resetPlayer()
}
