/*
 * Implements Provider without adding any members of its own.
 */
package com;

public final class ProviderImpl implements Provider {
}
