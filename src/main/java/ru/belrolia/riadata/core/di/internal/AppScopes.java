/*
 * Declares three coroutine scopes, background, disk and main, each paired with its dispatcher, for
 * implementations to supply.
 */
package ru.belrolia.riadata.core.di.internal;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

public interface AppScopes {
    CoroutineScope getBackground();

    CoroutineDispatcher getBackgroundDispatcher();

    CoroutineScope getDisk();

    CoroutineDispatcher getDiskDispatcher();

    CoroutineScope getMain();

    CoroutineDispatcher getMainDispatcher();
}
