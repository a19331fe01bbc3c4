/*
 * Shows one article, either from the app's own article data or as a plain web page, and keeps a
 * static stack of open items shared by all instances. onCreate reads the intent to pick the mode:
 * an article id (from extras, a widget or a notification) or a link containing "rme-rian" builds
 * an ArticleView and fetches the article in the background, while any other link opens a
 * WebLinkView. showArticle fills the view, records the item on openStack and wires the favorite
 * and share buttons. EventBus events, received between onStart and onStop, update the favorite
 * state and drive the retry path when an article is not found.
 */
package ru.belrolia.reader4.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.cache.CacheProvider;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.common.AppStarter;
import ru.belrolia.reader4.common.ShareHelper;
import ru.belrolia.reader4.data.AbstractData;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.FeedGroup;
import ru.belrolia.reader4.event.Event10;
import ru.belrolia.reader4.event.Event11;
import ru.belrolia.reader4.task.ArticleRetryTask;
import ru.belrolia.reader4.listener.ArticleShareListener;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.request.ArticleLoader;
import ru.belrolia.reader4.request.FavoriteAdder;
import ru.belrolia.reader4.request.FavoriteRemover;
import ru.belrolia.reader4.ui.ArticleView;
import ru.belrolia.reader4.ui.ArticleStatusView;
import ru.belrolia.reader4.ui.UiBar2;
import ru.belrolia.reader4.ui.WebLinkView;
import ru.belrolia.reader4.ui.fragment.ArticleFragment;
import ru.belrolia.reader4.ui.footer.ArticleFooter;
import ru.belrolia.reader4.util.ActivityCloser;
import ru.belrolia.reader4.util.ActivityUtils;
import ru.belrolia.reader4.util.Analytics;
import ru.belrolia.reader4.util.ArticleFetcher;
import ru.belrolia.reader4.util.ErrorLogger;
import ru.belrolia.reader4.util.LogUtils;
import ru.belrolia.reader4.util.ResourceText;
import ru.belrolia.reader4.util.ThreadHelper;

public class ArticleActivity extends BaseActivity {
    private Article article;
    ArticleView articleView;
    ArticleStatusView statusView;
    private UiBar2 toolbar;
    /**
     * Shared by every ArticleActivity instance; titles stay unique because adding an entry first
     * removes any entry with the same title, and finish() removes this activity's own item.
     */
    public static ArrayList<StackItem> openStack = new ArrayList<StackItem>();
    /**
     * The entry this activity added to openStack, removed again in finish().
     */
    StackItem currentItem;

    public Feed feed;

    private ImageView shareButton;
    private ImageView favoriteButton;
    private ImageView bookmarkButton;
    private ImageView linkButton;

    private boolean isFavorite;

    /**
     * Starts empty so the contains("rme-rian") checks in onCreate work when the intent carries no
     * link.
     */
    String link = "";
    /**
     * Font size in effect when the article was last drawn; onResume redraws the article when the
     * stored preference differs.
     */
    int fontSize;
    private String articleId = null;
    private boolean fromNotification;
    public boolean fromWidget;

    private View progressBar;

    private WebView webView;

    private ArticleFooter articleFooter;

    /**
     * Id of an article that was not found; Event11 events are ignored while this is null.
     */
    private String pendingArticleId;
    /**
     * True until the first not-found event has started one retry without asking the user.
     */
    private boolean retryOnNotFound;


