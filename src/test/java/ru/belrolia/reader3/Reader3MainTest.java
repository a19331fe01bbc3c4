/*
 * Walks reader3's startup. ActivityStart loads the handshake through Loader.Self(), and the intent
 * it records is used to build ActivityMain, whose genre state lives in the static Vova.GenresData
 * and whose article list sits inside a PullToRefresh. The default genre's first article is
 * checked, then SelectId switches genre and the current genre, header and list are checked again.
 */
package ru.belrolia.reader3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import newsapi.NewsApiServer;
import rianvova.PullToRefresh;
import rianvova.Vova;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.activity.ActivityStart;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataArticle;

/**
 * The oldest version on its framework replacement: ActivityStart, started by its intent, loads the
 * handshake from the stand-in server and opens ActivityMain, which shows the genres, the articles
 * of the default one, and switches genre.
 */
@RunWith(RobolectricTestRunner.class)
public class Reader3MainTest {
    private NewsApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    static String FirstTitle(ActivityMain main) {
        ListView list = ((PullToRefresh) main.findViewById(R.id.listView_main)).getListView();
        // Returns null for an empty list, so an empty genre fails the title assertion instead of
        // throwing.
        return list.getAdapter().getCount() == 0 ? null : ((DataArticle) list.getAdapter().getItem(0)).title;
    }

    @Test
    public void showsTheGenresAndTheirArticlesAndSwitchesGenre() throws Exception {
        server = AppHost.startServer();
        AppHost.launch(ActivityStart.class, new Intent());
        Intent next = null;
        // Polls up to 100 times 100 ms, since ActivityStart may need several rounds of work before
        // it records ActivityMain's intent; next stays null if it never does.
        for (int i = 0; i < 100 && next == null; i++) {
            AppHost.settle(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertNotNull(Loader.Self().GetHandshake());

        ActivityMain main = AppHost.launch(ActivityMain.class, next);
        AppHost.settle(2000);
        assertEquals("Important", Vova.GenresData.GetCurrentGenre().GetName());
        assertTrue(Vova.GenresData.GetGenre("Science") != null);
        assertEquals("City council sets the date of the autumn vote", FirstTitle(main));

        // Genres are selected by lower-case id; the header then shows the name in upper case.
        main.SelectId("sport");
        AppHost.settle(2000);
        assertEquals("Sport", Vova.GenresData.GetCurrentGenre().GetName());
        assertEquals("SPORT", ((android.widget.TextView) main.findViewById(R.id.text_mainname)).getText().toString());
        assertEquals("Dolmir Rovers win the cup final", FirstTitle(main));
    }
}
