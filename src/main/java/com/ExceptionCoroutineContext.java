/*
 * Coroutine context that pairs a Throwable with a base context and forwards all four
 * CoroutineContext operations to that base, so lookups, folds, key removal and plus behave exactly
 * as on baseContext. The exception is only kept in a public field, and none of these methods reads
 * it.
 */
package com;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ExceptionCoroutineContext implements CoroutineContext {
    public final Throwable exception;
    public final CoroutineContext baseContext;

    public ExceptionCoroutineContext(Throwable exception, CoroutineContext baseContext) {
        this.exception = exception;
        this.baseContext = baseContext;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return this.baseContext.get(key);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> foldOperation) {
        return this.baseContext.fold(initial, foldOperation);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        // Returns the base context's own result, so a context derived through minusKey or plus no
        // longer carries the exception.
        return this.baseContext.minusKey(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return this.baseContext.plus(coroutineContext);
    }
}
