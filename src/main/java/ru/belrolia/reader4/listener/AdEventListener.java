package ru.belrolia.reader4.listener;

import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;

import ru.belrolia.reader4.common.AppStarter;

/**
 * Reports the clicks and impressions of the native ad with this id.
 */
public class AdEventListener implements NativeAdEventListener {
    public String adId;

    @Override
    public void onAdClicked() {
        AppStarter.sendEvent("Click", adId);
    }

    @Override
    public void onLeftApplication() {
    }

    @Override
    public void onReturnedToApplication() {
    }

    @Override
    public void onImpression(ImpressionData data) {
        AppStarter.sendEvent("Impression", adId);
    }
}
