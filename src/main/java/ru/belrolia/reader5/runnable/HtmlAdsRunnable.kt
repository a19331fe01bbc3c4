/*
 * When run, sets up the given Yandex banner view and starts an ad load, and does nothing if the
 * view is null. The unit id and a flexible size come first, then the listener built on the stub,
 * then the request.
 */
package ru.belrolia.reader5.runnable

import android.view.View
import android.view.ViewGroup
import com.CrashReporter
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import ru.belrolia.reader5.listener.HtmlAdEventListener

class HtmlAdsRunnable constructor(private val stub: View, private val adView: BannerAdView?) : Runnable {

    // Width of the parent in dp, or half the screen width when there is no parent view group.
    private fun getContainerWidth(adView: View?): Int {
        if (adView != null) {
            val density = adView.context.resources.displayMetrics.density
            val deviceWidth: Int

            deviceWidth = if (adView.parent != null && adView.parent is ViewGroup) {
                (adView.parent as ViewGroup).width
            } else {
                adView.context.resources.displayMetrics.widthPixels / 2
            }

            // Converts pixels to dp, for example a 1080 px parent at density 3.0 gives 360.
            return (deviceWidth / density).toInt()
        }
        return 0
    }

    override fun run() {
        adView?.adUnitId = BLOCK_ID_FLEX

        adView?.also { adViewNonNull ->

            val adSizeWidth = getContainerWidth(adViewNonNull)

            try {
                // A failure here is only reported, and the listener and load below still go ahead.
                adViewNonNull.adSize = AdSize.flexibleSize(adSizeWidth, 245)
            } catch (ignored: Exception) {
                CrashReporter.recordException(ignored)
            }

            // Attached before loadAd so that events from this request reach the listener.
            adViewNonNull.setBannerAdEventListener(HtmlAdEventListener(stub))

            val adRequest = AdRequest.Builder()
                    .build()

            adViewNonNull.loadAd(adRequest)
        }
    }

    companion object {
        private const val BLOCK_ID_FLEX = "YOUR_YANDEX_AD_UNIT_ID"
    }
}
