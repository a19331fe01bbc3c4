/*
 * Shows the Quiz passed under the "quiz" extra inside a QuizView, with a white-tinted toolbar
 * whose up button finishes the activity. Selecting a linked article starts a load through
 * ArticleFeedLoader tagged with a fresh callbackId. Only the CallbackEvent carrying that id is
 * acted on: a failed load opens a fully stored copy of the article in ArticleActivity or offers to
 * retry, and a successful one opens the article's url in a browser. Event handlers are live only
 * between onStart and onStop.
 */
package ru.belrolia.reader.activity;

import androidx.core.graphics.drawable.DrawableCompat;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ArticleIntentUtils;
import com.ActivityStarter;
import com.EventBusManager;
import com.ArticleLinkListener;
import com.NavigationEvent;
import com.ArticleFeedLoader;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.Quiz;
import ru.belrolia.reader4.data.article.body.LinkedArticleItem;
import ru.belrolia.reader4.event.CallbackEvent;
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent;
import ru.belrolia.reader4.event.favorite.FavoriteBundle;
import ru.belrolia.reader4.event.feed.SelectedNewsTab;
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationFinishedEvent;
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationStartedEvent;
import ru.belrolia.reader4.ui.quiz.QuizView;
import ru.belrolia.reader4.ui.quiz.QuizViewBuilder;
import ru.belrolia.reader4.ui.view.ProgressView;

public class QuizActivity extends BaseActivity implements ArticleLinkListener {

    /**
     * Id of the latest load request. Each request builds a new one as hashCode plus the current
     * time, so with a hash of 12345 and a time of 1000000 the id is 1012345, and callbacks for
     * earlier requests stop matching.
     */
    public long callbackId;
    public ProgressView progressView;
    public QuizView quizView;
    public ActionBar actionBar;
    /**
     * The last chosen link. When it is null, it can be built from a matching callback, and then it
     * has no url.
     */
    public LinkedArticleItem selectedItem;
    public Hashtable<Integer, WeakReference<Fragment>> fragmentRefs = new Hashtable<>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the static quiz state left over from an earlier quiz is cleared before
        // the QuizView is built. On recreation from saved state it is kept.
        if ((savedInstanceState == null) && (QuizViewBuilder.currentState != null)) {
            QuizViewBuilder.currentState = null;
        }

        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        Bundle bundle = getIntent().getExtras();
        Quiz quiz = (Quiz) bundle.getSerializable("quiz");
        
        quizView = new QuizView(this, quiz);
        setContentView(quizView);

