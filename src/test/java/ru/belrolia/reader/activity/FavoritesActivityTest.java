/*
 * Makes two independent checks. The first caches an article block, marks article f1 of issuer rian
 * as a favourite, fires the feed menu's favourites listener and launches the activity that the
 * listener asked for, expecting the cached title on screen. The second writes two search queries
 * through the Room DAO on a worker thread and reads them back in order.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.FavoritesClickListener;
import com.SearchSuggestionDao;
import com.SearchSuggestionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.AppHost;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.reaction.ReactionsDatabase;

/**
 * The favourites screen, opened as the feed's menu opens it, and the saved search queries that the
 * search screen offers as suggestions.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    /**
     * A one-article block whose issuer and id match the addFavoriteChecked call below, so the
     * favourite refers to this cached article.
     */
    private static final String BLOCK = "{\"articles\":["
            + "{\"id\":\"f1\",\"issuer\":\"rian\",\"type\":\"text\",\"title\":\"Kept for later\"}]}";

    @Test
    public void showsTheFavouriteArticles() {
        final Context context = RuntimeEnvironment.getApplication();
        final ApiEngineHelper engine = ApiEngineHelper.getInstance();
        // The article is cached before it is favourited, and asserting the add makes a failure
        // stop the test here rather than at an empty screen.
        engine.saveArticlesResult("s9f9b9", "s9", "f9", "b9", 0, "desc", 20, "Block", BLOCK, 1);
        assertTrue(engine.addFavoriteChecked(context, "rian", "f1"));

        // Passing null works only while onClick does not read its view argument.
        new FavoritesClickListener().onClick(null);
        AppHost.settle(200);
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FavoritesActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric records the intent without starting it, so the test launches the activity
        // itself with that intent.
        final FavoritesActivity screen = AppHost.launch(FavoritesActivity.class, next);
        AppHost.settle(1000);
        // The visible texts become the failure message, which shows what the screen held instead.
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("Kept for later"));
    }

    @Test
    public void savedSearchQueriesAreReadBack() throws Exception {
        final SearchSuggestionDao dao = ReactionsDatabase.Companion
                .getDatabase(RuntimeEnvironment.getApplication()).getSearchSuggestionDao();
        // Carries the worker's result out of the lambda, whose captured locals must be effectively
        // final.
        final List<List<SearchSuggestionEntity>> result = new ArrayList<>();
        // The search screen reads and writes its history off the main thread, as Room requires.
        final Thread worker = new Thread(() -> {
            dao.insert(new SearchSuggestionEntity(0, "economy"));
            dao.insert(new SearchSuggestionEntity(1, "sport"));
            result.add(dao.getAllQueries());
        });
        worker.start();
        // join waits for the worker to finish, which also makes its write to result visible to
        // this thread.
        worker.join();

        // If the worker threw, result is empty and get(0) fails here.
        final List<SearchSuggestionEntity> queries = result.get(0);
        assertEquals(2, queries.size());
        // The second element must be the sport row, so the test expects getAllQueries to return
        // rows in id order and the entity to compare equal by its fields.
        assertEquals(new SearchSuggestionEntity(1, "sport"), queries.get(1));
    }
}
