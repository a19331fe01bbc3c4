package ru.belrolia.radioSp21.repo.onair

import ru.belrolia.radioSp21.data.LoadingState
import ru.belrolia.radioSp21.data.onair.IOnAirModel

/**
 * Gets the schedule on the main thread; a failure with no cached schedule also gets its error.
 */
interface OnAirCallback {
    fun onResult(state: LoadingState, model: IOnAirModel, error: Throwable? = null)
}
