package ru.belrolia.riadata.settings.model

/**
 * The state of the last account request: loading, loaded, or an error with its text and code.
 */
data class LoadingState(val status: Status, val message: String? = null, val code: Int? = null) {
    enum class Status { LOADING, LOADED, ERROR }

    companion object {
        val LOADING = LoadingState(Status.LOADING)
        val LOADED = LoadingState(Status.LOADED)

        fun error(message: String?, code: Int? = null) = LoadingState(Status.ERROR, message, code)
    }
}
