/*
 * Declares a sealed coroutine dispatcher that also implements Delay, with subclasses supplying
 * join.
 */
package com

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
sealed class HandlerDispatcher : CoroutineDispatcher(), Delay {
    abstract fun join(): HandlerDispatcher
}
