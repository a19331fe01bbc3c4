package ru.belrolia.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import newsapi.NewsApiServer;

/**
 * Does the host's part for the start and the tests: the stand-in news server on a loopback port
 * (the app reaches it through the newsapi.url setting), starting activities as the system would,
 * running the main looper until the screen settles, and reading what a screen shows.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Every server of one JVM listens on the port the first one got: the app keeps the handshake it
     * loaded (and the URLs in it) for the whole process, as it would on a device.
     */
    public static NewsApiServer startServer() throws IOException {
        final NewsApiServer server = new NewsApiServer(Integer.getInteger("newsapi.port", 0));
        server.start();
        System.setProperty("newsapi.port", String.valueOf(URI.create(server.getBaseUrl()).getPort()));
        System.setProperty("newsapi.url", server.getBaseUrl());
        return server;
    }

    /**
     * Runs the main looper, letting background work come back to it, for about the given time.
     */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        do {
            // The looper's clock moves with the time waited, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        return controller.get();
    }

    /**
     * The activity that the app asked the system to start next, started, or null.
     */
    @SuppressWarnings("unchecked")
    public static Activity launchNextStarted() throws ClassNotFoundException {
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        final Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(cls, next);
    }

    public static List<String> visibleTexts(Activity activity) {
        final List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static void writePng(Activity activity, String path) throws IOException {
        final View root = activity.getWindow().getDecorView();
        final int width = root.getWidth() > 0 ? root.getWidth() : 480;
        final int height = root.getHeight() > 0 ? root.getHeight() : 800;
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
