/*
 * Robolectric tests that open ArticlesActivity the way a tap in the feed does, then check what its
 * pager, toolbar menu and links show and start. Each test starts a server with AppHost.startServer
 * and calls openFromFeed, which first runs the splash screen so the handshake and feed are loaded,
 * and only then launches ArticlesActivity. Expected titles, texts and URLs are read from the same
 * server through article and textOf, so the assertions compare the screen with the server's JSON
 * rather than with fixed strings. The page on screen is found by shownPage, and its text views or
 * HTML rows by shownTexts and shownHtml. AppHost.settle is called after every action because
 * loading and rebinding happen asynchronously.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ApiConfig;
import com.ArticlePagerAdapter;
import com.HtmlBodyViewHolder;
import com.ThemeColors;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.ArticleFull;

/**
 * Articles from the feed, against the stand-in news server: a tap on a news item opens its article,
 * a swipe the next one; the article menu (theme, share, browser) and a link to another article.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesActivityTest {
    /**
     * Stays null until a test starts the server, so tearDown can run even when a test fails before
     * that.
     */
    private NewsApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Cleared after every test, whatever the test's outcome, so the next test begins without
        // this property.
        System.clearProperty("newsapi.url");
    }

    @Test
    public void articleOpenedFromTheFeedShowsItsTextAndASwipeTheNext() throws Exception {
        server = AppHost.startServer();
        // Fetched before the screen opens; the title and the first text item expected on the page
        // come from this JSON.
        final JsonObject first = article("1001");
        final ArticlesActivity articles = openFromFeed("1001");

        final ViewPager pager = articles.findViewById(R.id.viewpager);
        // Both checks look at trimmed, non-empty, shown texts of the current page only, not at
        // pages kept off screen by the pager.
        assertTrue(shownTexts(pager).contains(first.get("title").getAsString()));
        assertTrue(shownTexts(pager).contains(textOf(first, 0)));

        final int next = pager.getCurrentItem() + 1;
        // Passing false jumps straight to the page without a smooth scroll, so shownPage finds it
        // aligned with the scroll position once the pager has settled.
        pager.setCurrentItem(next, false);
        AppHost.settle(1500);

        // The adapter's list mixes articles and ads; the cast assumes the entry after the opened
        // article is an article, and would throw ClassCastException otherwise.
        final ArticleFull nextArticle = (ArticleFull) ((ArticlePagerAdapter) pager.getAdapter()).getArticlesWithAds().get(next);
        assertTrue(shownTexts(pager).contains(textOf(article(nextArticle.getId()), 0)));
    }

    @Test
    public void menuShowsItsItemsSwitchesTheThemeAndSendsTheArticlesUrl() throws Exception {
        server = AppHost.startServer();
        final JsonObject first = article("1001");
        final ArticlesActivity articles = openFromFeed("1001");
        final Menu menu = ((Toolbar) articles.findViewById(R.id.toolbar)).getMenu();
        // Every one of these eight items must be in the toolbar menu before any action is taken.
        for (int id : new int[]{R.id.menu_action_toolbar_open_comments, R.id.menu_action_toolbar_add_favourite,
                R.id.menu_action_toolbar_share, R.id.menu_action_toolbar_open_browser,
                R.id.menu_action_toolbar_copy_link_of_article, R.id.menu_action_toolbar_change_font_size,
                R.id.menu_action_toolbar_typo_error, R.id.menu_action_toolbar_switch_to_black}) {
            assertNotNull(menu.findItem(id));
        }
        // With an empty part every text row matches, so this is the first HtmlBodyViewHolder among
        // the list's attached children; its colour is the reference for the light theme.
        final TextView text = shownHtml(articles.findViewById(R.id.viewpager)).htmlView;
        final int lightColor = text.getCurrentTextColor();

        // The item is delivered straight to onOptionsItemSelected as a RoboMenuItem carrying only
        // the id, without tapping the toolbar.
        articles.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_toolbar_switch_to_black));
        AppHost.settle(500);
        // The row is looked up again instead of reusing text, so the check holds whether the row
        // was rebound or replaced after the theme change.
        final TextView darkText = shownHtml(articles.findViewById(R.id.viewpager)).htmlView;
        // The theme is stored as 1 under settings_theme, the text colour must equal ThemeColors'
        // colour for theme 1, and the menu must now offer the switch back to white.
        assertEquals(1, ApiEngineHelper.getInstance().getIntValue("settings_theme", 0));
        assertNotEquals(lightColor, darkText.getCurrentTextColor());
        assertEquals(ThemeColors.getTextColor(articles, 1), darkText.getCurrentTextColor());
        assertNotNull(((Toolbar) articles.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_action_toolbar_switch_to_white));

        final String url = first.get("url").getAsString();
        articles.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_toolbar_share));
        // getNextStartedActivity takes the start out of the shadow's queue, so each following call
        // returns the start made by the next action.
        final Intent chooser = shadowOf(articles).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its EXTRA_TEXT must be
        // the url the server gave for the article.
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));

        articles.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_toolbar_open_browser));
        final Intent browser = shadowOf(articles).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Opening in a browser is an ACTION_VIEW whose data is the same article url.
        assertEquals(url, browser.getDataString());

        articles.onOptionsItemSelected(new RoboMenuItem(R.id.menu_action_toolbar_change_font_size));
        AppHost.settle(200);
        // This start is read from the application's shadow, not the activity's, and must go to
        // SettingsActivity with OPEN_FONTS_SETTINGS set to true.
        final Intent fonts = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), fonts.getComponent().getClassName());
        assertTrue(fonts.getBooleanExtra("OPEN_FONTS_SETTINGS", false));
    }

    @Test
    public void linkToAnotherArticleOpensIt() throws Exception {
        server = AppHost.startServer();
        final ArticlesActivity articles = openFromFeed("1001");
        // The row whose text contains this phrase holds the link; getSpans(...)[0] takes its first
        // URLSpan and throws if the row has none.
        final HtmlBodyViewHolder withLink = shownHtml(articles.findViewById(R.id.viewpager), "polling stations");
        final URLSpan link = ((Spanned) withLink.htmlView.getText()).getSpans(0, withLink.htmlView.length(), URLSpan.class)[0];

        // The link handler is called directly with the span's URL instead of tapping the text.
        withLink.linkHandler.onLinkClicked(link.getURL());
        AppHost.settle(2000);
        final Activity opened = AppHost.launchNextStarted();
        AppHost.settle(1500);

        assertTrue(opened instanceof ArticleActivity);
        // The link must open ArticleActivity for article 1004, and the first text item of 1004
        // from the server must be among its visible texts.
        assertEquals("1004", opened.getIntent().getStringExtra("ArticleId"));
        assertTrue(textsOf(AppHost.visibleTexts(opened)).contains(textOf(article("1004"), 0)));
    }

    @Test
    public void unknownArticleOpensTheFeedsFirstArticle() throws Exception {
        server = AppHost.startServer();
        // This id is not in the feed, so the pager must fall back to position 0 and show whichever
        // article comes first in the adapter.
        final ArticlesActivity articles = openFromFeed("no-such-article");

        final ViewPager pager = articles.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        final ArticleFull shown = (ArticleFull) ((ArticlePagerAdapter) pager.getAdapter()).getArticlesWithAds().get(0);
        assertTrue(shownTexts(pager).contains(textOf(article(shown.getId()), 0)));
    }

    /**
     * The entry screen loads the handshake and the default feed's articles; then ArticlesActivity
     * starts with the intent a tap on a news item of that feed sends (NewsRootFragment).
     */
    private ArticlesActivity openFromFeed(String articleId) throws Exception {
        // The splash screen gets an empty intent; 3000 ms of settling lets it load the handshake
        // and the feed and start FeedActivity, which the next assertion checks.
        AppHost.launch(SplashActivity.class, new Intent());
        AppHost.settle(3000);
        assertEquals(FeedActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // ArticlesActivity is launched directly with the extras a feed tap sends: the article id
        // and the default feed from ApiConfig.
        final ArticlesActivity articles = AppHost.launch(ArticlesActivity.class, new Intent()
                .putExtra("ArticleId", articleId).putExtra("feed", ApiConfig.getDefaultFeed()));
        AppHost.settle(2000);
        return articles;
    }

    /**
     * Trims each text so it can be compared with textOf's trimmed output.
     */
    private static List<String> textsOf(List<String> shown) {
        final List<String> texts = new ArrayList<>();
        for (String text : shown) texts.add(text.trim());
        return texts;
    }

    /** Texts of the page the pager shows. */
    private static List<String> shownTexts(ViewPager pager) {
        final List<String> texts = new ArrayList<>();
        for (TextView view : textViews(shownPage(pager))) {
            // isShown is true only when the view and all its ancestors are visible, so hidden rows
            // are skipped; empty texts are skipped as well.
            if (view.isShown() && view.getText().length() > 0) texts.add(view.getText().toString().trim());
        }
        return texts;
    }

    /**
     * The pager lays its pages side by side, so the page on screen is the child whose left edge
     * equals the pager's scrollX; for example, with 1080-wide pages and scrollX 1080, it is the
     * child at left 1080. During a scroll no child matches, and AssertionError is thrown.
     */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    private static HtmlBodyViewHolder shownHtml(ViewPager pager) {
        return shownHtml(pager, "");
    }

    /** The text row of the shown page whose text has this part. */
    private static HtmlBodyViewHolder shownHtml(ViewPager pager, String part) {
        // Only rows the RecyclerView currently has attached are searched; a row scrolled out of
        // view is not found.
        final RecyclerView list = shownPage(pager).findViewById(R.id.articleList);
        for (int i = 0; i < list.getChildCount(); i++) {
            final RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof HtmlBodyViewHolder
                    && ((HtmlBodyViewHolder) holder).htmlView.getText().toString().contains(part)) {
                return (HtmlBodyViewHolder) holder;
            }
        }
        throw new AssertionError("no text row with " + part);
    }

    /**
     * Depth-first walk that puts the root before its children and collects every TextView,
     * including subclasses of TextView.
     */
    private static List<TextView> textViews(View root) {
        final List<TextView> found = new ArrayList<>();
        if (root instanceof TextView) found.add((TextView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(textViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The article as the server answers a search for its id. */
    private JsonObject article(String id) throws Exception {
        // A blocking HTTP call on the test thread; get(0) throws if the server's articles array is
        // empty.
        try (InputStream in = new URL(server.getBaseUrl() + "/search?issuer=rian&id=" + id).openStream()) {
            final String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("articles").get(0).getAsJsonObject();
        }
    }

    /** The plain text of the article's n-th text item. */
    private static String textOf(JsonObject article, int n) {
        int seen = 0;
        for (JsonElement item : article.getAsJsonArray("body")) {
            final JsonObject body = item.getAsJsonObject();
            // Because && short-circuits, seen counts only items of type "text", and seen++ == n
            // compares before incrementing, so n = 0 is the first text item; for body [image, text
            // "<p>A</p>", text "B"] with n = 1 the result is "B".
            if ("text".equals(body.get("type").getAsString()) && seen++ == n) {
                // Tags are stripped with a regular expression and the rest is trimmed; entities
                // such as &amp; stay as they are.
                return body.get("html").getAsString().replaceAll("<[^>]*>", "").trim();
            }
        }
        throw new AssertionError("no text item " + n);
    }
}
