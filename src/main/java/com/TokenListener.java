package com;

import ru.belrolia.riadata.settings.consts.ProviderId;

/**
 * Gets the outcome of a sign-in with an outside service: its access token, or the error text.
 */
public interface TokenListener {
    void onSuccess(ProviderId provider, String token);

    void onError(ProviderId provider, String error);
}
