package ru.belrolia.reader4.relap;

import ru.belrolia.reader4.relap.util.RelapUtilsApi;

/**
 * The user agent sent with the older feed requests: the engine's user agent followed by the
 * device id the recommendation service knows this device by.
 */
public final class RelapUserAgent {
    private RelapUserAgent() {
    }

    public static String buildUserAgent(String userAgent) {
        return (userAgent == null ? "" : userAgent + " ") + "RelapDevice/" + RelapUtilsApi.generateDeviceId();
    }
}
