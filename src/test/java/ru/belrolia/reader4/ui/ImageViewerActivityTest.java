/*
 * Launches ImageViewerActivity with one Media pointing at a PNG on the local news server, and
 * waits for its drawable to load. It then feeds raw touch events to shadowView: a drag from y=100
 * to y=1500 must not close the viewer while the finger is down, and only the release closes it.
 */
package ru.belrolia.reader4.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader4.data.article.Media;

/**
 * The older image viewer, started with its pictures: it shows the first one, and dragging it far
 * from the centre closes the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    private NewsApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void showsThePictureAndADragAwayClosesIt() throws Exception {
        server = AppHost.startServer();
        final ArrayList<Media> medias = new ArrayList<>();
        final String url = server.getBaseUrl() + "/images/rian/p6001a.png";
        medias.add(new Media("p6001a", "rian", url, url, 10, null, null, null, url, 320, 240, null));
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putExtra("mDatas", medias);
        final ImageViewerActivity viewer = AppHost.launch(ImageViewerActivity.class, intent);
        AppHost.settle(2000);
        // shadowView holds a drawable only once the picture has been loaded.
        assertNotNull(viewer.shadowView.getDrawable());

        touch(viewer, MotionEvent.ACTION_DOWN, 100);
        // The finger moves 1400 px down from where it touched, and the viewer must stay open while
        // the drag goes on.
        touch(viewer, MotionEvent.ACTION_MOVE, 1500);
        AppHost.settle(200);
        assertFalse(viewer.isFinishing());
        touch(viewer, MotionEvent.ACTION_UP, 1500);
        // The release far from the centre finishes the viewer at once, with no settle in between.
        assertTrue(viewer.isFinishing());
    }

    private static void touch(ImageViewerActivity viewer, int action, float y) {
        final long now = SystemClock.uptimeMillis();
        // Each event uses the current uptime as both its down time and event time, with x fixed at
        // 100 and meta state 0.
        viewer.shadowView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }
}
