/*
 * Static pass-throughs to an h51 instance. configure forwards the flags and config to its b
 * method, and readData returns the result of its a method unchanged.
 */
package com;

import com.yandex.mobile.ads.impl.vn0;

import java.io.IOException;

public final class ExtractorUtils {
    public static void configure(com.yandex.mobile.ads.impl.h51 extractor, int flags, vn0 config) {
        extractor.b(flags, config);
    }

    public static int readData(com.yandex.mobile.ads.impl.h51 extractor, com.yandex.mobile.ads.impl.fl buffer, int maxBytes, boolean allowEof) throws IOException {
        return extractor.a(buffer, maxBytes, allowEof);
    }
}
