// Stand-in for the Yandex Mobile Ads SDK's NativeAdLoadListener (no registry serves a usable SDK).
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.AdRequestError;

public interface NativeAdLoadListener {
    void onAdLoaded(NativeAd nativeAd);

    void onAdFailedToLoad(AdRequestError error);
}
