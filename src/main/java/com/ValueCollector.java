/*
 * Redeclares collect from ValueSource, taking a collector and a continuation.
 */
package com;

public interface ValueCollector<T> extends ValueSource<T> {
    @Override
    Object collect(Collector<? super T> collector, Continuation<?> continuation);
}
