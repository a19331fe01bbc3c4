// Stand-in for the Yandex Mobile Ads SDK's NativeAppInstallAd (no registry serves a usable SDK).
package com.yandex.mobile.ads.nativeads;

public interface NativeAppInstallAd extends NativeAd {
    void bindAppInstallAd(NativeAppInstallAdView view) throws NativeAdException;
}
