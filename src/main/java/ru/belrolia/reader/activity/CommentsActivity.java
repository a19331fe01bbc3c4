/*
 * Screen that shows the comments of one article and receives new ones over a WebSocket. onCreate
 * takes the article id and issuer from the saved state or the launching intent's extras and
 * finishes early if either is missing; otherwise it themes the toolbar and opens the socket.
 * onResume places the comments fragment with the same arguments. The socket listener announces
 * joining when the opening message arrives, hands each later message to CommentStore and posts the
 * refreshed comment list as an event. onDestroy announces leaving and closes the socket. Closing
 * goes through the event bus, which the activity joins in onCreate and leaves in onDestroy.
 */
package ru.belrolia.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.CommentsFragment;
import com.PostEventClickListener;
import com.DeprecatedAppHelper;
import com.ApiConfig;
import com.ThemeColors;
import com.EventBusManager;
import com.CommentStore;
import com.CrashReporter;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.comment.IComment;
import ru.belrolia.reader4.event.comments.CloseComments;
import ru.belrolia.reader4.event.comments.IncomingChatCommentResult;
import ru.belrolia.reader4.event.settings.DoSettingsOnActivityResult;

public class CommentsActivity extends BaseActivity {
    /**
     * Inserted as-is, without quotes, as obj_id in the join and leave messages.
     */
    public String articleId;
    /**
     * Written into saved state and fragment arguments only when non-null.
     */
    public String title;
    public String issuer;
    public View settingsContainer;
    public int theme;
    public Toolbar toolbar;

