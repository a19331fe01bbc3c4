package ru.belrolia.reader3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import newsapi.NewsApiServer;
import rianvova.PullToRefresh;
import rianvova.ThreadTransanction;
import rianvova.Vova;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.data.DataArticle;

/**
 * The oldest version's list screen on its framework replacement: the loader takes the handshake
 * from the stand-in server, ActivityMain shows the feed of the default genre and switches genre.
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
        return list.getAdapter().getCount() == 0 ? null : ((DataArticle) list.getAdapter().getItem(0)).title;
    }

    @Test
    public void showsTheGenresAndTheirArticlesAndSwitchesGenre() throws Exception {
        server = AppHost.startServer();
        ThreadTransanction.execute("start", new ThreadTransanction.ThreadRunnable<Object>() {
            @Override
            public Object run() {
                Loader.Start();
                return null;
            }
        });
        for (int i = 0; i < 50 && (Loader.Self() == null || Loader.Self().GetHandshake() == null); i++) AppHost.settle(100);
        assertNotNull(Loader.Self().GetHandshake());

        ActivityMain main = AppHost.launch(ActivityMain.class, new Intent());
        AppHost.settle(2000);
        assertEquals("Important", Vova.GenresData.GetCurrentGenre().GetName());
        assertTrue(Vova.GenresData.GetGenre("Science") != null);
        assertEquals("City council sets the date of the autumn vote", FirstTitle(main));

        main.SelectId("sport");
        AppHost.settle(2000);
        assertEquals("Sport", Vova.GenresData.GetCurrentGenre().GetName());
        assertEquals("SPORT", ((android.widget.TextView) main.findViewById(R.id.text_mainname)).getText().toString());
        assertEquals("Dolmir Rovers win the cup final", FirstTitle(main));
    }
}