        progressView = (ProgressView) findViewById(R.id.activity_progress_view);
        progressView.setTheme(0);
        progressView.stop();
        progressView.setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only the overflow and navigation icons are tinted white, each through
        // DrawableCompat.wrap. The navigation icon is read after up navigation is enabled on the
        // action bar, which is what supplies that icon.
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            overflow = DrawableCompat.wrap(overflow);
            DrawableCompat.setTint(overflow.mutate(), Color.WHITE);
            toolbar.setOverflowIcon(overflow);
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        
        Drawable nav = toolbar.getNavigationIcon();
        if (nav != null) {
            nav = DrawableCompat.wrap(nav);
            DrawableCompat.setTint(nav.mutate(), Color.WHITE);
            toolbar.setNavigationIcon(nav);
        }
    }

    /**
     * Selecting a news tab anywhere closes the quiz.
     */
    public void onEvent(SelectedNewsTab ev) {
        finish();
    }

    public void onEventMainThread(FavoriteBundle data) {
        if (data != null) {
            data.getList();
        }
    }

    public void onEventMainThread(NavigationEvent event) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. Every other item returns false without calling super.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and unregistration in onStop keep event delivery limited to the
        // started period.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onArticleLinkSelected(LinkedArticleItem item) {
        new StringBuilder()
            .append("selected id:")
            .append(item.getLinkedArticleId())
            .append(" issuer:")
            .append(item.getLinkedArticleIssuer());

        // The id, issuer and url must all be non-empty. If any is missing, the selection and
        // callbackId stay unchanged.
        if (TextUtils.isEmpty(item.getLinkedArticleId())) {
            return;
        }

        if (TextUtils.isEmpty(item.getLinkedArticleIssuer())) {
            return;
        }
        
        if (TextUtils.isEmpty(item.getUrl())) {
            return;
        }

        selectedItem = item;

        callbackId = (long) item.getLinkedArticleId().hashCode() + System.currentTimeMillis();
        
        ArticleFeedLoader.getInstance().
            loadFeedWithCallback(
                item.getLinkedArticleId(),
                item.getLinkedArticleIssuer(),
                item.getUrl(),
                false,
                new CallbackEvent(callbackId)
        );
    }
    
    /**
     * Theme 1 uses the dark alert style and any other value uses the light one. OK retries the
     * load with a new callbackId when articleId is non-empty, passing issuer and url unchanged,
     * and url may be null. Cancel only closes the dialog.
     */
    public final void showArticleLoadDialog(final String articleId, final String issuer, final String url) {
        int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);

        final Resources res = getResources();
        int dialogStyle = theme == 1 ? R.style.Base_AlertDialog_AppCompat : R.style.Base_Theme_AppCompat_Light;
        new AlertDialog.Builder(new ContextThemeWrapper(this, dialogStyle))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(res.getString(R.string.d_article_load_title))
            .setMessage(res.getString(R.string.d_article_load_message))
            .setPositiveButton(res.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    if (!TextUtils.isEmpty(articleId)) {
                        new StringBuilder().append("try to load article with id:").append(articleId);
                        callbackId = (long) articleId.hashCode() + System.currentTimeMillis();
                        ArticleFeedLoader.getInstance().
                            loadFeedWithCallback(
                                articleId,
                                issuer,
                                url,
                                false,
                                new CallbackEvent(callbackId)
                            );
                    }
                }
            })
            .setNegativeButton(res.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            })
            .show();
    }

    public void onEventMainThread(FavoriteOperationFinishedEvent ev) {
        if (!TextUtils.isEmpty(ev.getMessage())) {
            Toast.makeText(this, ev.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Rebuilds the options menu after a favourite operation finishes.
        invalidateOptionsMenu();
    }

    public void onEventMainThread(LikeDislikeOperationFinishedEvent ev) {
        if (!TextUtils.isEmpty(ev.getMessage())) {
            Toast.makeText(this, ev.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(LikeDislikeOperationStartedEvent ev) {
        isResumedState();
    }

    /**
     * Callbacks with another id and those with code 300 are ignored. Codes other than 200 and 2
     * are treated as a failed load. In that case the stored article is opened in ArticleActivity
     * only when its body, id, url, issuer and title are all non-empty, and otherwise the retry
     * dialog appears. For example, code 404 with a complete stored article opens ArticleActivity.
     * Code 200 or 2 opens the url in a browser and falls back to the dialog when that fails.
     */
    public void onEventMainThread(CallbackEvent callback) {
        new StringBuilder()
            .append("CallbackEvent, id:")
            .append(callback.getEventId())
            .append(", errCode:")
            .append(callback.getErrorCode())
            .append(", errMess:")
            .append(callback.getErrorDescription());

        new StringBuilder().append("actual Callback id:").append(callbackId);

        if (callback.getEventId() != callbackId) {
            return;
        }

        if (callback.getErrorCode() == 300) {
            return;
        }
        
        // With no current selection, the callback's id and issuer become the selection, without a url.
        if (selectedItem == null && !TextUtils.isEmpty(callback.articleId) && !TextUtils.isEmpty(callback.issuer)) {
            selectedItem = new LinkedArticleItem();
            selectedItem.setIssuer(callback.issuer);
            selectedItem.setId(callback.articleId);
        }

        if (callback.getErrorCode() != 200 && callback.getErrorCode() != 2) {
            if (!TextUtils.isEmpty(selectedItem.getLinkedArticleId())
                && !TextUtils.isEmpty(selectedItem.getLinkedArticleIssuer())) {
                ArticleFull article = ApiEngineHelper.getInstance().getOneArticle(
                    ReaderApp.getInstance2(),
                    selectedItem.getLinkedArticleIssuer(),
                    selectedItem.getLinkedArticleId()
                );
                new StringBuilder().append("article for id:")
                    .append(selectedItem.getLinkedArticleId())
                    .append(" is ")
                    .append(article);

                // A partly stored article, such as one with an empty body, counts as not loaded
                // and leads to the retry dialog.
                if (article != null && article.getBody() != null && !article.getBody().isEmpty() && 
                        !TextUtils.isEmpty(article.getId()) && !TextUtils.isEmpty(article.getUrl()) && 
                        !TextUtils.isEmpty(article.getIssuer()) && !TextUtils.isEmpty(article.getTitle())) {

                    // PublishedAt is passed as a string, and isArticleLoaded tells ArticleActivity
                    // that the content is already stored.
                    ActivityStarter articleStarter = new ActivityStarter.Builder(ArticleActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putString("ArticleId", article.getId())
                        .putString("Url", article.getUrl())
                        .putString("PublishedAt", String.valueOf(article.getPublishedAt()))
                        .putString("Issuer", article.getIssuer())
                        .putString("Title", article.getTitle())
                        .putBoolean("isArticleLoaded", true)
                        .build();
                    ReaderApp.getInstance2().getMainHandler().post(articleStarter);
                } else {
                    showArticleLoadDialog(selectedItem.getLinkedArticleId(), selectedItem.getLinkedArticleIssuer(), selectedItem.getUrl());
                }
            } else if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getLinkedArticleId()) && !TextUtils.isEmpty(selectedItem.getLinkedArticleIssuer())) {
                showArticleLoadDialog(selectedItem.getLinkedArticleId(), selectedItem.getLinkedArticleIssuer(), selectedItem.getUrl());
            }
        } else if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getLinkedArticleId()) && !TextUtils.isEmpty(selectedItem.getLinkedArticleIssuer()) && !TextUtils.isEmpty(selectedItem.getUrl())) {
            if (!ArticleIntentUtils.openInBrowser(this, selectedItem.getUrl())) {
                showArticleLoadDialog(selectedItem.getLinkedArticleId(), selectedItem.getLinkedArticleIssuer(), selectedItem.getUrl());
            } 
        }
    }

    /**
     * Event bus unregistration already happens in onStop, so destroy only delegates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUpFromChild(Activity activity) {
        return super.onNavigateUpFromChild(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
