/*
 * Exercises ApiEngineHelper's storage of settings, article blocks, favourites and opened marks.
 * setUp gives each test a new helper, and building a second one in mid-test stands for a restart,
 * so only what the helper committed is expected to be read back. BLOCK holds two articles and a
 * nextPage link; saveArticlesResult stores it under the key "s1f1b1", and the short, full,
 * single-article and favourite queries read it back under that key.
 */
package ru.belrolia.reader4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.event.favorite.FavoriteBundle;

/**
 * The native engine through the app's own ApiEngineHelper. A new ApiEngineHelper starts the engine
 * again from the files of this test's application.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiEngineHelperTest {

    /** An article block as the news API sends it. */
    private static final String BLOCK = "{\"nextPage\":\"http://127.0.0.1/articles?offset=2\",\"articles\":["
            + "{\"id\":\"a1\",\"issuer\":\"rian\",\"type\":\"text\",\"title\":\"First\",\"body\":[],"
            + "\"cover\":{\"id\":\"m1\",\"issuer\":\"rian\",\"type\":10}},"
            + "{\"id\":\"a2\",\"issuer\":\"rian\",\"type\":\"text\",\"title\":\"Second\"}]}";

    private Context context;
    private ApiEngineHelper engine;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        engine = new ApiEngineHelper();
    }

    @Test
    public void committedValueIsReadAfterRestart() {
        // Font size and editions are put before commitDutyValues, theme after it; after the
        // restart only the first two must read back.
        engine.putIntValue("settings_font_size", 120);
        engine.putStringValue("settings_selected_editions", "en");
        engine.commitDutyValues();
        engine.putIntValue("settings_theme", 1);

        engine = new ApiEngineHelper();

        // The default 100 differs from the stored 120, so the check proves the value came from the
        // stored setting.
        assertEquals(120, engine.getIntValue("settings_font_size", 100));
        assertEquals("en", engine.getStringValue("settings_selected_editions", ""));
        // settings_theme was put after the commit, so the restarted helper must fall back to the
        // default 0.
        assertEquals(0, engine.getIntValue("settings_theme", 0));
    }

    @Test
    public void savedBlockIsReadBackAsArticles() {
        // saveArticlesResult returns 0 here, which the test takes as a successful save of both
        // articles.
        assertEquals(0, engine.saveArticlesResult("s1f1b1", "s1", "f1", "b1", 0, "desc", 20, "Block", BLOCK, 1));

        ArticleBundle shortBundle = engine.getShortArticles("s1f1b1");
        assertEquals("f1", shortBundle.getFeedId());
        assertEquals(2, shortBundle.getList().size());
        ArticleShort first = (ArticleShort) shortBundle.getList().get(0);
        assertEquals("a1", first.getId());
        assertEquals("First", first.getTitle());
        // The block id b1 comes from the saveArticlesResult argument, since BLOCK's articles carry
        // no block field.
        assertEquals("b1", first.getBlock().getId());
        assertEquals("m1", first.getCover().getId());
        // True because BLOCK has a nextPage link.
        assertTrue(shortBundle.isNextPage());

        // Index 1 of the full list is the second article of BLOCK.
        ArticleBundle fullBundle = engine.getArticlesFullFromCache(context, "s1f1b1");
        assertEquals("Second", ((ArticleFull) fullBundle.getList().get(1)).getTitle());
        assertEquals("a2", engine.getOneArticle(context, "rian", "a2").getId());
    }

    @Test
    public void nextPageFollowsTheCachedArticlesUntilTheLastPage() {
        // Registers the block's own URL, which the next-page URL is built from.
        engine.updateBlock("s1f1b1", "http://127.0.0.1/articles?lists=x", "Block", null, 1, 0, 0, null, null, 2);
        engine.saveArticlesResult("s1f1b1", "s1", "f1", "b1", 0, "desc", 2, "Block", BLOCK, 1);
        // The expected URL is the registered one with "&offset=2" appended, matching the two
        // articles cached so far.
        assertEquals("http://127.0.0.1/articles?lists=x&offset=2", engine.getNextPageBlockUrl("s1f1b1", null));

        // This page has no nextPage link, so it is the last one.
        engine.saveArticlesResult("s1f1b1", "s1", "f1", "b1", 0, "desc", 2, "Block",
                "{\"articles\":[{\"id\":\"a3\",\"issuer\":\"rian\",\"title\":\"Third\"}]}", 3);

        // The one new article is added to the two already cached: 2 + 1 = 3, and with no nextPage
        // there is no next URL.
        assertEquals(3, engine.getShortArticles("s1f1b1").getList().size());
        assertFalse(engine.getShortArticles("s1f1b1").isNextPage());
        assertNull(engine.getNextPageBlockUrl("s1f1b1", null));
    }

    @Test
    public void favouriteIsAddedListedCountedAndRemoved() {
        engine.saveArticlesResult("s1f1b1", "s1", "f1", "b1", 0, "desc", 20, "Block", BLOCK, 1);
        // The count is taken first and the checks compare with it, so favourites already in the
        // engine's files do not matter.
        final int before = engine.getFavoriteArticlesCount(context);

        assertTrue(engine.addFavoriteChecked(context, "rian", "a1"));
        assertTrue(engine.isArticleFavorite(context, "rian", "a1"));
        assertEquals(before + 1, engine.getFavoriteArticlesCount(context));
        FavoriteBundle favorites = (FavoriteBundle) engine.getFavoriteArticlesFullList(context, new FavoriteBundle());
        assertEquals("First", ((ArticleFull) favorites.getList().get(0)).getTitle());

        assertTrue(engine.removeFavoriteChecked(context, "rian", "a1"));
        assertFalse(engine.isArticleFavorite(context, "rian", "a1"));
        assertEquals(before, engine.getFavoriteArticlesCount(context));
    }

    @Test
    public void openedArticleReadsAsOpened() {
        // The mark is set and committed, then a new helper must still see it.
        assertFalse(engine.isOpenedArticle(context, "a1"));
        engine.setArticleAsOpened(context, "a1");
        engine.commitOpenedArticle(context);

        engine = new ApiEngineHelper();

        assertTrue(engine.isOpenedArticle(context, "a1"));
    }
}
