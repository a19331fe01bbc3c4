package com

/**
 * Implemented by the activity that shows the player: opens its choice of playback speed.
 */
interface SelectSpeedViewBtnListener {
    fun onSelectSpeedClick()
}
