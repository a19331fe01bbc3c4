package ru.belrolia.reader;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import newsapi.NewsApiServer;

/**
 * The start (README): runs the app under Robolectric against the stand-in news server. It starts
 * SplashActivity, or the activity named by -Dstart.activity, follows the screens the app opens,
 * prints the last screen's visible texts and writes its picture to -Dstart.png
 * (target/screen.png). Not part of the test run: its name is not a test class name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        final NewsApiServer server = AppHost.startServer();
        try {
            final String name = System.getProperty("start.activity", "ru.belrolia.reader.activity.SplashActivity");
            @SuppressWarnings("unchecked")
            final Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            final Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            Activity activity = AppHost.launch(cls, intent);
            AppHost.settle(3000);
            for (int hops = 0; hops < 3; hops++) {
                final Activity next = AppHost.launchNextStarted();
                if (next == null) {
                    break;
                }
                activity = next;
                AppHost.settle(3000);
            }
            System.out.println("== screen: " + activity.getClass().getName());
            for (String text : AppHost.visibleTexts(activity)) {
                System.out.println(text);
            }
            final String png = System.getProperty("start.png", "target/screen.png");
            AppHost.writePng(activity, png);
            System.out.println("== picture: " + png);
        } finally {
            server.stop();
        }
    }
}
