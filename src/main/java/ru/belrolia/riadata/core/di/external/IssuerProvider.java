package ru.belrolia.riadata.core.di.external;

/**
 * Supplied by the app: the issuer (site id) sent with account and feedback requests.
 */
public interface IssuerProvider {
    String getIssuer();
}
