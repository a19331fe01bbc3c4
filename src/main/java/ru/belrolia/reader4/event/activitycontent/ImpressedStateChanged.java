/*
 * Event bound to one native ad wrapper that cannot be replaced, plus an impression flag that stays
 * mutable after construction; no static send helper exists here.
 */
package ru.belrolia.reader4.event.activitycontent;

import android.support.annotation.NonNull;

import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.event.BaseEvent;

public class ImpressedStateChanged extends BaseEvent {

    @NonNull private final NativeAdsWrapper mAd;
    /**
     * Starts false and changes only through setImpressing, so one instance can be reused for both
     * states.
     */
    private boolean isImpressing;

    public ImpressedStateChanged(@NonNull NativeAdsWrapper wrapper) {
        mAd = wrapper;
    }

    @NonNull
    public NativeAdsWrapper getNativeAdsWrapper() {
        return mAd;
    }

    public boolean isImpressing() {
        return isImpressing;
    }

    public void setImpressing(boolean impressing) {
        isImpressing = impressing;
    }
}
