/*
 * Shows a list of articles as horizontally swiped pages in a ViewPager, filled from a feed, from
 * search results or from favourites, depending on the start intent's extras. onCreate sets up the
 * pager, toolbar and event-bus registration. It then either loads articles right away or first
 * runs LoadArticlesTask, whose BaseStateEvent answer triggers loadArticlesFromIntent. Each page
 * selection runs bindArticleAt, which copies the visible article's id, title, issuer and URL into
 * fields that the menu actions read. Background loads and operations report back through the
 * onEvent handlers below, which match replies by callback id or article id before acting.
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ActivityStarter;
import com.AnalyticsEvent;
import com.Analytics;
import com.ApiConfig;
import com.ArticleCache;
import com.ArticleFeedLoader;
import com.ArticleIntentUtils;
import com.ArticleLinkListener;
import com.ArticlePagerAdapter;
import com.AudioPlayerListener;
import com.AudioPlayerManager;
import com.FontSizeUtils;
import com.ColorResolver;
import com.CommentStore;
import com.CrashReporter;
import com.EventBusManager;
import com.FavoriteOperationThread;
import com.FeedSection;
import com.HomeIntentFactory;
import com.GenericEvent;
import com.IncisionDialog;
import com.LoadArticlesTask;
import com.TagSelectionListener;
import com.ResourceReleaser;
import com.onesignal.OneSignal;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleBundle;
import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.article.body.LinkedArticleItem;
import ru.belrolia.reader4.data.comment.CommentsResponse;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.BaseStateEvent;
import ru.belrolia.reader4.event.CallbackEvent;
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent;
import ru.belrolia.reader4.event.IncisionDataExpandEvent;
import ru.belrolia.reader4.event.TagCallbackEvent;
import ru.belrolia.reader4.event.article.StartPrefetchAdsInArticleEvent;
import ru.belrolia.reader4.event.comments.IncomingPopularCommentsResult;
import ru.belrolia.reader4.event.favorite.FavoriteBundle;
import ru.belrolia.reader4.event.feed.SelectedNewsTab;
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationFinishedEvent;
import ru.belrolia.reader4.event.like_dislike.LikeDislikeOperationStartedEvent;
import ru.belrolia.reader4.event.settings.DoResetStyle;
import ru.belrolia.reader4.ui.gallery.GalleryFragment;
import ru.belrolia.reader4.ui.view.ProgressView;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

/**
 * The ArticlesActivity class represents a user interface with articles contained in ViewPager
 * (horizontal swipe)
 */
