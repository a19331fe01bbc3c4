/*
 * Starts the local news server, launches the splash screen, then opens the article pager on
 * article 1001 of the default feed. similarTitles scrolls the shown page's body list to its end
 * until RelapArticleItem entries appear. The article is reopened twice: once inside the cache
 * window, while watching removals on the first screen's adapter, and once after the cached entry's
 * timestamp is aged by reflection. The second test calls the hit manager and the geo service
 * directly against the same server after a forced handshake fetch.
 */
package ru.belrolia.reader4.relap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ApiConfig;
import com.ArticleBodyAdapter;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader.activity.ArticlesActivity;
import ru.belrolia.reader.activity.FeedActivity;
import ru.belrolia.reader.activity.SplashActivity;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.body.RelapArticleItem;
import ru.belrolia.reader4.relap.model.RelapCacheItem;
import ru.belrolia.reader4.util.MobileHitManager;
import ru.belrolia.reader4.util.geo.HttpService;

/**
 * Against the stand-in server: an article's recommendations (similar articles by shared lists),
 * the hit counter and the geo lookup, each reached through the newsapi.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {
    private NewsApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    private ArticlesActivity openArticle(String articleId) throws Exception {
        server = AppHost.startServer();
        AppHost.launch(SplashActivity.class, new Intent());
        AppHost.settle(3000);
        // Splash must hand over to FeedActivity within the 3000 ms settle before the article pager
        // is launched.
        assertEquals(FeedActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        final ArticlesActivity articles = AppHost.launch(ArticlesActivity.class, new Intent()
                .putExtra("ArticleId", articleId).putExtra("feed", ApiConfig.getDefaultFeed()));
        AppHost.settle(2000);
        return articles;
    }

    /** The shown article's body list. */
    private RecyclerView shownList(ArticlesActivity articles) {
        final ViewPager pager = articles.findViewById(R.id.viewpager);
        RecyclerView list = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page whose left edge equals the pager's scroll offset is on screen; if none
            // matches, null is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) list = pager.getChildAt(i).findViewById(R.id.articleList);
        }
        return list;
    }

    /** The similar articles' titles in the shown article's body, once its end is shown. */
    private List<String> similarTitles(ArticlesActivity articles) {
        final RecyclerView list = shownList(articles);
        final List<String> titles = new ArrayList<>();
        // Up to 50 rounds of 200 ms, about ten seconds at most, stopping at the first round that
        // finds any similar item.
        for (int wait = 0; wait < 50 && titles.isEmpty(); wait++) {
            // Scrolling to the last item makes the end of the body bound, which is where the
            // recommendations are requested.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppHost.settle(200);
            for (IBodyItem item : ((ArticleBodyAdapter) list.getAdapter()).getItems()) {
                if (item instanceof RelapArticleItem) titles.add(((RelapArticleItem) item).getSimilarArticle().getTitle());
            }
        }
        return titles;
    }

    @Test
    public void articleShowsTheSimilarArticlesInPlaceOfItsRecommendations() throws Exception {
        final ArticlesActivity articles = openArticle("1001");
        // asked for by the article's like row when it is bound (LikeDislikeHolder)
        final List<String> titles = similarTitles(articles);
        // five articles sharing lists with 1001, the one sharing two (politics, elections) first
        assertEquals(5, titles.size());
        assertEquals("Polling stations move closer to home", titles.get(0));

        // opened again within the cache's ten minutes: the place takes the cached answer
        final ArticleBodyAdapter first = (ArticleBodyAdapter) shownList(articles).getAdapter();
        final List<Integer> removed = new ArrayList<>();
        first.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Only each removal's start position is recorded; the test checks the first one.
                removed.add(positionStart);
            }
        });
        final ArticlesActivity again = AppHost.launch(ArticlesActivity.class, articles.getIntent());
        AppHost.settle(2000);
        assertEquals(titles, similarTitles(again));
        // the first screen, announced the same answer, reports its old rows removed where they were
        final int title = first.getItems().indexOf(RelapWrap.getRelapCacheItem("1001").getRelapItems().get(0));
        assertEquals(title + 1, (int) removed.get(0));

        // older than ten minutes: the like row, now the engine's stored one, asks again
        final Field timestamp = RelapCacheItem.class.getDeclaredField("timestamp");
        timestamp.setAccessible(true);
        // 600001 ms is one millisecond past 600000 ms, so the cached entry falls just outside the
        // ten-minute window.
        timestamp.setLong(RelapWrap.getRelapCacheItem("1001"), System.currentTimeMillis() - 600001L);
        final ArticlesActivity later = AppHost.launch(ArticlesActivity.class, articles.getIntent());
        AppHost.settle(2000);
        assertEquals(titles, similarTitles(later));
        // The fresh answer has replaced the aged entry, which therefore no longer reports itself
        // as deprecated.
        assertFalse(RelapWrap.getRelapCacheItem("1001").isDeprecated());
    }

    @Test
    public void hitCounterCountsAnArticleOnceAndGeoAnswers() throws Exception {
        server = AppHost.startServer();
        // With force refresh on, fetchHandshake loads anew from this server before
        // getSourceUrl(140) is read below.
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();
        // a device has an ANDROID_ID; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        // The ArticleShort is built from JSON using its field names (mId, mTitle, mUrl,
        // mPublishedAt), with its url on this server.
        final ArticleShort article = new Gson().fromJson("{\"mId\":\"1004\",\"mTitle\":\"Polling stations\","
                + "\"mUrl\":\"" + server.getBaseUrl() + "/html/1004\",\"mPublishedAt\":1714640700}", ArticleShort.class);

        MobileHitManager.INSTANCE.send(article);
        // Sent twice on purpose, and the server must still count one hit for article 1004.
        MobileHitManager.INSTANCE.send(article);
        AppHost.settle(1000);
        assertEquals(1, server.sideServices().hits("1004"));

        // The geo request goes to the handshake's source 140, and the response body must be a map
        // with a timezone key.
        final Object geo = HttpService.factory.createService(null, null).getGeo(ApiConfig.getSourceUrl(140)).execute().body();
        assertTrue(((Map<?, ?>) geo).containsKey("timezone"));
    }
}
