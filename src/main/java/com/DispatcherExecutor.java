/*
 * Adapts a coroutine dispatcher to Executor: each runnable is sent to dispatcher.dispatch with an
 * empty coroutine context, and toString reports the dispatcher's text.
 */
package com;

import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherExecutor implements Executor {
    public CoroutineDispatcher dispatcher;

    @Override
    public void execute(Runnable runnable) {
        this.dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, runnable);
    }

    @Override
    public String toString() {
        return this.dispatcher.toString();
    }
}