public class ArticlesActivity extends BaseActivity implements ArticleLinkListener, TagSelectionListener,
        AudioPlayerListener {

    private static final String TAG = "ArticlesActivity";

    // Values of the "article_parent_source" extra
    private static final int SOURCE_SEARCH = 10;
    private static final int SOURCE_FAVOURITE = 30;
    /**
     * SOURCE_TAG only changes where the Up button leads. Any other value, including the default 0,
     * is treated as a feed source, and its analytics then need feedSection with both titles
     * present.
     */
    private static final int SOURCE_TAG = 60;

    /**
     * Holds the pages. getArticlesWithAds is what bindArticleAt indexes by pager position, while
     * getOriginalArticles is what onSaveInstanceState hashes and caches.
     */
    private ArticlePagerAdapter articlesAdapter;
    /**
     * Non-null only when onCreate found a matching list in ArticleCache. While it is set,
     * loadArticlesFromIntent skips the feed load and hands this list to the adapter instead.
     */
    private ArrayList<IArticle> articles;

    private ViewPager viewPager;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private View topMarginView;

    /**
     * Token passed to LoadArticlesTask. A null value means no handshake load is pending, and
     * BaseStateEvent answers not equal to it are ignored.
     */
    private BaseStateEvent stateEvent = null;
    private ProgressView progressView;
    /**
     * Built as the article id's hash plus the current time in milliseconds. Each new
     * linked-article request overwrites it, so replies to an older request no longer match and are
     * dropped.
     */
    private long articleCallbackId;
    /**
     * Same scheme as articleCallbackId, applied to tag feed loads. Only the most recent tag
     * selection's TagCallbackEvent is handled.
     */
    private long tagCallbackId;
    /**
     * True while the bound page is not an ArticleFull. onCreateOptionsMenu then adds no items.
     */
    private boolean articleUnavailable;
    /**
     * articleId, articleTitle, issuer and articleUrl mirror the currently bound article. They are
     * set together in bindArticleAt and nulled together by clearArticleFields.
     */
    private String articleId;
    private String articleTitle;
    private String articleUrl;
    private String issuer;
    private boolean fontSizeChanged;
    /**
     * Holds the last applied value of the settings_theme preference (0 or 1). onResume compares it
     * with the stored value to detect a change made elsewhere.
     */
    private int theme;
    /**
     * Resolved from the serialized "feed" extra. It stays null for favourites, and for search
     * unless a feed extra is also given.
     */
    private FeedSection feedSection;
    /**
     * Article id saved before recreation. When present, it takes precedence over the intent's
     * ArticleId so the reader returns to the page they were on.
     */
    private String pendingArticleId = null;
    /**
     * Last requested linked article. The CallbackEvent handler reads it to decide between the
     * browser, a local copy or the retry dialog.
     */
    private LinkedArticleItem linkedArticle;
    /**
     * Stays -1 until a page has been placed. After that, it lets a reload keep the same position
     * and lets onSaveInstanceState find the visible article.
     */
    private int currentIndex = -1;
    /**
     * Set when the code itself jumps to a non-zero page. The resulting onPageSelected call then
     * clears it and logs no ArticleSwipe event, but still binds the page.
     */
    private boolean skipPageTracking;
    private int sourceType = 0;
    /**
     * Pending delayed ad-prefetch post. It is kept so a newer page can cancel it before it fires.
     */
    private Runnable prefetchRunnable = null;
    /**
     * Blocks a second favourite add or remove until FavoriteOperationFinishedEvent clears it.
     */
    private boolean favoriteInProgress;
    /**
     * Created lazily on the first incision event and reused after that. onStop dismisses it and
     * drops the reference.
     */
    private IncisionDialog incisionDialog;

    /**
     * Registration on the event bus happens before any load starts, so replies from the handshake
     * or feed loads cannot arrive before this activity is listening.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_articles);

        // The answers this screen waits for (handshake, article and tag loads, favourites, theme)
        // come over the event bus until onDestroy.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        topMarginView = findViewById(R.id.actionBarSizeTopMargin);
        // Hidden from the start. No code below shows it again.
        topMarginView.setVisibility(View.GONE);

        // Restores state only when the saved bundle names an article and the intent still carries
        // extras. Otherwise the intent alone decides what is shown.
        if (savedInstanceState != null
                && !TextUtils.isEmpty(savedInstanceState.getString("ArticleId"))
                && this.getIntent().getExtras() != null) {

            new StringBuilder().append("onCreate, replaced article from id:")
                    .append(this.getIntent().getExtras().getString("ArticleId"))
                    .append(" to:")
                    .append(savedInstanceState.getString("ArticleId"));

            pendingArticleId = savedInstanceState.getString("ArticleId");

            // A hash of 0 means no list was saved, so the cache is cleared. For a non-zero hash,
            // the cached copy is reused only when the cache's own hash equals it. For example, a
            // saved hash that differs from ArticleCache's hash means a different list, so the
            // cache is cleared and the list is loaded again.
            int hash = savedInstanceState.getInt("ArticlesHash", 0);
            if (hash != 0) {
                ArticleCache cache = ArticleCache.instance;
                ArrayList<IArticle> cachedArticles = cache.getArticlesCopy();
                if (cachedArticles != null && hash == cache.getHash()) {
                    articles = cachedArticles;
                } else {
                    cache.clear();
                }
            } else {
                ArticleCache cache = ArticleCache.instance;
                cache.clear();
            }
        }

        // Theme 0 gives a white page background and any other value a black one. The value is kept
        // in theme for the comparison made in onResume.
        int currenrtSettingTheme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        if (currenrtSettingTheme == 0) {
            viewPager.setBackgroundColor(Color.WHITE);
        } else {
            viewPager.setBackgroundColor(Color.BLACK);
        }
        this.theme = currenrtSettingTheme;

        progressView = (ProgressView) findViewById(R.id.activity_progress_view);
        // The progress view starts stopped and hidden. Each long operation below shows and starts
        // it, and its matching handler stops and hides it.
        progressView.setTheme(0);
        progressView.stop();
        progressView.setVisibility(View.GONE);

        articlesAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(articlesAdapter);
        // Keeps one page on each side of the current one alive, so neighbouring articles are ready
        // when the reader swipes.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // The page is bound before currentIndex changes, so the analytics check below
                // reads the fields of the article now visible.
                bindArticleAt(position);
                currentIndex = position;

                // The flag is consumed by exactly one selection. A programmatic jump therefore
                // suppresses only its own swipe event.
                if (skipPageTracking) {
                    skipPageTracking = false;
                } else {
                    // ArticleSwipe is logged only when the bound page has an id and the source is
                    // favourites, search, or a feed with non-empty section and feed titles. For a
                    // feed source whose section title is empty, nothing is logged.
                    if (!TextUtils.isEmpty(articleId) &&
                        (sourceType == SOURCE_FAVOURITE
                            || sourceType == SOURCE_SEARCH
                            || !(null == feedSection || null == feedSection.section || null == feedSection.feed ||
                            TextUtils.isEmpty(feedSection.section.getTitle()) || TextUtils
                                .isEmpty(feedSection.feed.getTitle())))) {

                        AnalyticsEvent.ApiRequestBuilder articleSwipeBuilder =
                                new AnalyticsEvent.ApiRequestBuilder();

                        // The static GalleryFragment tracking fields are set by source. Favourites
                        // select the gallery-view flag; search selects the photo-view flag. Feeds
                        // set the lower-cased feed title as category and section title as action,
                        // with both flags off. The same mapping repeats for share, typo report,
                        // favourite and screen-view events.
                        if (sourceType == SOURCE_FAVOURITE) {
                            articleSwipeBuilder.setFromFavorites();
                            GalleryFragment.trackingCategory = null;
                            GalleryFragment.trackingAction = null;
                            GalleryFragment.trackAsGalleryView = true;
                            GalleryFragment.trackAsPhotoView = false;
                        } else if (sourceType == SOURCE_SEARCH) {
                            articleSwipeBuilder.setFromSearch();
                            GalleryFragment.trackingCategory = null;
                            GalleryFragment.trackingAction = null;
                            GalleryFragment.trackAsGalleryView = false;
                            GalleryFragment.trackAsPhotoView = true;
                        } else {
                            articleSwipeBuilder.setSection(feedSection.section.getTitle().toLowerCase());
                            articleSwipeBuilder.setFeed(feedSection.feed.getTitle().toLowerCase());
                            GalleryFragment.trackingCategory = feedSection.feed.getTitle().toLowerCase();
                            GalleryFragment.trackingAction = feedSection.section.getTitle().toLowerCase();
                            GalleryFragment.trackAsGalleryView = false;
                            GalleryFragment.trackAsPhotoView = false;
                        }

                       Analytics.getInstance()
                                .logEvent(ReaderApp.getInstance2(), "ArticleSwipe",
                                        articleSwipeBuilder.build());
                    }
                }
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The overflow icon is wrapped and mutated before tinting, so the white tint applies to
        // this toolbar's copy rather than to a drawable state shared with others.
        Drawable overflowDrawable = toolbar.getOverflowIcon();
        if (null != overflowDrawable) {
            Drawable wrapDrawable = DrawableCompat.wrap(overflowDrawable);
            DrawableCompat.setTint(wrapDrawable.mutate(), Color.WHITE);
            toolbar.setOverflowIcon(wrapDrawable);
        }

        // Turns on the Up arrow. Its clicks reach the android.R.id.home branch of
        // onOptionsItemSelected.
        actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        Drawable nagivationDrawable = toolbar.getNavigationIcon();
        if (null != nagivationDrawable) {
            Drawable wrapDrawable = DrawableCompat.wrap(nagivationDrawable);
            DrawableCompat.setTint(wrapDrawable.mutate(), Color.WHITE);
            toolbar.setNavigationIcon(wrapDrawable);
        }

        applyToolbarStyle();

        // When the handshake is already loaded, articles load at once. Otherwise the progress view
        // runs until LoadArticlesTask answers with the stateEvent token created here.
        if (ApiConfig.isHandshakeLoaded()) {
            loadArticlesFromIntent();
        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
            stateEvent = new BaseStateEvent();
            new LoadArticlesTask(stateEvent).executeOnNamedExecutor(LoadArticlesTask.class.getSimpleName(), new Void[]{null});
        }
    }

    /**
     * Returning true with an empty menu hides every article action while a non-article page is
     * shown. inflateArticleMenu receives whether a URL exists, which actions such as share and
     * open-in-browser depend on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (articleUnavailable) {
            return true;
        }

        inflateArticleMenu(menu, issuer, articleId, !TextUtils.isEmpty(articleUrl));

        return true;
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so no event handler runs against an activity that is being
        // torn down. Any exception during cleanup is reported to CrashReporter instead of being
        // rethrown.
        try {
            if (EventBusManager.getInstance().isRegistered(this)) {
                EventBusManager.getInstance().unregister(this);
            }

            if (null != articlesAdapter) {
                articlesAdapter.reset();
            }

            ResourceReleaser.release();

            super.onDestroy();
        }
        catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }

    /**
     * Terminate this activity when the user chooses to view news
     */
    public void onEvent(SelectedNewsTab event) {
        // Choosing the news tab anywhere in the app closes this screen.
        this.finish();
    }

    /**
     * Getting confirmation that we can / cannot load articles
     */
    public void onEventMainThread(BaseStateEvent e) {
        // Replies that were not started by this instance are ignored. That covers the case where
        // no handshake load was started and the case where the token differs.
        if (stateEvent == null) {
            return;
        }

        if (!stateEvent.equals(e)) {
            return;
        }

        progressView.stop();
        progressView.setVisibility(View.GONE);

        // Status code 2 continues with the intent's articles. Any other status closes the screen,
        // because there is nothing it can load.
        if (stateEvent.getStatusCode() == 2) {  //success
            loadArticlesFromIntent();
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Sharing needs both title and URL. The analytics event is logged only after
        // ArticleIntentUtils.share reports success, so a failed share records nothing.
        if (id == R.id.menu_action_toolbar_share) {
            if (TextUtils.isEmpty(articleTitle)) {
                return true;
            }

            if (TextUtils.isEmpty(articleUrl)) {
                return true;
            }

            if (!ArticleIntentUtils.share(this, articleTitle, articleUrl)) {
                return true;
            }

            // Favourites and search need no feed context. A feed-sourced article without a
            // complete feedSection returns without logging, but the share itself has already
            // happened.
            if (!TextUtils.isEmpty(articleId)) {
                if (sourceType == SOURCE_FAVOURITE
                        || sourceType == SOURCE_SEARCH) {

                } else {
                    if (null == feedSection) {
                        return true;
                    }

                    if (null == feedSection.section
                            || null == feedSection.feed
                            || TextUtils.isEmpty(feedSection.section.getTitle())
                            || TextUtils.isEmpty(feedSection.feed.getTitle())) {
                        return true;
                    }
                }

                AnalyticsEvent.ApiRequestBuilder shareBuilder =
                        new AnalyticsEvent.ApiRequestBuilder();

                if (sourceType == SOURCE_FAVOURITE) {
                    shareBuilder.setFromFavorites();
                    GalleryFragment.trackingCategory = null;
                    GalleryFragment.trackingAction = null;
                    GalleryFragment.trackAsGalleryView = true;
                    GalleryFragment.trackAsPhotoView = false;
                } else if (sourceType == SOURCE_SEARCH) {
                    shareBuilder.setFromSearch();
                    GalleryFragment.trackingCategory = null;
                    GalleryFragment.trackingAction = null;
                    GalleryFragment.trackAsGalleryView = false;
                    GalleryFragment.trackAsPhotoView = true;
                } else {
                    shareBuilder.setSection(feedSection.section.getTitle().toLowerCase());
                    shareBuilder.setFeed(feedSection.feed.getTitle().toLowerCase());
                    GalleryFragment.trackingCategory = feedSection.feed.getTitle().toLowerCase();
                    GalleryFragment.trackingAction = feedSection.section.getTitle().toLowerCase();
                    GalleryFragment.trackAsGalleryView = false;
                    GalleryFragment.trackAsPhotoView = false;
                }

                // The event also carries the article id, unlike the swipe event, so the shared
                // article can be identified.
                shareBuilder.setArticleId(articleId);

                Analytics.getInstance().logEvent(ReaderApp.getInstance2(),
                        "ArticleShare", shareBuilder.build());
            }

            return true;
        }

        if (id == R.id.menu_action_toolbar_open_browser) {
            if (TextUtils.isEmpty(articleUrl)) {
                return true;
            }
            ArticleIntentUtils.openInBrowser(this, articleUrl);
            return true;
        }

        if (id == R.id.menu_action_toolbar_copy_link_of_article) {
            if (TextUtils.isEmpty(articleUrl)) {
                return true;
            }
            FontSizeUtils.copyLink(articleUrl, articleUrl);
            return true;
        }

        // The typo report follows the same guards as sharing: title and URL must exist, and the
        // report call must succeed before ArticleReportError is logged.
        if (id == R.id.menu_action_toolbar_typo_error) {
            if (TextUtils.isEmpty(articleTitle)) {
                return true;
            }

            if (TextUtils.isEmpty(articleUrl)) {
                return true;
            }

            if (!ArticleIntentUtils.reportTypo(this, articleTitle, articleUrl)) {
                return true;
            }

            if (!TextUtils.isEmpty(articleId)) {
                if (sourceType == SOURCE_FAVOURITE
                        || sourceType == SOURCE_SEARCH) {

                } else {
                    if (null == feedSection) {
                        return true;
                    }

                    if (null == feedSection.section
                            || null == feedSection.feed
                            || TextUtils.isEmpty(feedSection.section.getTitle())
                            || TextUtils.isEmpty(feedSection.feed.getTitle())) {
                        return true;
                    }
                }

                AnalyticsEvent.ApiRequestBuilder reportBuilder =
                        new AnalyticsEvent.ApiRequestBuilder();

                if (sourceType == SOURCE_FAVOURITE) {
                    reportBuilder.setFromFavorites();
                    GalleryFragment.trackingCategory = null;
                    GalleryFragment.trackingAction = null;
                    GalleryFragment.trackAsGalleryView = true;
                    GalleryFragment.trackAsPhotoView = false;
                } else if (sourceType == SOURCE_SEARCH) {
                    reportBuilder.setFromSearch();
                    GalleryFragment.trackingCategory = null;
                    GalleryFragment.trackingAction = null;
                    GalleryFragment.trackAsGalleryView = false;
                    GalleryFragment.trackAsPhotoView = true;
                } else {
                    reportBuilder.setSection(feedSection.section.getTitle().toLowerCase());
                    reportBuilder.setFeed(feedSection.feed.getTitle().toLowerCase());
                    GalleryFragment.trackingCategory = feedSection.feed.getTitle().toLowerCase();
                    GalleryFragment.trackingAction = feedSection.section.getTitle().toLowerCase();
                    GalleryFragment.trackAsGalleryView = false;
                    GalleryFragment.trackAsPhotoView = false;
                }

                reportBuilder.setArticleId(articleId);

                Analytics.getInstance().logEvent(ReaderApp.getInstance2(),
                        "ArticleReportError", reportBuilder.build());
            }

            return true;
        }

        if (id == R.id.menu_action_toolbar_open_comments) {

            // Without an article id and issuer, the comments fetch cannot be addressed, so the
            // click goes to the superclass instead.
            if (TextUtils.isEmpty(articleId) || TextUtils.isEmpty(issuer)) {
                return super.onOptionsItemSelected(item);
            }

            // The fetch runs on a new thread to keep it off the UI thread. Its result comes back
            // through onEventMainThread(IncomingPopularCommentsResult).
            new Thread(() -> loadPopularComments()).start();

            return true;
        }

        if (id == R.id.menu_action_toolbar_switch_to_black) {
            // The preference is stored and theme updated before DoResetStyle is posted. onResume
            // then sees no change, and applyToolbarStyle uses the new value when this activity
            // handles the event.
            ApiEngineHelper.getInstance().putIntValue("settings_theme", 1);
            theme = 1;
            new DoResetStyle().post();
            return true;
        }

        if (id == R.id.menu_action_toolbar_switch_to_white) {
            ApiEngineHelper.getInstance().putIntValue("settings_theme", 0);
            theme = 0;
            new DoResetStyle().post();
            return true;
        }

        if (id == R.id.menu_action_toolbar_change_font_size) {
            ActivityStarter starter = new ActivityStarter.Builder(SettingsActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putBoolean("OPEN_FONTS_SETTINGS", true)
                    .build();

            // The settings screen is started by posting to the main handler. The extra asks it to
            // open on the font settings.
            ReaderApp.getInstance2().getMainHandler().post(starter);
            fontSizeChanged = true;

            return true;
        }

        if (id == R.id.menu_action_toolbar_add_favourite) {
            if (favoriteInProgress) {
                return true;
            }
            // The guard is set before the thread starts, and only FavoriteOperationFinishedEvent
            // clears it. Taps made while the operation runs are ignored.
            favoriteInProgress = true;

            progressView.setVisibility(View.VISIBLE);
            progressView.start();

            // The operation starts before the analytics checks. The early returns below therefore
            // skip only the ArticleBecomeFavorite event, never the favourite change itself.
            FavoriteOperationThread opertationThread = new FavoriteOperationThread(issuer, articleId, 1);
            opertationThread.start();

            if (!TextUtils.isEmpty(articleId)) {
                if (sourceType == SOURCE_FAVOURITE
                        || sourceType == SOURCE_SEARCH) {

                } else {
                    if (null == feedSection) {
                        return true;
                    }

                    if (null == feedSection.section
                            || null == feedSection.feed
                            || TextUtils.isEmpty(feedSection.section.getTitle())
                            || TextUtils.isEmpty(feedSection.feed.getTitle())) {
                        return true;
                    }
                }

                AnalyticsEvent.ApiRequestBuilder favoriteBuilder =
                        new AnalyticsEvent.ApiRequestBuilder();

                if (sourceType == SOURCE_FAVOURITE) {
                    favoriteBuilder.setFromFavorites();
                    GalleryFragment.trackingCategory = null;
                    GalleryFragment.trackingAction = null;
                    GalleryFragment.trackAsGalleryView = true;
                    GalleryFragment.trackAsPhotoView = false;
                } else if (sourceType == SOURCE_SEARCH) {
                    favoriteBuilder.setFromSearch();
                    GalleryFragment.trackingCategory = null;
                    GalleryFragment.trackingAction = null;
                    GalleryFragment.trackAsGalleryView = false;
                    GalleryFragment.trackAsPhotoView = true;
                } else {
                    favoriteBuilder.setSection(feedSection.section.getTitle().toLowerCase());
                    favoriteBuilder.setFeed(feedSection.feed.getTitle().toLowerCase());
                    GalleryFragment.trackingCategory = feedSection.feed.getTitle().toLowerCase();
                    GalleryFragment.trackingAction = feedSection.section.getTitle().toLowerCase();
                    GalleryFragment.trackAsGalleryView = false;
                    GalleryFragment.trackAsPhotoView = false;
                }

                favoriteBuilder.setArticleId(articleId);

                Analytics.getInstance().logEvent(ReaderApp.getInstance2(),
                        "ArticleBecomeFavorite", favoriteBuilder.build());
            }

            return true;
        }

        if (id == R.id.menu_action_toolbar_remove_favourite) {
            if (favoriteInProgress) {
                return true;
            }
            favoriteInProgress = true;

            progressView.setVisibility(View.VISIBLE);
            progressView.start();

            // Removing a favourite uses the same guard and progress handling as adding one, but
            // logs no analytics event.
            FavoriteOperationThread opertationThread = new FavoriteOperationThread(issuer, articleId, 2);
            opertationThread.start();


            return true;
        }

        // Up returns to the screen the article list came from. REORDER_TO_FRONT brings an existing
        // instance of that screen forward instead of creating a new one, and this activity
        // finishes.
        if (android.R.id.home == id) {
            Intent intent;
            if (sourceType == SOURCE_SEARCH) {
                intent = new Intent(this, SearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if (sourceType == SOURCE_FAVOURITE) {
                intent = new Intent(this, FavoritesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if (sourceType == SOURCE_TAG) {
                intent = new Intent(this, TagActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else {
                intent = HomeIntentFactory.createHomeIntent(this);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }

            this.startActivity(intent);
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on a worker thread and reads issuer and articleId when it runs. The posted result is
     * marked as coming from the toolbar, and its article id lets the handler drop it if the reader
     * has since moved to another page.
     */
    private void loadPopularComments() {
        CommentsResponse commentsResponse = CommentStore.fetchTopComments(issuer, articleId, 2);
        new IncomingPopularCommentsResult(articleId, true, commentsResponse).post();
    }

    /**
     * This method is called whenever Android go on Pause
     * For example, when the user opened other activity, receiving the call,
     * turning the screen off and so on.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Commits opened-article state on every pause, including the records made by
        // setArticleAsOpened in bindArticleAt.
        ApiEngineHelper.getInstance().commitOpenedArticle(ReaderApp.getInstance2());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The theme may have changed in another screen while this one was paused. In that case
        // DoResetStyle is posted so the menu and toolbar are rebuilt.
        int currentTheme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        if (currentTheme != this.theme) {
            this.theme = currentTheme;
            // update UI
            new DoResetStyle().post();
        }

        // The flag is stored before prompting, so the push-notification prompt appears at most
        // once, however often the screen resumes.
        if (!GlobalInjectionsKt.corePrefs().getNotificationPermissionRequestedFlag()) {
            GlobalInjectionsKt.corePrefs().setNotificationPermissionRequestedFlag(true);
            OneSignal.promptForPushNotifications();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The framework state goes into a separate bundle; outState only keeps the article id and cache hash
        Bundle smallOutState = new Bundle();
        super.onSaveInstanceState(smallOutState);

        // A null pager means onCreate did not get far enough to show anything, so nothing beyond
        // the framework state is saved.
        if (viewPager == null) {
            return;
        }

        // Uses currentIndex to find the visible article. If no id is found, as can happen while
        // the index is still -1, neither the id nor the list is saved.
        String currentArticleId = articlesAdapter.getFirstArticleIdByIndex(currentIndex);
        if (!TextUtils.isEmpty(currentArticleId)) {
            outState.putString("ArticleId", currentArticleId);

            if (!articlesAdapter.getOriginalArticles().isEmpty()) {
                // The same hash goes into ArticleCache and into the bundle. onCreate reuses the
                // cached list only if both still agree, so a cache overwritten by another list is
                // never mistaken for this one.
                int hash = articlesAdapter.getOriginalArticles().hashCode();
                ArticleCache cache = ArticleCache.instance;
                cache.setArticles(hash, articlesAdapter.getOriginalArticles());
                outState.putInt("ArticlesHash", hash);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The audio listener is added in onStart and removed in onStop, so callbacks reach only a
        // visible activity.
        AudioPlayerManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AudioPlayerManager.getInstance().removeListener(this);
        if (incisionDialog != null) {
            // The incision dialog is dismissed when the screen stops and is rebuilt on the next
            // incision event.
            incisionDialog.dismiss();
            incisionDialog = null;
        }
    }

    /**
     * Reads the source and the article id from the intent and loads the article list
     */
    private void loadArticlesFromIntent() {
        if (null == ArticlesActivity.this.getIntent() || null == ArticlesActivity.this.getIntent().getExtras()) {
            return;
        }
        Bundle startExtras = ArticlesActivity.this.getIntent().getExtras();

        // The source is re-read on each call. It decides the loading path below, the analytics
        // fields and the Up target.
        sourceType = startExtras.getInt("article_parent_source", 0);
        // A restored pendingArticleId takes precedence over the id in the start intent.
        final String articleId = (pendingArticleId == null) ? startExtras.getString("ArticleId") : pendingArticleId;

        final Serializable serializedFeed = startExtras.getSerializable("feed");

        // Only a Feed instance is looked up. The feed's id is resolved to its feed and section
        // through the handshake configuration, which is why this runs only after the handshake is
        // loaded.
        if (serializedFeed != null && ( serializedFeed instanceof Feed)) {
            feedSection = ApiConfig.findFeedAndSectionById(
                    ((Feed) serializedFeed).getId());
        }

        // For favourites, the id is stored first, because the list arrives later through
        // onEventMainThread(FavoriteBundle), and that handler needs the id to pick the page. The
        // load runs on its own thread.
        if (sourceType == SOURCE_FAVOURITE) {
            this.articleId = articleId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ApiEngineHelper.getInstance().getFavoriteArticlesFullList(ReaderApp.getInstance2(),
                            new FavoriteBundle());
                }
            }).start();
        } else {
            // Search and feed sources cannot place the reader without an article id, so nothing is
            // loaded.
            if (TextUtils.isEmpty(articleId)) {
                return;
            }

            // Only search or a Feed extra leads to a load. Any other source, such as a tag without
            // a feed extra, shows no pages here.
            if (sourceType == SOURCE_SEARCH || (serializedFeed instanceof Feed)) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String feedId = null;
                        if (sourceType == SOURCE_SEARCH) {
                            feedId = "search";
                        } else if (serializedFeed instanceof Feed) {
                            feedId = ((Feed) serializedFeed).getId();
                        }

                        // A list restored from the cache skips the feed load entirely. The bundle
                        // stays null and the restored list is used on the UI thread.
                        final ArticleBundle articleBundle = articles != null ? null : ArticleFeedLoader
                                .getInstance().loadArticleBundle(feedId);

                        // Adapter and pager changes must happen on the UI thread, so the result is
                        // handed back with runOnUiThread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // If neither a loaded list nor a restored one exists, the pager
                                // stays empty.
                                if ((null == articleBundle || articleBundle.getList() == null)
                                        && articles == null) {
                                    return;
                                }

                                if (articles != null) {
                                    articlesAdapter.setArticles(articles);
                                } else {
                                    articlesAdapter.setArticles(articleBundle.getList());
                                }

                                articlesAdapter.notifyDataSetChanged();

                                int index;
                                // A set currentIndex keeps the previous position after recreation.
                                // Otherwise the article's position is used, falling back to 0 when
                                // the id is absent from the list.
                                if (currentIndex != -1) {
                                    index = currentIndex;
                                } else {
                                    index = !TextUtils.isEmpty(articleId) ? articlesAdapter
                                            .getIndexById(articleId) : 0;
                                    if (-1 == index) {
                                        index = 0;
                                    }
                                }

                                // Position 0 is bound directly here. For any other position, the
                                // jump below fires onPageSelected, which binds the page. With
                                // skipPageTracking set, that call logs no swipe. For example, an
                                // article at position 3 gives index 3, the flag is set, and
                                // setCurrentItem(3, false) binds it without an ArticleSwipe event.
                                if (index == 0) {
                                    bindArticleAt(index);
                                } else {
                                    skipPageTracking = true;
                                }

                                new StringBuilder().append("loadOnCreate, index:")
                                        .append(index)
                                        .append(" for article id:").append(articleId);

                                currentIndex = index;
                                viewPager.setCurrentItem(index, false);
                            }
                        });
                    }

                }).start();
            }
        }

    }

    private void showLoadArticleDialog(String articleId, String issuer, String articleUrl) {
        final String newsId = articleId;
        final String newsIssuer = issuer;
        final String newsUrl = articleUrl;

        // A settings_theme value of 1 styles the dialog dark; any other value uses the light
        // AppCompat theme.
        int currentTheme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);

        final Resources resources = getResources();

        AlertDialog.Builder mBuilder;
        if (currentTheme == 1) {
            mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Base_AlertDialog_AppCompat));
        } else {
            mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Base_Theme_AppCompat_Light));
        }

        mBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(resources.getString(R.string.title_warning))
                .setMessage(resources.getString(R.string.title_article_not_loaded))
                .setPositiveButton(resources.getString(R.string.title_download),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty id gives nothing to retry, so the button just closes
                                // the dialog.
                                if (TextUtils.isEmpty(newsId)) {
                                    return;
                                }

                                new StringBuilder()
                                        .append("try to load article with id:")
                                        .append(newsId);

                                // A fresh callback id makes the CallbackEvent handler accept only
                                // this retry's answer. The loader's reply comes back there as a
                                // CallbackEvent.
                                articleCallbackId = newsId.hashCode() + System.currentTimeMillis();

                                ArticleFeedLoader.getInstance().loadFeedWithCallback(newsId,
                                        newsIssuer, newsUrl, false, new
                                                CallbackEvent(articleCallbackId));
                            }
                        }).setNegativeButton(resources.getString(R.string.title_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Debounces the ad prefetch. Any pending post is cancelled and a new one is scheduled 1500 ms
     * later. For example, swiping across three pages within a second leaves only the last
     * article's StartPrefetchAdsInArticleEvent to be posted.
     */
    private void schedulePrefetchAds(final String articleId) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }

        if (null != prefetchRunnable) {
            ReaderApp.getInstance2().getMainHandler().removeCallbacks(prefetchRunnable);
            prefetchRunnable = null;
        }

        // The method reference binds the event created here, so the posted runnable always carries
        // this call's article id.
        prefetchRunnable = new StartPrefetchAdsInArticleEvent(articleId)::post;

        ReaderApp.getInstance2().getMainHandler().postDelayed(prefetchRunnable, 1500L);
    }

    private void bindArticleAt(int index) {
        // An empty or null list clears the fields without marking the page unavailable, so the
        // menu is still inflated, just with null fields.
        if (null != articlesAdapter.getArticlesWithAds() && !articlesAdapter.getArticlesWithAds().isEmpty()) {
            articleUnavailable = false;
            IArticle reliableArticle = (IArticle) articlesAdapter.getArticlesWithAds().get(index);
            // Only ArticleFull pages carry the data the menu actions need. Any other item type
            // marks the page unavailable and empties the menu.
            if (reliableArticle instanceof ArticleFull) {
                ArticleFull article = (ArticleFull) reliableArticle;

                // A full article missing its id, URL, title or issuer is treated like an empty
                // page. The fields are cleared and nothing is marked as opened or tracked.
                if (TextUtils.isEmpty(article.getId()) || TextUtils.isEmpty(article.getUrl())
                        || TextUtils.isEmpty(article.getTitle()) || TextUtils.isEmpty(article.getIssuer())) {
                    clearArticleFields();
                    invalidateOptionsMenu();
                    return;
                }

                markArticleAsOpened(article);

                schedulePrefetchAds(article.getId());

                articleId = article.getId();
                articleTitle = article.getTitle();
                issuer = article.getIssuer();
                articleUrl = article.getUrl();
                String articleType = article.getType();

                if (!TextUtils.isEmpty(articleId)) {
                    // Marks the article as opened; onPause commits this state.
                    ApiEngineHelper.getInstance().setArticleAsOpened(getBaseContext(), articleId);

                    AnalyticsEvent.ApiRequestBuilder articleBecameVisibleBuilder =
                            new AnalyticsEvent.ApiRequestBuilder();

                    // For a feed source, skip becomes true when feedSection, its section, its
                    // feed, or either title is missing. In that case no ScreenView event is sent,
                    // though the fields above remain bound.
                    boolean skip = false;
                    if (SOURCE_SEARCH == sourceType) {
                        articleBecameVisibleBuilder.setFromSearch();
                        GalleryFragment.trackingCategory = null;
                        GalleryFragment.trackingAction = null;
                        GalleryFragment.trackAsGalleryView = false;
                        GalleryFragment.trackAsPhotoView = true;
                    } else if (SOURCE_FAVOURITE == sourceType) {
                        articleBecameVisibleBuilder.setFromFavorites();
                        GalleryFragment.trackingCategory = null;
                        GalleryFragment.trackingAction = null;
                        GalleryFragment.trackAsGalleryView = true;
                        GalleryFragment.trackAsPhotoView = false;
                    } else {
                        if (null != feedSection && null != feedSection.section) {
                            Feed feed = feedSection.feed;
                            if (null == feed || TextUtils.isEmpty(feed.getTitle()) ||
                                    TextUtils.isEmpty(feedSection.section.getTitle())) {
                                skip = true;
                            } else {
                                articleBecameVisibleBuilder.setFeed(feedSection.feed.getTitle().toLowerCase());
                                articleBecameVisibleBuilder.setSection(feedSection.section.getTitle().toLowerCase());
                                GalleryFragment.trackingCategory = feedSection.feed.getTitle().toLowerCase();
                                GalleryFragment.trackingAction = feedSection.section.getTitle().toLowerCase();
                                GalleryFragment.trackAsGalleryView = false;
                                GalleryFragment.trackAsPhotoView = false;
                            }
                        } else {
                            skip = true;
                        }
                    }

                    if (!skip && !TextUtils.isEmpty(articleId)) {
                        articleBecameVisibleBuilder.setArticleId(articleId);
                        articleBecameVisibleBuilder.setArticleType(articleType);
                        articleBecameVisibleBuilder.setScreen("Article");

                        Analytics.getInstance()
                                .logEvent(ReaderApp.getInstance2(), "ScreenView",
                                        articleBecameVisibleBuilder.build());
                    }
                }
                // The menu is rebuilt after every bind, so share, favourite and comment actions
                // always act on the visible article.
                invalidateOptionsMenu();
            } else {
                articleUnavailable = true;
                clearArticleFields();
                invalidateOptionsMenu();
            }
        } else {
            articleUnavailable = false;
            clearArticleFields();
            invalidateOptionsMenu();
        }
    }

    private void applyToolbarStyle() {
        // Guards the DoResetStyle path. ColorResolver.applyTheme reads the theme field, so callers
        // update theme first.
        if (null == toolbar) {
            return;
        }
        toolbar.setBackgroundResource(R.drawable.appbar_article);
        ColorResolver.applyTheme(this, theme);
    }

    @Override
    public void onTagSelected(TagItem selectedTagItem) {
        new StringBuilder().append("selectTag :").append(selectedTagItem);

        // The callback id changes with each selection, so only the latest tag's reply opens
        // TagActivity.
        tagCallbackId = selectedTagItem.hashCode() + System.currentTimeMillis();
        progressView.setVisibility(View.VISIBLE);
        progressView.start();

        ArticleFeedLoader.getInstance().loadTagFeed(new TagCallbackEvent(tagCallbackId,
                selectedTagItem));
    }

    /**
     * Linked article
     */
    @Override
    public void onArticleLinkSelected(LinkedArticleItem item) {
        new StringBuilder().append("selected id:").append(item.getLinkedArticleId())
                .append(" issuer:").append(item.getLinkedArticleIssuer());

        // A link is followed only if it has an id, issuer and URL. It is stored in linkedArticle
        // because the reply handler reads it to choose among the browser, a local copy and the
        // retry dialog.
        if (!TextUtils.isEmpty(item.getLinkedArticleId()) && !TextUtils.isEmpty(item.getLinkedArticleIssuer())
                && !TextUtils.isEmpty(item.getUrl())) {
            linkedArticle = item;
            articleCallbackId = linkedArticle.getLinkedArticleId().hashCode() +
                    System.currentTimeMillis();
            progressView.setVisibility(View.VISIBLE);
            progressView.start();

            ArticleFeedLoader.getInstance().loadFeedWithCallback(
                    item.getLinkedArticleId(), item.getLinkedArticleIssuer(), item.getUrl(), false,
                    new CallbackEvent(articleCallbackId));
        }
    }

    /**
     * After this, the share, browser, copy-link and typo actions return early, because they check
     * these fields for emptiness.
     */
    private void clearArticleFields() {
        articleId = null;
        articleTitle = null;
        issuer = null;
        articleUrl = null;
    }

    /**
     * Rebuilds the menu and restyles the toolbar from the current theme field. Both the menu theme
     * switches and onResume post this event.
     */
    public void onEvent(DoResetStyle e) {
        invalidateOptionsMenu();
        applyToolbarStyle();
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        return super.onNavigateUpFromChild(child);
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onEventMainThread(FavoriteBundle items) {
        if (items != null
                && items.getList() != null && !items.getList().isEmpty()) {
            // A list whose first element is an ArticleShort is ignored. Only lists of full
            // articles replace the pager content.
            if (items.getList().get(0) instanceof ArticleShort) {
                return;
            }
            articlesAdapter.setArticles(items.getList());
            articlesAdapter.notifyDataSetChanged();

            // Picks the page the same way as the feed path, except that currentIndex is not
            // consulted. The stored articleId is located, with 0 as fallback. Position 0 is bound
            // directly; any other position suppresses its swipe event.
            int index = !TextUtils.isEmpty(articleId) ? articlesAdapter.getIndexById(articleId) : 0;
            if (-1 == index) {
                index = 0;
            }

            if (index == 0) {
                bindArticleAt(index);
            } else {
                skipPageTracking = true;
            }

            viewPager.setCurrentItem(index, false);
        }
    }

    public void onEventMainThread(final IncomingPopularCommentsResult commentsResult) {
        // Drops results for an article other than the one now bound. This covers a reader who
        // swiped away while the comments fetch was running.
        if (!commentsResult.getArticleId().equals(articleId)) {
            return;
        }

        final boolean isCommentingOpen = commentsResult.isCommentingOpen();

        // Only results requested from the toolbar are acted on. When commenting is closed, a
        // centred toast is shown. Otherwise CommentsActivity opens and a Comments ScreenView is
        // logged.
        if (commentsResult.isFromToolbar()) {
            if (!isCommentingOpen) {
                final Toast toast = Toast.makeText(this,
                        getResources().getString(R.string.message_comments_blocked),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                ActivityStarter starter = new ActivityStarter.Builder(CommentsActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putString("ArticleId", articleId)
                        .putString("Issuer", issuer)
                        .build();

                ReaderApp.getInstance2().getMainHandler().post(starter);

                AnalyticsEvent analyticsEvent = new AnalyticsEvent.ApiRequestBuilder()
                        .setArticleId(articleId)
                        .setScreen("Comments")
                        .build();

                Analytics.getInstance().logEvent(ReaderApp.getInstance2(), "ScreenView", analyticsEvent);
            }
        }
    }

    // fav op finish
    public void onEventMainThread(FavoriteOperationFinishedEvent e) {
        progressView.stop();
        progressView.setVisibility(View.GONE);
        // Clearing the guard allows the next favourite tap. The menu is rebuilt so the add and
        // remove items reflect the article's new state.
        favoriteInProgress = false;
        if (!TextUtils.isEmpty(e.getMessage())) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        invalidateOptionsMenu();
    }

    // like op finish
    public void onEventMainThread(LikeDislikeOperationFinishedEvent e) {
        // Hides the progress view and shows the operation's message, if any. Unlike favourites,
        // there is no in-progress guard to clear.
        progressView.stop();
        progressView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(e.getMessage())) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // like op started
    public void onEventMainThread(LikeDislikeOperationStartedEvent e) {
        // The progress view is shown only while the screen is resumed, so a like started elsewhere
        // does not show a spinner here in the background.
        if (isResumedState()) {
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        }
    }

    /**
     * Callback for tag
     */
    public void onEventMainThread(TagCallbackEvent receivedCallbackEvent) {
        new StringBuilder().append("CallbackEvent, id:")
                .append(receivedCallbackEvent.getEventId())
                .append(", errCode:").append(receivedCallbackEvent.getErrorCode())
                .append(", errMess:").append(receivedCallbackEvent.getErrorDescription());

        new StringBuilder().append("current TagCallback id:")
                .append(tagCallbackId);

        // Replies to older tag selections are ignored. For the current one, error codes 200, 2 and
        // 300 only hide the progress view, and any other code opens TagActivity with the tag and
        // its feed.
        if (receivedCallbackEvent.getEventId() == tagCallbackId) {
            progressView.stop();
            progressView.setVisibility(View.GONE);

            if (receivedCallbackEvent.getErrorCode() == 200 ||
                    receivedCallbackEvent.getErrorCode() == 2 ||
                    receivedCallbackEvent.getErrorCode() == 300) {
            } else {
                ActivityStarter starter = new ActivityStarter.Builder(TagActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putSerializable("tagItem", receivedCallbackEvent.getTagItem())
                        .putSerializable("tagFeed", receivedCallbackEvent.getTagFeed())
                        .build();

                ReaderApp.getInstance2().getMainHandler().post(starter);
            }
        }
    }

    /**
     * Callback for articles
     */
    public void onEventMainThread(CallbackEvent receivedCallbackEvent) {
        new StringBuilder().append("CallbackEvent, id:")
                .append(receivedCallbackEvent.getEventId())
                .append(", errCode:").append(receivedCallbackEvent.getErrorCode())
                .append(", errMess:").append(receivedCallbackEvent.getErrorDescription());

        new StringBuilder().append("actual Callback id:")
                .append(articleCallbackId);

        // Only the reply to the latest linked-article request is handled. Code 300 stops after
        // hiding the progress view.
        if (receivedCallbackEvent.getEventId() == articleCallbackId) {
            progressView.stop();
            progressView.setVisibility(View.GONE);

            if (receivedCallbackEvent.getErrorCode() == 300) {
                return;
            }

            // When the reply names an article and issuer, linkedArticle is replaced by a new item
            // holding only those two values, with no URL set here.
            if (!TextUtils.isEmpty(receivedCallbackEvent.articleId) && !TextUtils.isEmpty(receivedCallbackEvent.issuer)) {
                this.linkedArticle = new LinkedArticleItem();
                this.linkedArticle.setIssuer(receivedCallbackEvent.issuer);
                this.linkedArticle.setId(receivedCallbackEvent.articleId);
            }

            // For codes 200 and 2, the link's URL is opened in a browser. The retry dialog appears
            // only when that open reports failure.
            if (receivedCallbackEvent.getErrorCode() == 200 ||
                    receivedCallbackEvent.getErrorCode() == 2) {
                if (linkedArticle != null && !TextUtils.isEmpty(linkedArticle.getLinkedArticleId()) &&
                        !TextUtils.isEmpty(linkedArticle.getLinkedArticleIssuer()) && !TextUtils.isEmpty(linkedArticle.getUrl()) &&
                        !ArticleIntentUtils.openInBrowser(this, linkedArticle.getUrl())) {
                    showLoadArticleDialog(linkedArticle.getLinkedArticleId(), linkedArticle.getLinkedArticleIssuer(), linkedArticle.getUrl());
                }
            } else {
                if (!TextUtils.isEmpty(linkedArticle.getLinkedArticleId()) &&
                        !TextUtils.isEmpty(linkedArticle.getLinkedArticleIssuer())) {
                    // For other codes, a local copy of the article is looked up. If it has a body,
                    // id, URL, issuer and title, ArticleActivity opens it as already loaded.
                    // Otherwise the retry dialog is offered.
                    ArticleFull articleFull = ApiEngineHelper.getInstance()
                            .getOneArticle(ReaderApp.getInstance2(), linkedArticle.getLinkedArticleIssuer(), linkedArticle.getLinkedArticleId());
                    new StringBuilder().append("article for id:")
                            .append(linkedArticle.getLinkedArticleId()).append(" is ")
                            .append(articleFull);

                    if (articleFull != null && articleFull.getBody() != null &&
                            !articleFull.getBody().isEmpty() && !TextUtils.isEmpty(articleFull.getId()) &&
                            !TextUtils.isEmpty(articleFull.getUrl()) && !TextUtils.isEmpty(articleFull.getIssuer()) &&
                            !TextUtils.isEmpty(articleFull.getTitle())) {
                        ActivityStarter starter = new ActivityStarter.Builder(ArticleActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putString("ArticleId", articleFull.getId())
                                .putString("Url", articleFull.getUrl())
                                .putString("PublishedAt", String.valueOf(articleFull.getPublishedAt()))
                                .putString("Issuer", articleFull.getIssuer())
                                .putString("Title", articleFull.getTitle())
                                .putBoolean("isArticleLoaded", true)
                                .build();

                        ReaderApp.getInstance2().getMainHandler().post(starter);
                    } else {
                        showLoadArticleDialog(linkedArticle.getLinkedArticleId(), linkedArticle.getLinkedArticleIssuer(), linkedArticle.getUrl());
                    }

                } else {
                    if (linkedArticle != null && !TextUtils.isEmpty(linkedArticle.getLinkedArticleId()) &&
                            !TextUtils.isEmpty(linkedArticle.getLinkedArticleIssuer())) {
                        showLoadArticleDialog(linkedArticle.getLinkedArticleId(), linkedArticle.getLinkedArticleIssuer(), linkedArticle.getUrl());
                    }
                }
            }
        }
    }

    /**
     * Handling load of incision, then check the message and get data
     *
     * @param e of incision
     */
    public void onEventMainThread(IncisionDataExpandEvent e) {
        // Incision events arriving while the screen is not resumed are dropped, so no dialog is
        // shown over a background activity.
        if (!isResumedState()) {
            return;
        }
        if (incisionDialog == null) {
            incisionDialog = new IncisionDialog(this, R.style.IncisionBottomSheetDialogTheme);
        }
        // The dialog is bound with the new data first. An open dialog is then refreshed in place
        // instead of being shown a second time.
        incisionDialog.bind(e);
        if (incisionDialog.isShowing()) {
            incisionDialog.refresh();
        } else {
            incisionDialog.show();
        }
    }

    public void onEventMainThread(GenericEvent e2) {

    }
}
