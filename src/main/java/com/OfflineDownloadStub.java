/*
 * Provides a static callback that takes three download-related objects and returns without effect.
 */
package com;

public final class OfflineDownloadStub {
    // Intentionally does nothing.
    public static void onDownloadEvent(com.yandex.mobile.ads.exo.offline.c.c_2 nested,
            com.yandex.mobile.ads.exo.offline.c owner, com.yandex.mobile.ads.exo.offline.b other) {
    }
}
