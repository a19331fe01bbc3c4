/*
 * Adapts Yandex native ad load callbacks to an IOnAdLoaded holder. A successful load forwards the
 * NativeAd, while a failure forwards only the fact of failure and drops the AdRequestError. The
 * holder can be replaced through setHolder, and while it is null both callbacks do nothing. TAG is
 * stored and exposed through getTAG but takes no part in the callbacks.
 */
package ru.belrolia.reader5.listener;

import kotlin.jvm.internal.Intrinsics;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;

import ru.belrolia.reader5.interfaces.IOnAdLoaded;

public final class NativeAdLoadListener implements com.yandex.mobile.ads.nativeads.NativeAdLoadListener {
    private IOnAdLoaded holder;

    private final String TAG;

    public NativeAdLoadListener(IOnAdLoaded holder, String tag) {
        super();
        this.holder = holder;
        this.TAG = tag;
    }

    @Override
    public void onAdFailedToLoad(AdRequestError p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        // Reading the field once into a local means the null check and the call act on the same
        // holder, even if setHolder changes the field in between.
        IOnAdLoaded iOnAdLoaded = holder;
        if(iOnAdLoaded != null){
            iOnAdLoaded.onAdFailedToLoad();
        }
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        Intrinsics.checkNotNullParameter(nativeAd, "nativeAd");
        IOnAdLoaded iOnAdLoaded = holder;
        if(iOnAdLoaded != null){
            iOnAdLoaded.onAdLoaded(nativeAd);
        }
    }

    public final IOnAdLoaded getHolder() {
        return holder;
    }

    public final String getTAG() {
        return TAG;
    }

    public final void setHolder(IOnAdLoaded iOnAdLoaded) {
        this.holder = iOnAdLoaded;
    }
}
