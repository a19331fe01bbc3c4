/*
 * Static media-load event handlers. Every body is empty, so all arguments are ignored and a call
 * has no effect.
 */
package com;

import com.yandex.mobile.ads.impl.e70;
import com.yandex.mobile.ads.impl.ma0;
import com.yandex.mobile.ads.impl.wa0;
import com.yandex.mobile.ads.impl.xa0;

import java.io.IOException;

public final class MediaLoadEventsStub {

    public static void onUpstreamDiscarded(xa0 listener, int windowIndex, wa0.b mediaPeriodId, ma0 mediaLoadData) {}

    public static void onLoadStarted(
            xa0 listener, int windowIndex, wa0.b mediaPeriodId, e70 loadEventInfo, ma0 mediaLoadData) {}

    public static void onLoadCompleted(xa0 listener, int windowIndex, wa0.b mediaPeriodId, e70 loadEventInfo, ma0 mediaLoadData) {}

    /**
     * The error and wasCanceled flag are ignored like every other argument.
     */
    public static void onLoadError(xa0 listener, int windowIndex, wa0.b mediaPeriodId, e70 loadEventInfo, ma0 mediaLoadData, IOException error, boolean wasCanceled) {}

    public static void onLoadCanceled(
            xa0 listener, int windowIndex, wa0.b mediaPeriodId, e70 loadEventInfo, ma0 mediaLoadData) {}
}
