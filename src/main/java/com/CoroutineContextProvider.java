/*
 * Declares an interface whose implementers supply a Kotlin CoroutineContext on request.
 */
package com;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineContextProvider {
    CoroutineContext getCoroutineContext();
}
