/*
 * Drives the comments screen through the CommentsFragment's public fields, in an order the test
 * depends on: the reader must sign in before anything can be sent, the reply is made to the
 * comment posted just before it, and the report comes last. The test forces a fresh handshake and
 * clears the login token, so the first send brings up the login prompt. After the prompt's login
 * succeeds and the prompt is removed, send posts each text and waits for the list to update.
 * chooseAction opens the sheet of a comment and taps an action by its label through click.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ApiConfig;
import com.CommentsFragment;
import com.DataManagementView;
import com.RatingPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.data.comment.IComment;

/**
 * Comments of an article against the stand-in server: signing in from the comments' login
 * prompt, a comment and a reply posted with the token and pushed back to the list by the chat
 * socket, and a report sent with the token.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPostingTest {
    private NewsApiServer server;
    private CommentsActivity screen;

    @After
    public void tearDown() {
        // The screen is finished before the server stops, so nothing on it is still waiting for an
        // answer from the server.
        if (screen != null) screen.finish();
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void signedInUserPostsACommentAndAReplyThatTheChatBringsToTheList() throws Exception {
        server = AppHost.startServer();
        // Forcing a refresh makes fetchHandshake ask this test's server instead of reusing an
        // earlier answer.
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();
        // With a null token the reader is signed out, so the first tap on send shows the login
        // prompt instead of posting.
        RatingPrefs.setLoginToken(null);
        screen = AppHost.launch(CommentsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("ArticleId", "1001").putExtra("Issuer", "rian"));
        AppHost.settle(2000);
        // The fragment was added under its class name as the tag, so that name finds it.
        final CommentsFragment fragment = (CommentsFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(CommentsFragment.class.getName());

        // Signed out, sending asks to sign in; the prompt goes once the profile is in.
        fragment.sendButton.performClick();
        final DataManagementView prompt = fragment.loginPromptView;
        assertNotNull(prompt.getParent());
        ((EditText) prompt.findViewById(R.id.email_text_input)).setText("nadia@example.org");
        ((EditText) prompt.findViewById(R.id.password_text_input)).setText("nadia-secret");
        prompt.findViewById(R.id.personal_office_login_text).performClick();
        AppHost.settle(1500);
        assertNull(prompt.getParent());

        // After the prompt is gone, the fragment's container must hold exactly one child.
        assertEquals(1, fragment.container.getChildCount());

        send(fragment, "Count me in for the debate.");
        // A new comment is appended to the end of comments, with the nickname of the profile that
        // has just signed in.
        final Comment mine = (Comment) fragment.comments.get(fragment.comments.size() - 1);
        assertEquals("Count me in for the debate.", mine.getBody());
        assertEquals("Nadia", mine.getUser().getNickname());
        // Scrolling to the last position binds its row, so the text can appear among the visible
        // texts; the assertion message lists those texts.
        fragment.commentsList.scrollToPosition(fragment.comments.size() - 1);
        AppHost.settle(200);
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("Count me in for the debate."));

        // Tapping the comment offers Reply; the reply names it as its parent.
        chooseAction(fragment, fragment.comments.size() - 1, "Reply");
        send(fragment, "And bring a friend.");
        final IComment last = fragment.comments.get(fragment.comments.size() - 1);
        assertEquals("And bring a friend.", ((Comment) last).getBody());
        // The reply's parent is the comment posted above, compared by id.
        assertEquals(mine.getId(), ((Comment) last).getParent().getId());

        chooseAction(fragment, 0, "Report");
        AppHost.settle(1000);
        // A successful report shows the comments_report_message_label string as the latest toast.
        assertEquals(screen.getString(R.string.comments_report_message_label), ShadowToast.getTextOfLatestToast());
    }

    private static void send(CommentsFragment fragment, String text) {
        fragment.messageEditText.setText(text);
        fragment.sendButton.performClick();
        // 2000 ms covers the post and the list update that follows it.
        AppHost.settle(2000);
    }

    private static void chooseAction(CommentsFragment fragment, int position, String action) {
        // Scrolling first matters: findViewHolderForAdapterPosition returns null for a position
        // with no bound row.
        fragment.commentsList.scrollToPosition(position);
        AppHost.settle(200);
        fragment.commentsList.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_comment_body_layout).performClick();
        // Tapping the comment body opens a sheet, which is the most recent dialog.
        final Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.getWindow().getDecorView(), action);
        AppHost.settle(200);
    }

    /**
     * Depth-first search for the first TextView whose text equals the label exactly; contentEquals
     * compares content, so styled text matches too. It returns performClick's result and false
     * when nothing matches, and chooseAction ignores that result, so a missing action shows up
     * only in later assertions.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
