package com;

/**
 * The User-Agent value that UserAgentInterceptor last found; null until the first request that
 * yields one.
 */
public final class UserAgentStore {
    public static volatile String userAgent;

    private UserAgentStore() {
    }
}
