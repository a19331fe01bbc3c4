package ru.belrolia.riadata.core.di.external;

import android.content.Context;

/**
 * Supplied by the app: the application context the data layer opens preferences and resources
 * with.
 */
public interface AppContextProvider {
    Context getAppContext();
}
