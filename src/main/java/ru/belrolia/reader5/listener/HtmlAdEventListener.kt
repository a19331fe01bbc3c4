/*
 * Listens to banner ad events. Once a banner loads, the optional stub view is hidden, and each
 * impression is parsed and reported through ImpressionAdsHelper.
 */
package ru.belrolia.reader5.listener

import android.view.View
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import ru.belrolia.reader5.util.ImpressionAdsHelper

class HtmlAdEventListener(
    private val stub: View?
) : BannerAdEventListener {

    /**
     * Does nothing, so after a failed load the stub stays as it was.
     */
    override fun onAdFailedToLoad(error: AdRequestError) {
    }

    override fun onAdLoaded() {
        stub?.visibility = View.GONE
    }

    override fun onAdClicked() {
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun onImpression(data: ImpressionData?) {
        ImpressionAdsHelper.impressionToMetrica(ImpressionAdsHelper.getImpression(data?.rawData))
    }

    companion object {
        private val TAG = HtmlAdEventListener::class.simpleName
    }
}