    public OkHttpClient httpClient;
    public WebSocket webSocket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }

        toolbar = findViewById(R.id.toolbar);
        settingsContainer = findViewById(R.id.container_settings);

        // With no saved state, the intent extras serve as the bundle, so both paths read the same
        // ArticleId and Issuer keys.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            savedInstanceState = getIntent().getExtras();
        }

        // Each failed check records a non-fatal exception and finishes before connectChat runs, so
        // webSocket stays null and leaveChat in onDestroy sends nothing.
        if (savedInstanceState == null) {
            CrashReporter.recordException(new IllegalArgumentException("Bundle may not be null"));
            finish();
            return;
        }

        if (TextUtils.isEmpty(savedInstanceState.getString("ArticleId"))) {
            CrashReporter.recordException(new IllegalArgumentException("'ARTICLE_ID' may not be null"));
            finish();
            return;
        }

        if (TextUtils.isEmpty(savedInstanceState.getString("Issuer"))) {
            CrashReporter.recordException(new IllegalArgumentException("'ARTICLE_ISSUER' may not be null in "));
            finish();
            return;
        }

        this.articleId = savedInstanceState.getString("ArticleId");
        this.issuer = savedInstanceState.getString("Issuer");

        toolbar.setTitle(R.string.comments_activity_bar_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The navigation button posts CloseComments, which onEventMainThread handles by finishing.
        toolbar.setNavigationOnClickListener(new PostEventClickListener<>(CloseComments.class));

        // The theme is read once here, and this class applies it only in the two calls below.
        this.theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);

        findViewById(R.id.activity_progress_view).setVisibility(View.GONE);
        applyToolbarTheme(this.theme);
        applyContainerTheme(this.theme);

        connectChat();
    }

    @Override
    public void onDestroy() {
        // Runs before unregistering and before super.onDestroy, while the activity still holds its
        // socket reference.
        leaveChat();

        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the same keys that onCreate validates, so a recreated activity passes the same
        // checks.
        if (outState != null) {
            outState.putString("ArticleId", articleId);
            outState.putString("Issuer", issuer);
            if (title != null) {
                outState.putString("Title", title);
            }
        }
    }

    /**
     * Releasing the back key finishes directly and consumes the event, so the superclass handling
     * is not reached.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded as an event before the superclass handling runs, so any
        // subscriber can act on it.
        new DoSettingsOnActivityResult(requestCode, resultCode, data).post();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds the fragment only when none with its tag exists, so a fragment restored after
        // recreation is kept.
        if (!isSettingsFragmentShown()) {
            showSettingsFragment();
        }

        DeprecatedAppHelper.scheduleDeprecatedDialog(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CloseComments event) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void showSettingsFragment() {
        // Commits only while resumed, because committing after the state has been saved would
        // throw. The fragment gets the same keys as the activity state, replaces whatever the
        // container holds and is tagged with its class name so isSettingsFragmentShown can find
        // it.
        if (isResumedState()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new CommentsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ArticleId", articleId);
            bundle.putString("Issuer", issuer);
            if (title != null) {
                bundle.putString("Title", title);
            }
            fragment.setArguments(bundle);
            ft.replace(R.id.container_settings, fragment, CommentsFragment.class.getName());
            ft.setTransition(4099);
            ft.commit();
        }
    }

    public final boolean isSettingsFragmentShown() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CommentsFragment.class.getName());
        return fragment != null;
    }

    /**
     * Creates a new client on each call. If the source URL lookup returns null, no socket is
     * opened and webSocket is left unchanged.
     */
    public final void connectChat() {
        httpClient = new OkHttpClient();
        String url = ApiConfig.getSourceUrl(220);

        if (url != null) {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            WebSocketListener listener = new ChatSocketListener();
            webSocket = httpClient.newWebSocket(request, listener);
        }
    }

    /**
     * Sends the leave message and then closes with the normal-closure code 1000 and no reason.
     * Does nothing when no socket was opened.
     */
    public final void leaveChat() {
        if (webSocket != null) {
            String userLeftRequest = String.format("[{\"type\":\"chat_user_left\",\"message\":{\"obj_id\":%s,\"lang\":\"rus\",\"project\":\"ria.ru\"}}]",
                                                   articleId);

            webSocket.send(userLeftRequest);
            webSocket.close(1000, null);
        }
    }

    public final void applyContainerTheme(int theme) {
        if (settingsContainer != null) {
            settingsContainer.setBackgroundColor(ThemeColors.getBackgroundColor(this, theme));
        }
    }

    public final void applyToolbarTheme(int theme) {
        if (toolbar == null) {
            return;
        }

        toolbar.setBackgroundColor(ThemeColors.getToolbarColor(getApplicationContext(), theme));
        ThemeColors.applyStatusBarTheme(this, theme);
    }

    /**
     * OkHttp invokes these callbacks on its own threads. The listener only sends frames and posts
     * events and never touches views.
     */
    public final class ChatSocketListener extends WebSocketListener {
        @Override public void onOpen(WebSocket webSocket, Response response) {}

        @Override public void onMessage(WebSocket webSocket, String text) {
            // "o" opens the session: announce joining the article's chat
            if (text.equals("o")) {
                String userJoinRequest = String.format("[{\"type\":\"chat_user_join\",\"message\":{\"obj_id\":%s,\"lang\":\"rus\",\"project\":\"ria.ru\"}}]",
                                                       getArticleId(CommentsActivity.this));

                getWebSocket(CommentsActivity.this).send(userJoinRequest);
            } else if (text.length() >= 5) {
                // Strip the frame wrapper and unescape the embedded comment JSON
                String commentWithoutWrappers = text.substring(3, text.length() - 2);
                // The earlier check for at least 5 characters keeps substring(3, length - 2) in
                // range. A 5-character message gives an empty string, and a 12-character one keeps
                // characters 3 to 9.
                String commentWithoutNoEscapes = commentWithoutWrappers.replace("\\\"", "\"");
                // Removes an empty parent_comment entry entirely, so the store sees no parent key
                // rather than an empty one.
                String commentWithoutParentKey = commentWithoutNoEscapes.replace(",\"parent_comment\":\"\"", "");

                // When the returned id is empty, nothing is posted. Otherwise the article's whole
                // comment list is read again and posted together with that id.
                String commentId = CommentStore.handleMessage(getIssuer(CommentsActivity.this), commentWithoutParentKey);

                if (!commentId.isEmpty()) {
                    ArrayList<IComment> comments = CommentStore.getComments(getIssuer(CommentsActivity.this), getArticleId(CommentsActivity.this));
                    new IncomingChatCommentResult(commentId, comments).post();
                }
            }
        }

        @Override public void onMessage(WebSocket webSocket, ByteString bytes) {}

        @Override public void onClosing(WebSocket webSocket, int code, String reason) {}

        @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            StringBuilder text = new StringBuilder();
            text.append("Error : ").append(t.getMessage());
        }
    }

    /**
     * These static accessors let the inner listener read the activity's fields through
     * CommentsActivity.this.
     */
    public static String getArticleId(CommentsActivity thisRef) {
        return thisRef.articleId;
    }

    public static WebSocket getWebSocket(CommentsActivity thisRef) {
        return thisRef.webSocket;
    }

    public static String getIssuer(CommentsActivity thisRef) {
        return thisRef.issuer;
    }
}