    /**
     * Takes the loaded article, draws it and registers it on openStack; null data, or a view
     * already released by finish(), makes it return without changes.
     */
    private void showArticle(final AbstractData data) {
        try {
            if (data == null || articleView == null) {
                return;
            }

            if (data instanceof Article) {
                FeedGroup feedGroup = null;
                if (feed != null) {
                    feedGroup = Analytics.tracker.getTracker().findFeedGroup(feed.getId());
                }

                AppStarter.startArticle(((Article) data).getTitle(), true, feedGroup, feed);
            }

            // Remembered so onResume can detect a font size change made elsewhere.
            fontSize = TinyDbWrap.getInstance().getCurrentFontSizeValue();

            this.article = ((Article) data);
            try {

                StackItem item = new StackItem();
                // The spiegel text, when not empty, is preferred over the article title as the
                // stack title.
                if (TextUtils.isEmpty(article.getSpiegel())) {
                    item.title = article.getTitle();
                } else {
                    item.title = article.getSpiegel();
                }
                item.activity = new WeakReference<>(this);
                item.type = StackItemType.ARTICLE;
                String type = article.getType();
                // Checks run in this order with substring matches, so a type such as "photo,video"
                // gets the photo icons; a type matching none leaves both icon ids null.
                if (type != null) {
                    if (type.contains("photo")) {
                        item.setIcons(R.drawable.stack_photo, R.drawable.stack_photo_popup);
                    } else if (type.contains("video")) {
                        item.setIcons(R.drawable.stack_video, R.drawable.stack_video_popup);
                    } else if (type.contains("audio")) {
                        item.setIcons(R.drawable.stack_audio, R.drawable.stack_audio_popup);
                    } else if (type.contains("infographics")) {
                        item.setIcons(R.drawable.icon_infographics, R.drawable.icon_infographics_popup);
                    } else if (type.contains("cartoons")) {
                        item.setIcons(R.drawable.stack_cartoon, R.drawable.stack_cartoon_popub);
                    }
                }


                currentItem = item;

                int s = openStack.size();

                // Removes every earlier entry with the same title, stepping i back after each
                // removal so the element shifted into slot i is not skipped; the new item is then
                // appended, so a reopened article moves to the end.
                for (int i = 0; i < openStack.size(); i++) {
                    StackItem it = openStack.get(i);
                    if (it.title.equals(currentItem.title)) {
                        openStack.remove(it);
                        i--;
                    }
                }

                openStack.add(item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            statusView.refresh();
            articleView.set((Article) data);
            // Footer fields are only overwritten with non-empty values, keeping whatever the
            // footer was built with otherwise.
            if (articleFooter != null) {
                if (!TextUtils.isEmpty(article.getId())) {
                    articleFooter.mArticleId = article.getId();
                }

                if (!TextUtils.isEmpty(article.getIssuerArticleUri())) {
                    articleFooter.issuerUri = article.getIssuerArticleUri();
                }
            }
            // Flips the local favorite flag first so the footer updates at once, then sends the
            // remove or add request; onEventMainThread(Event10) may later overwrite the flag.
            View.OnClickListener favoriteClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isFavorite = !isFavorite;
                    if (articleFooter != null) {
                        articleFooter.setFavorite(isFavorite);
                    }
                    if (!isFavorite) {
                        new FavoriteRemover().execute(new AbstractData[]{data});
                    } else {
                        // Tracking happens only for an item with an id, tagged with the feed group
                        // and feed titles when they are known.
                        if (data != null && data.getId() != null) {
                            FeedGroup feedGroup = null;
                            if (feed != null) {
                                feedGroup = Analytics.tracker.getTracker().findFeedGroup(feed.getId());
                            }

                            Analytics.tracker.getTracker().trackFavorite(data.getId(), feedGroup != null ? feedGroup.getTitle() : null, feed != null ? feed.getTitle() : null);
                        }

                        new FavoriteAdder().execute(new AbstractData[]{data});
                    }
                }
            };

            View.OnClickListener shareClick = new ArticleShareListener(AppContext.getInstance().feedStore, data);

            shareButton.setOnClickListener(shareClick);
            favoriteButton.setOnClickListener(favoriteClick);

            // The article request by id starts only when the id is non-empty.
            if (!TextUtils.isEmpty(data.getId())) {
                new ArticleLoader().execute(new String[]{data.getId()});
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Replaces the whole content area with an ArticleFragment and puts the transaction on the back
     * stack; the STATE argument is set to true only for an unsupported app version.
     */
    private void showFragment(boolean isUnsupported) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ArticleFragment articleFragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        if (isUnsupported) {
            bundle.putBoolean("STATE", true);
        }
        articleFragment.setArguments(bundle);
        fragmentTransaction.replace(android.R.id.content, articleFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void finish() {
        // Each cleanup step has its own catch, so a failure removing the stack entry still lets
        // the view be closed, and super.finish() always runs.
        try {
            try {
                if (currentItem != null) {
                    openStack.remove(currentItem);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                ActivityCloser.close(articleView);
                // Nulled so showArticle returns early once the view is gone.
                articleView = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.finish();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Without the app context or its feed store nothing can be shown, so the activity closes
        // before building any view.
        if (AppContext.getInstance() == null || AppContext.getInstance().feedStore == null) {
            finish();
            return;
        }

        // The first call on the native helper also runs its init.
        FlurryAgent.setUserId(OldApiEngineHelper.getInstance().getUserId(ReaderApp.getAppContext()));

        ActivityUtils.prepareActivity(this);

        try {
            RelativeLayout layout = new RelativeLayout(this);
            View.inflate(this, R.layout.activity_article_root, layout);

            toolbar = (UiBar2) layout.findViewById(R.id.toolbar);
            toolbar.init();
            toolbar.setBackVisible(false);
            toolbar.update();

            statusView = new ArticleStatusView(this);

            // Feed the article was opened from, if any
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("feed_id")) && AppContext.getInstance() != null && AppContext.getInstance().feedStore != null) {
                String feedId = getIntent().getExtras().getString("feed_id");
                feed = AppContext.getInstance().feedStore.GetFeed(feedId);
            }

            // A link extra takes precedence over ID_ARTICLE; the widget and notification ids
            // checked next override both.
            if (getIntent().hasExtra("link")) {
                link = getIntent().getStringExtra("link");
                articleId = null;
            } else if (getIntent().hasExtra("ID_ARTICLE")) {
                articleId = getIntent().getStringExtra("ID_ARTICLE");

            } else {
                articleId = null;
            }

            // A widget launch switches the cache to widget mode and a plain launch switches it
            // off; a notification launch leaves the mode as it was.
            if (getIntent().getStringExtra("widget_article_id") != null) {
                fromWidget = true;
                articleId = getIntent().getStringExtra("widget_article_id");
                Analytics.tracker.getTracker().trackEvent("Article", "app", "widget", null, articleId, null);
                CacheProvider.holder.getCache().setWidgetMode(true);
            } else if (getIntent().getStringExtra("notification_article_id") != null) {
                fromWidget = false;
                fromNotification = true;
                articleId = getIntent().getStringExtra("notification_article_id");
                Analytics.tracker.getTracker().trackEvent("Article", "app", "notification", null, articleId, null);
            } else {
                CacheProvider.holder.getCache().setWidgetMode(false);
            }

            // Marks the id as opened through the native helper; the call is repeated below once
            // the final id, possibly taken from the link, is known.
            if (!TextUtils.isEmpty(articleId)) {
                OldApiEngineHelper.getInstance().setArticleAsOpened(this, articleId);
            }

            View content;

            // Native articles, meaning an id or a link containing "rme-rian", get an ArticleView;
            // every other link is shown in a WebLinkView.
            if (link.contains("rme-rian") || articleId != null) {
                articleView = new ArticleView(this);
                content = articleView;

                setContentView(layout);
            } else {
                // Locks rotation to the current orientation while still letting the sensor flip
                // it, for example portrait to reverse portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }

                View cl = new WebLinkView(this, new WebLinkView.WebLinkListener() {
                    @Override
                    public void onLinkChanged(String url) {
                        link = url;

                        String tmpLink;

                        if (getIntent().getBooleanExtra("hideLink", false)) {
                            tmpLink = "";
                        } else {
                            tmpLink = link;
                        }

                        if (TinyDbWrap.getInstance().isBlackScreen()) {
                            toolbar.setLink(tmpLink, R.color.blackampT, true);
                        } else {
                            toolbar.setLink(tmpLink, R.color.white, true);
                        }
                    }
                });

                content = cl;
                // The cast requires WebLinkView to be a WebView; onDestroy uses this reference to
                // tear the page down.
                webView = (WebView) cl;

                setContentView(layout);
            }

            if (TinyDbWrap.getInstance().isBlackScreen()) {
                layout.setBackgroundColor(Color.BLACK);
            }

            // Added before its params are copied, so getLayoutParams() returns the defaults set by
            // addView rather than null.
            layout.addView(content);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(content.getLayoutParams());
            params2.addRule(RelativeLayout.BELOW, 2131230915);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Height 0 with BELOW and ALIGN_PARENT_BOTTOM lets RelativeLayout stretch the content
            // from the anchor view down to the bottom edge.
            params2.height = 0;
            params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            content.setLayoutParams(params2);

            // A 100 by 100 pixel spinner centred in the layout, hidden until a lookup misses.
            progressBar = new ProgressBar(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout.getLayoutParams());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.height = 100;
            params.width = 100;
            progressBar.setLayoutParams(params);
            progressBar.setVisibility(View.GONE);

            layout.addView(progressBar);

            shareButton = (ImageView) layout.findViewById(R.id.share_button1);
            shareButton.setVisibility(View.GONE);

            linkButton = (ImageView) layout.findViewById(R.id.link_button);
            linkButton.setVisibility(View.GONE);

            favoriteButton = (ImageView) layout.findViewById(R.id.unfavorite_button2);
            favoriteButton.setVisibility(View.GONE);

            bookmarkButton = (ImageView) layout.findViewById(R.id.bookmark_button);

            ImageView showArticleInSource = (ImageView) layout.findViewById(R.id.open_browser);

            // The footer gets the source uri and title only when an article is already set;
            // otherwise it is built without them and showArticle fills in the id and uri later.
            if (article != null) {
                String uri = article.getIssuerArticleUri();
                if (!TextUtils.isEmpty(uri)) {
                    String title;
                    if (TextUtils.isEmpty(article.getSpiegel())) {
                        title = article.getTitle();
                    } else {
                        title = article.getSpiegel();
                    }

                    articleFooter = new ArticleFooter(this, showArticleInSource, shareButton, isFavorite, favoriteButton, article.getIssuerArticleUri(), title);
                    if (article.getId() != null) {
                        articleFooter.mArticleId = article.getId();
                    }
                    articleFooter.mTitle = title;
                } else {
                    articleFooter = new ArticleFooter(this, showArticleInSource, shareButton, isFavorite, favoriteButton, null, null);
                }
            } else {
                articleFooter = new ArticleFooter(this, showArticleInSource, shareButton, isFavorite, favoriteButton, null, null);
            }

            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Launches from a widget or notification also start StartActivity, reusing a
                    // running one through REORDER_TO_FRONT, before this activity closes; other
                    // launches just close.
                    if (fromWidget || fromNotification) {
                        Intent intentStart = new Intent(ReaderApp.getAppContext(), StartActivity.class);
                        intentStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        try {
                            ReaderApp.getAppContext().startActivity(intentStart);
                        } catch (NullPointerException e) {
                            ErrorLogger.log(e);
                        }
                        finish();
                    } else {
                        finish();
                    }
                }
            });

            bookmarkButton.setVisibility(View.GONE);


            if (link.contains("rme-rian") || articleId != null) {
                // For an article the toolbar shows the default feed, when the store has one, and
                // an empty link.
                if (AppContext.getInstance().feedStore != null && AppContext.getInstance().feedStore.getDefault() != null) {
                    toolbar.setRIA(AppContext.getInstance().feedStore.getDefault());
                    toolbar.update();
                }

                if (TinyDbWrap.getInstance().isBlackScreen()) {
                    toolbar.setLink("", R.color.blackampT, false);
                } else {
                    toolbar.setLink("", R.color.white, false);
                }

                try {
                    // Without an id, the article id is the part of the link after the first "=",
                    // up to any next one, e.g. "...?id=42" gives "42"; a link with no "=" throws
                    // here and the catch below skips loading.
                    String article_id = articleId == null ? link.split("=")[1] : articleId;

                    if (!TextUtils.isEmpty(article_id)) {
                        OldApiEngineHelper.getInstance().setArticleAsOpened(this, article_id);
                    }

                    // When no article is set yet, ArticleFetcher reads it on a serial background
                    // thread and onResult handles the outcome.
                    if (article != null) {
                        showArticle(article);
                    } else {

                        final String articleIdForTask = article_id;
                        ThreadHelper.runSerial("get article " + articleIdForTask + " from base",
                                new ThreadHelper.Task() {
                                    @Override
                                    public Object run() {
                                        ArticleFetcher fetcher = new ArticleFetcher(articleIdForTask);
                                        return fetcher.getArticle();
                                    }

                                    @Override
                                    public void onResult(ThreadHelper.ThreadStatus status, Object res) {
                                        Article article = (Article) res;

                                        // if there is no such id
                                        if(article == null) {

                                            if (progressBar != null) {
                                                progressBar.setVisibility(View.VISIBLE);
                                            }

                                            // Remembering the id and setting retryOnNotFound makes
                                            // the Event11(null) posted next start one automatic
                                            // retry instead of a dialog.
                                            pendingArticleId = articleIdForTask;
                                            retryOnNotFound = true;
                                            new Event11(article).post();
                                        } else {
                                            showArticle(article);
                                        }
                                    }
                                });
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                // Link mode: the stack entry is keyed by the url itself.
                ArticleActivity.StackItem item = new ArticleActivity.StackItem();
                item.title = link;
                item.activity = new WeakReference<>(this);
                item.type = StackItemType.LINK;

                showArticleInSource.setVisibility(View.GONE);

                currentItem = item;

                openStack.size();

                // Any other live activity showing the same url is finished and its entry dropped,
                // stepping i back after each removal, so only this screen keeps the link.
                for (int i = 0; i < openStack.size(); i++) {
                    ArticleActivity.StackItem it = openStack.get(i);
                    if (it.title.equals(currentItem.title)) {
                        if (it.activity != null) {
                            Context con = it.activity.get();
                            // Close another activity already showing the same link
                            if (con != null && con != this && con instanceof Activity) {
                                Activity ac = (Activity) con;
                                ac.finish();
                            }
                        }

                        openStack.remove(it);
                        i--;
                    }
                }

                openStack.add(item);

                String tmpLink;

                // The share-link button is shown only when the link itself is shown.
                if (getIntent().getBooleanExtra("hideLink", false)) {
                    tmpLink = "";
                } else {
                    tmpLink = link;
                    linkButton.setVisibility(View.VISIBLE);
                }

                if (TinyDbWrap.getInstance().isBlackScreen()) {
                    toolbar.setLink(tmpLink, R.color.blackampT, true);
                } else {
                    toolbar.setLink(tmpLink, R.color.white, true);
                }

                // Loads the original link; onLinkChanged keeps the link field current, so the
                // share button shares the page on screen.
                webView.loadUrl(link);

                linkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.share(v.getContext(), link);
                    }
                });
            }

            fontSize = TinyDbWrap.getInstance().getCurrentFontSizeValue();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Version gate where -1 means no limit. With currentVersion 113, an unsupported value of
        // 113 or more shows the fragment with STATE true; otherwise a deprecated value of 113 or
        // more, e.g. 120, shows the plain one; missing values leave both at -1 and nothing is
        // shown.
        int deprecatedVersion = -1;
        int currentVersion = 113;
        int unsupportedVersion = -1;

        if (AppContext.getInstance() != null && AppContext.getInstance().feedStore != null && AppContext.getInstance().feedStore.getExtraData() != null && AppContext.getInstance().feedStore.getExtraData().getAppVersionSupport() != null) {
            if (AppContext.getInstance().feedStore.getExtraData().getAppVersionSupport().getDeprecated() != null) {
                try {
                    deprecatedVersion = AppContext.getInstance().feedStore.getExtraData().getAppVersionSupport().getDeprecated();
                } catch (NumberFormatException ignored) {
                }
            }

            if (AppContext.getInstance().feedStore.getExtraData().getAppVersionSupport().getUnsupported() != null) {
                try {
                    unsupportedVersion = AppContext.getInstance().feedStore.getExtraData().getAppVersionSupport().getUnsupported();
                } catch (NumberFormatException ignored) {
                }
            }

            if (unsupportedVersion >= currentVersion) {
                showFragment(true);
            }else
            if (deprecatedVersion >= currentVersion) {
                showFragment(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy() and cleared of history and form
        // data, then dropped.
        if (webView != null) {
            ViewGroup vg = (ViewGroup) (webView.getParent());
            if (vg != null) {
                vg.removeView(webView);
            }

            LogUtils.logDestroy(this);

            new StringBuilder().append("Destroying WebView: ").append(webView.toString());
            webView.clearHistory();
            webView.clearFormData();

            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // Footer and article view are released here; finish() only closes the article view.
        if (articleFooter != null) {
            articleFooter.release();
            articleFooter = null;
        }

        if (articleView != null) {
            articleView.release();
            articleView = null;
        }

        super.onDestroy();
    }

    /**
     * Applies a favorite result only when it names the shown article; a result of 1 means
     * favorite, any other value not.
     */
    public void onEventMainThread(Event10 event) {
        if (event != null && article != null && event.getObject().equals(article.getId())) {
            isFavorite = event.getResult() == 1;
            if (articleFooter != null) {
                articleFooter.setFavorite(isFavorite);
            }
        }
    }

    /**
     * Handles lookup results for pendingArticleId: a null object first triggers one silent retry,
     * a later null asks the user whether to retry again or close, and a non-null object hides the
     * spinner and shows the article.
     */
    public void onEventMainThread(Event11 event) {
        if (event == null || pendingArticleId == null) {
            return;
        }

        if (event.getObject() == null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (retryOnNotFound) {
                retryOnNotFound = false;
                ThreadHelper.runParallel("get article " + pendingArticleId, new ArticleRetryTask(pendingArticleId));
                return;
            }

            final String s = pendingArticleId;

            // Dialog theme follows the black-screen preference.
            int themeid = TinyDbWrap.getInstance().isBlackScreen() ? android.support.design.R.style.Base_AlertDialog_AppCompat : android.support.design.R.style.Base_Theme_AppCompat_Light;

            new AlertDialog.Builder(new ContextThemeWrapper(this, themeid))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(ResourceText.getString(R.string.article_not_found))
                    .setMessage(ResourceText.getString(R.string.one_article_question))
                    .setPositiveButton(ResourceText.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ThreadHelper.runParallel("get article " + s, new ArticleRetryTask(s));
                        }
                    })
                    .setNegativeButton(ResourceText.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            showArticle((Article) event.getObject());
        }
    }

    /**
     * When true, the back key is consumed without closing the activity.
     */
    boolean keepOnBack = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always reported as handled, whether or not the activity closes; other keys go to
        // the superclass.
        boolean handled = true;
        try {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (!keepOnBack) {
                        finish();
                    }
                    break;
                default:
                    handled = super.onKeyUp(keyCode, event);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        super.onCreateOptionsMenu(menu);
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppContext.getInstance() == null || AppContext.getInstance().feedStore == null) {
            finish();
            return;
        }

        try {
            statusView.refresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Redraws only when the font size preference changed since showArticle ran; a null
            // view or article throws here and is ignored.
            if (fontSize != TinyDbWrap.getInstance().getCurrentFontSizeValue()) {
                articleView.set(article);
            }
        } catch (Exception ignored) {

        }
    }

    public enum StackItemType {
        LINK, MAIN, ARTICLE
    }

    /**
     * One entry of openStack; title is the key used to remove duplicates, and activity is a weak
     * reference so the static stack does not hold a finished activity in memory.
     */
    public static final class StackItem {
        public String title;
        public Integer iconResId;
        public Integer secondaryIconResId;
        public WeakReference<Context> activity;
        public StackItemType type;

        public final void setIcons(final int iconResId, final int secondaryIconResId) {
            this.iconResId = iconResId;
            this.secondaryIconResId = secondaryIconResId;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered only while started, so events posted while stopped are not delivered here;
        // the isRegistered checks avoid registering or unregistering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

}
