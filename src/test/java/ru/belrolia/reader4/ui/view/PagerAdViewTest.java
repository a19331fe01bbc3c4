package ru.belrolia.reader4.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeContentAd;
import com.yandex.mobile.ads.nativeads.NativeContentAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.belrolia.reader4.R;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.data.article.AdsArticle;
import ru.belrolia.reader4.listener.AdEventListener;
import ru.belrolia.reader4.ui.View.NativeYandexAdsGroup;
import ru.belrolia.reader4.ui.View.PagerAdView;
import ru.belrolia.reader4.util.AppInitializer;

/**
 * The older gallery's ad page, built as its photo viewer builds it for a cached content ad: the ad
 * is bound into the group's content view, which shows while the app-install view hides, and the
 * ad's events go to the page's listener. The ad SDK stand-in loads none, so the test hands one in.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerAdViewTest {

    private static final class ContentAd implements NativeContentAd {
        NativeContentAdView boundView;
        NativeAdEventListener listener;

        @Override
        public void bindContentAd(NativeContentAdView view) {
            boundView = view;
        }

        @Override
        public void setAdEventListener(NativeAdEventListener listener) {
            this.listener = listener;
        }
    }

    @Test
    public void contentAdShowsInTheContentViewOnly() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppInitializer.initialize();
        final ContentAd ad = new ContentAd();
        final NativeAdsWrapper wrapper = new NativeAdsWrapper("ad-1", ad, null, 0);

        final PagerAdView page = new PagerAdView(activity);
        page.init(activity);
        page.setup(new AdsArticle(wrapper, wrapper.getId(), true));
        activity.setContentView(page);

        final NativeYandexAdsGroup group =
                (NativeYandexAdsGroup) ((FrameLayout) page.findViewById(R.id.place_for_ad)).getChildAt(0);
        assertSame(group.getNativeContentAdView(), ad.boundView);
        assertEquals(View.VISIBLE, group.getNativeContentAdView().getVisibility());
        assertEquals(View.GONE, group.getNativeAppInstallAdView().getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.subscribe_view).getVisibility());
        assertEquals("ad-1", ((AdEventListener) ad.listener).adId);
    }
}
