/*
 * Checks, under Robolectric, the rules the article screens rest on. The pager places one ad page
 * among ten articles and finds articles by id without regard to case. Clicked text links go to the
 * article or tag listener when a deeplink element names their URL, and to the browser otherwise.
 * An embed link opens WebViewActivity on its URL. Screen records what the link handler reports.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.activity.WebViewActivity;
import ru.belrolia.reader4.data.StubNativeAdsWrapper;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.article.body.LinkedArticleItem;

/**
 * The rules the article screens rest on: where the pager puts ad pages and how it finds an
 * article, and where a link in an article's text or an embed leads.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleRulesTest {

    @Test
    public void pagerPutsAnAdPageAfterTheSixthArticleAndFindsArticlesByIdIgnoringCase() {
        // The adapter needs a fragment manager, taken here from a FragmentActivity that
        // Robolectric builds and sets up.
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ArticlePagerAdapter adapter = new ArticlePagerAdapter(activity.getSupportFragmentManager(), activity);
        final List<IArticle> articles = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Gson fills only mId, giving articles a0 to a9.
            articles.add(new Gson().fromJson("{\"mId\":\"a" + i + "\"}", ArticleFull.class));
        }

        adapter.setArticles(articles);

        // Ten articles plus one ad page make 11 pages.
        assertEquals(11, adapter.getCount());
        // The ad sits at index 6, so a0 to a5 come before it and a6 moves to index 7.
        assertTrue(adapter.getArticlesWithAds().get(6) instanceof StubNativeAdsWrapper);
        assertEquals(10, adapter.getOriginalArticles().size());
        // "A6" matches "a6" regardless of case and gives its index in the list with the ad, 7.
        assertEquals(7, adapter.getIndexById("A6"));
        assertEquals(-1, adapter.getIndexById("a10"));
        assertEquals("a9", adapter.getFirstArticleIdByIndex(6));
    }

    @Test
    public void textLinksLeadToTheirArticleOrTagAndOtherwiseToTheBrowser() {
        // Two plain links, each paired by external-url with a deeplink element: article 1004 from
        // issuer rian, and list sport.
        final String source = "<p><a href=\"http://x/a\">a</a><a href=\"http://x/t\">t</a>"
                + "<deeplink issuer=\"rian\" resource-type=\"article\" article-id=\"1004\" external-url=\"http://x/a\"/>"
                + "<deeplink issuer=\"rian\" resource-type=\"list\" list-id=\"sport\" external-url=\"http://x/t\"/></p>";
        final Screen screen = new Screen();
        final DeepLinkHandler handler = new DeepLinkHandler(screen);

        handler.setSource(source);
        // The first two clicks match deeplinks and go to the listeners; "/other" matches none.
        // After the source is cleared, "/a" matches nothing either.
        handler.onLinkClicked("http://x/a");
        handler.onLinkClicked("http://x/t");
        handler.onLinkClicked("http://x/other");
        handler.setSource(null);
        handler.onLinkClicked("http://x/a");

        assertEquals("1004", screen.article.getLinkedArticleId());
        assertEquals("rian", screen.article.getLinkedArticleIssuer());
        assertEquals("http://x/a", screen.article.getUrl());
        assertEquals("sport", screen.tag.getId());
        // Started activities come back newest first, so the click made after clearing the source
        // is read before "/other".
        for (String url : new String[]{"http://x/a", "http://x/other"}) { // the latest first
            final Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(url, browser.getDataString());
        }
        // Only two browser intents exist, so the two deeplinked clicks started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void embedLinkOpensTheWebScreenOnItsPage() throws Exception {
        final UrlClickListener listener = new UrlClickListener();
        // A click before any URL is set is expected to start nothing, as the check below confirms.
        listener.onClick(null);
        listener.setUrl("http://127.0.0.1:1/embed");
        listener.onClick(null);
        // Runs the main-looper tasks due within 100 ms before the started activities are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The web screen is built from the captured intent, so the URL it loads must come from
        // that intent.
        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1:1/embed", shadowOf(web.webView).getLastLoadedUrl());
    }

    /**
     * Receives both the article and tag callbacks, keeping the last item of each kind for the
     * assertions.
     */
    private static final class Screen implements ArticleLinkListener, TagSelectionListener {
        LinkedArticleItem article;
        TagItem tag;

        @Override
        public void onArticleLinkSelected(LinkedArticleItem item) {
            article = item;
        }

        @Override
        public void onTagSelected(TagItem tagItem) {
            tag = tagItem;
        }
    }
}
