package ru.belrolia.reader4.listener;

import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;

import ru.belrolia.reader4.common.AppStarter;

/**
 * Events of one native ad page: a click is reported under the ad's id. The impression is reported
 * by the ad group itself once the ad has stayed in view.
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
    }
}
