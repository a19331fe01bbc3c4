package com;

import ru.belrolia.riadata.core.di.external.IssuerProvider;
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs;

/**
 * The issuer is read from the core settings on each call.
 */
public final class IssuerProviderImpl implements IssuerProvider {
    private final RiaCorePrefs corePrefs;

    public IssuerProviderImpl(RiaCorePrefs corePrefs) {
        this.corePrefs = corePrefs;
    }

    @Override
    public String getIssuer() {
        return corePrefs.getIssuer();
    }
}
