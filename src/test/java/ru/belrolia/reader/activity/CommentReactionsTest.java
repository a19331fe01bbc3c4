/*
 * One test checks that reacting to a comment from its sheet updates the count on the comments
 * screen: a signed-in reader opens the comments of article 1001, taps a comment's row, touches the
 * laugh reaction, and the count in that row goes from 3 to 4 while the sheet closes. rowOf and
 * find locate the row by the comment's exact text, searching from the window's decor view; count
 * reads its number. touch sends a down and an up MotionEvent instead of calling performClick.
 * tearDown resets the login token, finishes the screen, stops the server and clears the
 * newsapi.url property.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ApiConfig;
import com.RatingPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;

/**
 * A reaction chosen on a comment of the comments screen, from the sheet a tap on the comment opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentReactionsTest {
    private NewsApiServer server;
    private CommentsActivity screen;

    @After
    public void tearDown() {
        // The token set by the test is replaced here so the next test does not start signed in
        // with it.
        RatingPrefs.setLoginToken("");
        if (screen != null) screen.finish();
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void reactionChosenOnACommentIsSentAndItsCountChanges() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();
        // Signed in: this server lets only signed-in readers react to comments.
        RatingPrefs.setLoginToken("reader-token");
        screen = AppHost.launch(CommentsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("ArticleId", "1001").putExtra("Issuer", "rian"));
        AppHost.settle(2000);
        // The comment's count before the reaction; the row is looked up again after the change
        // instead of being kept.
        assertEquals("3", count(rowOf(screen, "About time they fixed the date.")));

        rowOf(screen, "About time they fixed the date.").findViewById(R.id.item_comment_body_layout).performClick();
        AppHost.settle(300);
        // The tap on the comment body must have opened this sheet.
        final Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        touch(sheet.findViewById(R.id.reaction_laugh));
        AppHost.settle(2000);

        // Choosing a reaction closes the sheet and raises the count by one, from 3 to 4.
        assertFalse(sheet.isShowing());
        assertEquals("4", count(rowOf(screen, "About time they fixed the date.")));
    }

    /**
     * Reads the number shown in the row's item_comment_general_like_number_text_view.
     */
    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.item_comment_general_like_number_text_view)).getText().toString();
    }

    /** A finger put down on the view and lifted. */
    private static void touch(View view) {
        final Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // Both events share the same down time, and the up event comes 100 ms later, so they form
        // one short tap with no meta keys held.
        final long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }

    /** The comment row showing this text. */
    private static View rowOf(CommentsActivity activity, String text) {
        // Walks up from the matching TextView until the parent is a RecyclerView, so the result is
        // the list's item view for that comment; with no match it fails and lists the visible
        // texts.
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no row " + text + " in " + AppHost.visibleTexts(activity));
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Depth-first; returns the first TextView whose text equals the given text exactly, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
