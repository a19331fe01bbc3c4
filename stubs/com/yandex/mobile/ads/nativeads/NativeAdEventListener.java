// Stand-in for the Yandex Mobile Ads SDK's NativeAdEventListener (no registry serves a usable SDK).
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.ImpressionData;

public interface NativeAdEventListener {
    void onAdClicked();

    void onLeftApplication();

    void onReturnedToApplication();

    void onImpression(ImpressionData data);
}
