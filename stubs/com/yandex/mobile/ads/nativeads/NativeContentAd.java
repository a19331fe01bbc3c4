// Stand-in for the Yandex Mobile Ads SDK's NativeContentAd (no registry serves a usable SDK).
package com.yandex.mobile.ads.nativeads;

public interface NativeContentAd extends NativeAd {
    void bindContentAd(NativeContentAdView view) throws NativeAdException;
}
