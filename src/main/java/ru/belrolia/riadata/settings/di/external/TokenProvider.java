package ru.belrolia.riadata.settings.di.external;

/**
 * Supplied by the app: the login token of the signed-in account ("" when signed out).
 */
public interface TokenProvider {
    String token();

    void setToken(String token);
}
