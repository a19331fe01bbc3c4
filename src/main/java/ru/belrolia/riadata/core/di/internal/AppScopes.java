package ru.belrolia.riadata.core.di.internal;

import com.CoroutineContextProvider;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Each context provider is paired with a dispatcher: background, disk and main.
 */
public interface AppScopes {
    CoroutineContextProvider getBackground();

    CoroutineDispatcher getBackgroundDispatcher();

    CoroutineContextProvider getDisk();

    CoroutineDispatcher getDiskDispatcher();

    CoroutineContextProvider getMain();

    CoroutineDispatcher getMainDispatcher();
}
