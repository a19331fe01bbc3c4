// Stand-in for the Yandex Mobile Ads SDK's NativeAd (no registry serves a usable SDK). The stand-in SDK
// loads no ads, so nothing implements it here.
package com.yandex.mobile.ads.nativeads;

public interface NativeAd {
    void setAdEventListener(NativeAdEventListener listener);
}
