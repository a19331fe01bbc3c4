/*
 * Supplies the app's SharedPreferences, opened in private mode from the application context under
 * the name SharedPrefsNameProvider gives. Both providers are injected and must be non-null.
 * Nothing is cached, so each prefs() call asks both providers again.
 */
package ru.belrolia.riadata.core;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.riadata.core.di.external.AppContextProvider;
import ru.belrolia.riadata.core.di.external.SharedPrefsNameProvider;
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider;

public final class AppPrefsProviderImpl implements AppPrefsProvider {

    private final AppContextProvider appContextProvider;

    private final SharedPrefsNameProvider sharedPrefsNameProvider;

    public AppPrefsProviderImpl(AppContextProvider appContextProvider, SharedPrefsNameProvider sharedPrefsNameProvider) {
        Intrinsics.checkNotNullParameter(appContextProvider, "appContextProvider");
        Intrinsics.checkNotNullParameter(sharedPrefsNameProvider, "sharedPrefsNameProvider");
        this.appContextProvider = appContextProvider;
        this.sharedPrefsNameProvider = sharedPrefsNameProvider;
    }

    @Override
    public SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; a null result throws rather than being passed on.
        SharedPreferences sharedPreferences = this.appContextProvider.getAppContext().getSharedPreferences(this.sharedPrefsNameProvider.getSharedPrefName(), 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "appContextProvider.getAp\u2026me, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }
}
