/*
 * Supplies a Provider wrapped in a ValueHolder through getSource.
 */
package com;

public interface ProviderSource {
    ValueHolder<Provider> getSource();
}
