package com

/**
 * Sealed, so every subclass must sit in this package and module.
 */
sealed class HandlerDispatcher : CoroutineDispatcher(), Delay {
    abstract fun join(): HandlerDispatcher
}
