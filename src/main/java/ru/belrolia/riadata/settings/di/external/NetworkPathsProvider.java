package ru.belrolia.riadata.settings.di.external;

/**
 * Supplied by the app to the settings layer; nothing in the app reads a member of it yet.
 */
public interface NetworkPathsProvider {
}
