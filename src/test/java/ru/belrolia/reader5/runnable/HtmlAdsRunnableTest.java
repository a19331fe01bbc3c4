package ru.belrolia.reader5.runnable;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.banner.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.belrolia.reader.AppHost;

/**
 * An HTML ad slot: the banner is asked for an ad through the ad SDK, which has none here, and the
 * slot keeps showing its stub instead of an empty banner.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlAdsRunnableTest {

    @Test
    public void noAdKeepsTheStubShown() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout slot = new FrameLayout(activity);
        final View stub = new View(activity);
        final BannerAdView adView = new BannerAdView(activity);
        slot.addView(adView);
        slot.addView(stub);
        activity.setContentView(slot);

        new HtmlAdsRunnable(stub, adView).run();
        AppHost.settle(200);

        assertEquals("YOUR_YANDEX_AD_UNIT_ID", adView.getAdUnitId());
        assertEquals(View.VISIBLE, stub.getVisibility());
    }
}
