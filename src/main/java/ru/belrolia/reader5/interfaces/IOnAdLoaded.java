package ru.belrolia.reader5.interfaces;

import com.yandex.mobile.ads.nativeads.NativeAd;

/**
 * Gets the result of a native ad load: the ad, or that there is none.
 */
public interface IOnAdLoaded {
    void onAdFailedToLoad();

    void onAdLoaded(NativeAd nativeAd);
}
