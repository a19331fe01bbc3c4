package ru.belrolia.radioSp21.repo.onair

/**
 * Loads the on-air schedule from the handshake's broadcasting source.
 */
interface OnAirRepo {
    fun getOnAirModels(callback: OnAirCallback)
}
