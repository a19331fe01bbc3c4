// Stand-in for the Yandex Mobile Ads SDK's ClosableNativeAdEventListener (no registry serves a usable SDK).
package com.yandex.mobile.ads.nativeads;

public interface ClosableNativeAdEventListener extends NativeAdEventListener {
    void closeNativeAd();
}
