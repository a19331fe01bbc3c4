/*
 * Tests the comments screen and the code that loads and reacts to comments. Four of the five tests
 * start a server and force a fresh handshake before anything else. One test launches
 * CommentsActivity and reads its visible texts; the others call CommentStore,
 * CommentReactionThread, ReactionsParser and ReactionsViewHolder directly. Calls that work with
 * the database run on a worker thread that is joined before any assertion. The last test needs no
 * server: it binds a parsed reactions item to an inflated row.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ApiConfig;
import com.CommentReactionThread;
import com.CommentStore;
import com.ReactionsParser;
import com.ReactionsViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.CommentsResponse;
import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.data.reaction.ReactionUnit;

/**
 * The comments screen of an article (opened as the article's "discuss" button opens it), the
 * comment loads behind it, comment reactions and the article's reactions row.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {
    private NewsApiServer server;
    private CommentsActivity screen;

    @After
    public void tearDown() {
        if (screen != null) screen.finish();
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void showsTheArticlesComments() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        // Forcing a refresh makes the handshake come from this test's server before the screen
        // asks for comments.
        ApiConfig.fetchHandshake();

        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("ArticleId", "1001").putExtra("Issuer", "rian");
        screen = AppHost.launch(CommentsActivity.class, intent);
        AppHost.settle(2000);

        final List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("About time they fixed the date."));
        assertTrue(texts.toString(), texts.contains("From August, it says in the text."));
    }

    @Test
    public void topCommentsComeMostReactedFirstWithTheirReactions() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();

        // Asks for two top comments of article 1001 of issuer rian; c1 comes first as the most
        // reacted.
        final CommentsResponse top = CommentStore.fetchTopComments("rian", "1001", 2);
        final List<Comment> comments = top.getComments();
        assertEquals(2, comments.size());
        assertEquals("c1", comments.get(0).getId());
        // like 3 is the first of the six units (like, haha, wow, sad, angry, dislike)
        assertEquals(3, comments.get(0).getReactions().getReactionUnits().get(0).getNumber());
        assertEquals(6, comments.get(0).getReactions().getReactionUnits().size());
    }

    @Test
    public void loadedCommentsAreInTimeOrderAndAllHaveReactions() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();

        // The app loads comments off the main thread, as Room requires.
        final List<List<IComment>> result = new ArrayList<>();
        // Results are added to result on the worker thread and read only after join, which makes
        // the worker's writes visible to the test thread.
        final Thread worker = new Thread(() -> result.add(CommentStore.loadComments("rian", "1001", null).getComments()));
        worker.start();
        worker.join();

        final List<IComment> comments = result.get(0);
        // Three comments are loaded; c3 is third and is a reply to c2.
        assertEquals(3, comments.size());
        final Comment reply = (Comment) comments.get(2);
        assertEquals("c3", reply.getId());
        assertEquals("c2", reply.getParent().getId());
        // c3 came without reactions: it gets six units at zero.
        assertEquals(6, reply.getReactions().getReactionUnits().size());
        assertEquals(0, reply.getReactions().getReactionUnits().get(0).getNumber());
    }

    @Test
    public void aReactionSentToACommentIsCountedAndShownAsChosen() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();

        final List<List<IComment>> result = new ArrayList<>();
        final Thread worker = new Thread(() -> {
            // An empty third argument is passed to createItem, the same as in
            // reactionsRowShowsTheCounts.
            final ReactionsBodyItem item = ReactionsParser.INSTANCE.createItem("1001", "rian", "");
            // run() is called directly rather than start(), so the reaction is sent on the worker
            // before the comments are loaded again.
            new CommentReactionThread("rian", "1001", "c1", item, new ReactionUnit(10, 0, false)).run();
            result.add(CommentStore.loadComments("rian", "1001", null).getComments());
        });
        worker.start();
        worker.join();
        // Delivers the thread's events on the main thread: EventBus's main-thread poster waits for
        // them, and would stay waiting in the next test if the looper were reset first.
        AppHost.settle(200);

        // c1 is the first of the reloaded comments.
        final Comment c1 = (Comment) result.get(0).get(0);
        // The chosen unit (haha, 10) is moved to the end, marked as this user's.
        final ReactionUnit chosen = c1.getReactions().getReactionUnits().get(5);
        assertEquals(10, chosen.getType());
        assertEquals(1, chosen.getNumber());
        assertTrue(chosen.isOn());
    }

    @Test
    public void reactionsRowShowsTheCounts() {
        final Context context = RuntimeEnvironment.getApplication();
        // Inflated with no parent, which is enough for bind to fill in the numbers.
        final View row = LayoutInflater.from(context).inflate(R.layout.item_body_reactions, null);
        final ReactionsViewHolder holder = new ReactionsViewHolder(row);
        final ReactionsBodyItem item = ReactionsParser.INSTANCE.createItem("1001", "rian", "");
        // The JSON gives a count only for wow (7); bind must show it in the wow view's
        // reaction_number.
        ReactionsParser.INSTANCE.parseReactions("{\"reactions\":[{\"reaction\":\"wow\",\"count\":7}]}", item);

        holder.bind(item);

        final TextView wow = row.findViewById(R.id.reaction_wow).findViewById(R.id.reaction_number);
        assertEquals("7", wow.getText().toString());
    }
}
