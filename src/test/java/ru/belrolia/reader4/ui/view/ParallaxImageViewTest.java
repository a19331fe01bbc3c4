/*
 * Starts the local news API server, loads a sized PNG from it into a ParallaxImageView, and waits
 * until the callback receives both the image view and the decoded bitmap. tearDown stops the
 * server and clears the newsapi.url property, so the next test starts without either.
 */
package ru.belrolia.reader4.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader4.ui.View.ParallaxImageView;
import ru.belrolia.reader4.util.AppInitializer;

/**
 * The parallax image loads an article picture from the stand-in server into its image and hands the
 * bitmap to the article's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallaxImageViewTest {
    private NewsApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void loadedImageReachesTheCallback() throws Exception {
        server = AppHost.startServer();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppInitializer.initialize();
        final ParallaxImageView view = new ParallaxImageView(activity, null, 0);
        activity.setContentView(view);
        // Slot 0 receives the view the callback reports and slot 1 the bitmap; an array lets the
        // lambda store values the test reads afterwards.
        final Object[] loaded = new Object[2];

        view.loadImage(server.getBaseUrl() + "/images/rian/p1001.png?w=64&h=48", (View image, Bitmap bitmap) -> {
            loaded[0] = image;
            loaded[1] = bitmap;
        });
        // Polls at most 50 times with settle(100) each, stopping as soon as the bitmap arrives,
        // because the load finishes asynchronously.
        for (int i = 0; i < 50 && loaded[1] == null; i++) AppHost.settle(100);

        assertSame(view.imageView, loaded[0]);
        assertNotNull(loaded[1]);
        // The URL asks for w=64, and the decoded bitmap's width must match it.
        assertEquals(64, ((Bitmap) loaded[1]).getWidth());
    }
}
