package com;

import ru.belrolia.riadata.settings.di.external.NetworkPathsProvider;

/**
 * Has no paths yet: NetworkPathsProvider declares none.
 */
public final class NetworkPathsProviderImpl implements NetworkPathsProvider {
}
