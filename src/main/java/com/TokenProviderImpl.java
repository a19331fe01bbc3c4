package com;

import ru.belrolia.riadata.settings.di.external.TokenProvider;

/**
 * Keeps the login token where the rest of the app keeps it, in RatingPrefs' LOGIN_TOKEN value.
 */
public final class TokenProviderImpl implements TokenProvider {
    @Override
    public String token() {
        return RatingPrefs.getLoginToken();
    }

    /**
     * null is stored as "", the signed-out token.
     */
    @Override
    public void setToken(String token) {
        RatingPrefs.setLoginToken(token);
    }
}
