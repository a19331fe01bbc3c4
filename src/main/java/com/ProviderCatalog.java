/*
 * Looks up ru2 entries by code or lists all of them.
 */
package com;

import java.util.List;

public interface ProviderCatalog {
    ru2 getProvider(String code);

    List<ru2> getProviders();
}
