package com;

import android.content.Context;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.riadata.core.di.external.AppContextProvider;

/**
 * Gives the data layer the application object as its context.
 */
public final class AppContextProviderImpl implements AppContextProvider {
    @Override
    public Context getAppContext() {
        return ReaderApp.getInstance();
    }
}
