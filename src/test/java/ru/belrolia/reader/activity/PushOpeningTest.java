package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ApiConfig;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;

/**
 * A tapped article push, handed to the handler the app registers with the push SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PushOpeningTest {
    private NewsApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void articlePushOpensTheArticleWhenNothingIsLoaded() throws Exception {
        server = AppHost.startServer();
        // As after a cold start by the push: no handshake loaded yet.
        ApiConfig.clearHandshake();

        registeredHandler().notificationOpened(new OSNotificationOpenedResult(new OSNotification(
                new JSONObject("{\"type\":\"article\",\"article_id\":\"1002\",\"issuer\":\"rian\"}"))));
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        final ArticleActivity article = AppHost.launch(ArticleActivity.class, next);
        AppHost.settle(3000);

        assertTrue(ApiConfig.isHandshakeLoaded());
        assertTrue(AppHost.visibleTexts(article).toString(),
                AppHost.visibleTexts(article).contains("Night trams return to the old town"));
    }

    /** What the app gave the push SDK when it started (the SDK keeps it to itself). */
    private static OneSignal.OSNotificationOpenedHandler registeredHandler() throws Exception {
        final Field field = OneSignal.class.getDeclaredField("openedHandler");
        field.setAccessible(true);
        return (OneSignal.OSNotificationOpenedHandler) field.get(null);
    }
}
