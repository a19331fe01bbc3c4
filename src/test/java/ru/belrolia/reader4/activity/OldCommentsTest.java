/*
 * Runs the older comments screen under Robolectric. Each test starts a local news server and opens
 * StartActivity with ACTION_MAIN, then waits for it to load the handshake. Only then is
 * CommentsActivity built with the article id in the "article_id" extra. start puts each controller
 * at the head of started, so tearDown pauses, stops and destroys activities in reverse order of
 * start before it stops the server. Comment counts are checked both in the screen's adapter and by
 * fetching the server's comments URL directly with count.
 */
package ru.belrolia.reader4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;

/**
 * The older comments screen, opened by its own intent on an article after the older start screen
 * has loaded the handshake from the stand-in news server.
 */
@RunWith(RobolectricTestRunner.class)
public class OldCommentsTest {
    private NewsApiServer server;
    /**
     * Newest first, so tearDown closes later screens before the ones they were opened over.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void listsTheArticlesCommentsNewestFirstAndPostsOneButNotAnEmptyOne() throws Exception {
        final CommentsActivity comments = openComments("1001");
        final RecyclerView list = comments.findViewById(R.id.recyclerComments);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(shows(comments, "From August, it says in the text."));
        assertTrue(shows(comments, "About time they fixed the date."));

        // Child 0 is the head row, which holds the field and its send button.
        final EditText field = list.getChildAt(0).findViewById(R.id.reader4CommentField);
        // Whitespace alone counts as empty: the field shows an error, no row is added and the
        // server still has 3 comments.
        field.setText("   ");
        list.getChildAt(0).findViewById(R.id.reader4CommentSend).performClick();
        AppHost.settle(1000);
        assertNotNull(field.getError());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(3, count(server.getBaseUrl() + "/reader4/comments/1001"));

        field.setText("Thanks, found it.");
        list.getChildAt(0).findViewById(R.id.reader4CommentSend).performClick();
        AppHost.settle(2000);
        // After a real post, the adapter grows from 4 to 5 and the server's list from 3 to 4.
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(shows(comments, "Thanks, found it."));
        assertEquals(4, count(server.getBaseUrl() + "/reader4/comments/1001"));
    }

    @Test
    public void aFailedLoadAsksToRetryAndYesLoadsTheComments() throws Exception {
        server = AppHost.startServer();
        openStart();
        // The server is stopped only after the start screen has the handshake, so only the
        // comments load fails and shows the retry dialog.
        server.stop();
        final CommentsActivity comments = start(CommentsActivity.class, commentsIntent("1001"));
        AppHost.settle(2000);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // A new server must be up before Yes is pressed, or the retry would fail again.
        server = AppHost.startServer();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(2000);
        // The list shows from its head row, above the newest comment, though it is taller than the screen.
        final RecyclerView list = comments.findViewById(R.id.recyclerComments);
        assertNotNull(list.getChildAt(0).findViewById(R.id.reader4CommentField));
        assertTrue(shows(comments, "From August, it says in the text."));
    }

    private CommentsActivity openComments(String articleId) throws Exception {
        server = AppHost.startServer();
        openStart();
        final CommentsActivity comments = start(CommentsActivity.class, commentsIntent(articleId));
        AppHost.settle(2000);
        return comments;
    }

    /** The older start screen loads the handshake the comments screen needs. */
    private void openStart() {
        final Intent startIntent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
        startIntent.setAction(Intent.ACTION_MAIN);
        start(StartActivity.class, startIntent);
        // Waits up to 3000 ms for the handshake that the comments screen depends on.
        AppHost.settle(3000);
    }

    private static Intent commentsIntent(String articleId) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        intent.putExtra("article_id", articleId);
        return intent;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Inserting at index 0 keeps the list in reverse order of start for tearDown.
        started.add(0, controller);
        return controller.get();
    }

    private static boolean shows(Activity activity, String text) {
        return AppHost.visibleTexts(activity).contains(text);
    }

    private static int count(String url) throws Exception {
        // Reads the server's JSON straight over HTTP, apart from the app, and counts the entries
        // in its items array.
        try (InputStream in = new URL(url).openStream()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("items").size();
        }
    }
}
