package ru.belrolia.riadata.core.di.external;

/**
 * Supplied by the app: the name of the preferences file the data layer keeps its settings in.
 */
public interface SharedPrefsNameProvider {
    String getSharedPrefName();
}
