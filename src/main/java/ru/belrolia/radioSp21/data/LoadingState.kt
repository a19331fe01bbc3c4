/*
 * Describes a load's progress as a status with an optional message; running() and success() each
 * return one shared instance.
 */
package ru.belrolia.radioSp21.data

data class LoadingState(val status: Status, val msg: String? = null) {

    enum class Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    companion object {

        private val successState = LoadingState(Status.SUCCESS)

        private val runningState = LoadingState(Status.RUNNING)

        fun running(): LoadingState = runningState

        fun success(): LoadingState = successState

        /**
         * Only failed states carry a message, and it may be null.
         */
        fun failed(message: String?): LoadingState = LoadingState(Status.FAILED, message)

    }
}
