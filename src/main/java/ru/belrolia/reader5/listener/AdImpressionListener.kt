/*
 * Handles native ad events. An impression is parsed from its raw data and reported through
 * ImpressionAdsHelper, and closing the ad makes the ICloseAds holder show its stub; all other
 * events are ignored.
 */
package ru.belrolia.reader5.listener

import androidx.recyclerview.widget.RecyclerView
import com.CrashReporter
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.ClosableNativeAdEventListener
import ru.belrolia.reader5.interfaces.ICloseAds
import ru.belrolia.reader5.util.ImpressionAdsHelper

/**
 * Обертка для учета показов и ЗАКРЫТИЯ баннера (Native ad)
 */

class AdImpressionListener : ClosableNativeAdEventListener {
    private val TAG = AdImpressionListener::class.java.simpleName

    /**
     * While this is null, closing the ad does nothing, but impressions are still reported.
     */
    var holder: ICloseAds? = null

    /**
     * Поведение при событии закрытия рекламы
     */
    override fun closeNativeAd() {
        try {
            holder?.showStub()
        } catch (e: Exception) {
            CrashReporter.recordException(e)
        }
    }

    override fun onAdClicked() {
    }

    override fun onLeftApplication() {}

    override fun onReturnedToApplication() {}

    override fun onImpression(data: ImpressionData?) {
        ImpressionAdsHelper.impressionToMetrica(ImpressionAdsHelper.getImpression(data?.rawData))
        holder?.let {
            // A holder that has shown an ad is kept out of recycling, so RecyclerView does not
            // reuse it for another row.
            if (it is RecyclerView.ViewHolder) {
                it.setIsRecyclable(false)
            }
        }
    }

}
