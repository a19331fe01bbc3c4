/*
 * Starts the news API server and runs the splash activity so app startup completes, then opens
 * ArticlesActivity on article 2002 of the default feed. The test finds the RecyclerView of the
 * page the ViewPager currently shows and scrolls through it until an AdsArticleHolder is bound. It
 * then checks that the adapter item behind that row is a NativeAdsWrapper for the primary unit
 * with no loaded ad, and that the row is gone. tearDown destroys the activity before stopping the
 * server.
 */
package ru.belrolia.reader5.holder.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ApiConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader.activity.ArticlesActivity;
import ru.belrolia.reader.activity.SplashActivity;
import ru.belrolia.reader4.data.NativeAdsWrapper;

/**
 * The ad place of an article's body (the server's "ad" item, article 2002): the body adapter puts a
 * native ad of the primary unit there, its row asks the ad SDK for it, and the SDK stand-in's "no
 * ad" hides the row.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdRowTest {
    private NewsApiServer server;
    /**
     * Held so tearDown can destroy the activity; it stays null if the test fails before building
     * it.
     */
    private ActivityController<ArticlesActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void noAdHidesTheAdRow() throws Exception {
        server = AppHost.startServer();
        AppHost.launch(SplashActivity.class, new Intent());
        AppHost.settle(3000);
        controller = Robolectric.buildActivity(ArticlesActivity.class,
                new Intent().putExtra("ArticleId", "2002").putExtra("feed", ApiConfig.getDefaultFeed())).setup();
        AppHost.settle(2000);

        final RecyclerView list = shownList(controller.get().findViewById(R.id.viewpager));
        AdsArticleHolder row = null;
        // Rows exist only near the visible area, so each position is scrolled to and given time to
        // bind before its holder is asked for. The loop stops at the first ad row; if none is
        // found, row stays null and the test fails at row.getBindingAdapterPosition().
        for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.settle(40);
            if (list.findViewHolderForAdapterPosition(i) instanceof AdsArticleHolder) {
                row = (AdsArticleHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        // Gives the ad request started by the bound row time to answer before the row's visibility
        // is checked.
        AppHost.settle(200);

        final NativeAdsWrapper ad = (NativeAdsWrapper) ((com.ArticleBodyAdapter) list.getAdapter()).getItems()
                .get(row.getBindingAdapterPosition());
        assertEquals("AD_UNIT_ID_PRIMARY", ad.getId());
        assertNull(ad.getNativeGenericAd());
        assertEquals(View.GONE, row.itemView.getVisibility());
    }

    /**
     * The shown page is the child whose left edge equals the pager's horizontal scroll. For
     * example, with pages 1080 px wide and scrollX 1080, the second child is picked. Throws
     * AssertionError when no child lines up.
     */
    private static RecyclerView shownList(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.articleList);
            }
        }
        throw new AssertionError("no page shown");
    }
}
