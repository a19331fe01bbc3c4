/*
 * Main list screen: a RecyclerView of articles for the selected feed, with a left drawer of feeds,
 * a top bar, favorites/settings/search buttons and a radio control. Most behaviour is driven by
 * EventBus events. The activity registers in onCreate and unregisters in onDestroy, and its
 * handlers swap overlay fragments, refill the ArticleAdapter and keep the drawer selection in
 * step. Button clicks only hand numeric codes to OldApiEngineHelper.sendPost, and the screen
 * reacts in the event handlers. Overlays are fragments looked up by their class-name tag. The
 * resumed flag gates most UI changes, while listMode and currentFeedId decide reloads in onResume
 * and what is passed to ArticleActivity.
 */
package ru.belrolia.reader4.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.list.headers.HeaderItemDecoration;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Iterator;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.adapter.ArticleAdapter;
import ru.belrolia.reader4.adapter.DrawerAdapter;
import ru.belrolia.reader4.adapter.SortAdapter;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.common.AppStarter;
import ru.belrolia.reader4.data.AbstractData;
import ru.belrolia.reader4.data.BreakingDataArticle;
import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.article.Articles;
import ru.belrolia.reader4.data.article.SearchArticles;
import ru.belrolia.reader4.data.election.Parties;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.Hs;
import ru.belrolia.reader4.event.CloseDrawer;
import ru.belrolia.reader4.event.Event1;
import ru.belrolia.reader4.event.Event12;
import ru.belrolia.reader4.event.Event13;
import ru.belrolia.reader4.event.Event14;
import ru.belrolia.reader4.event.Event15;
import ru.belrolia.reader4.event.Event18;
import ru.belrolia.reader4.event.Event19;
import ru.belrolia.reader4.event.Event2;
import ru.belrolia.reader4.event.Event20;
import ru.belrolia.reader4.event.Event21;
import ru.belrolia.reader4.event.Event22;
import ru.belrolia.reader4.event.Event3;
import ru.belrolia.reader4.event.Event4;
import ru.belrolia.reader4.event.Event5;
import ru.belrolia.reader4.event.Event6;
import ru.belrolia.reader4.event.ExitEvent;
import ru.belrolia.reader4.event.NetworkErrorEvent;
import ru.belrolia.reader4.event.activitymain.DoClose;
import ru.belrolia.reader4.event.activitymain.DoFinish;
import ru.belrolia.reader4.event.activitymain.DoListTopOffset;
import ru.belrolia.reader4.event.activitymain.DoNotifyDataListSaturation;
import ru.belrolia.reader4.event.activitymain.DoRefreshContentMenu;
import ru.belrolia.reader4.event.activitymain.DoRemovePromo;
import ru.belrolia.reader4.event.activitymain.DoResetStyle;
import ru.belrolia.reader4.event.activitymain.DoShowRetryLoadButton;
import ru.belrolia.reader4.event.activitymain.DoUpdateRadioViews;
import ru.belrolia.reader4.event.activitymain.DoUpdateTextBar;
import ru.belrolia.reader4.event.activitymain.ShowAlertResetSetting;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.request.ArticlesLoader;
import ru.belrolia.reader4.request.FeedTracker;
import ru.belrolia.reader4.service.SoundService;
import ru.belrolia.reader4.ui.LinearLayoutManagerDisabledPredictiveAnimations;
import ru.belrolia.reader4.ui.UiBar2;
import ru.belrolia.reader4.ui.UiGenreButton;
import ru.belrolia.reader4.ui.UiSearch;
import ru.belrolia.reader4.ui.View.DrawerView;
import ru.belrolia.reader4.ui.drawer.DrawerRadioState;
import ru.belrolia.reader4.ui.loading.DrawerStyler;
import ru.belrolia.reader4.ui.loading.LoadingIndicator;
import ru.belrolia.reader4.ui.fragment.ArticleFragment;
import ru.belrolia.reader4.ui.fragment.FavoritesFragment;
import ru.belrolia.reader4.ui.fragment.InfoFragment;
import ru.belrolia.reader4.ui.fragment.PartiesFragment;
import ru.belrolia.reader4.ui.fragment.SettingsFragment;
import ru.belrolia.reader4.ui.fragment.SortDialogFragment;
import ru.belrolia.reader4.ui.fragment.SortFragment;
import ru.belrolia.reader4.ui.fragment.VoiceFragment;
import ru.belrolia.reader4.util.ActivityCloser;
import ru.belrolia.reader4.util.ActivityUtils;
import ru.belrolia.reader4.util.Analytics;
import ru.belrolia.reader4.util.AppDataHolder.DataSync;
import ru.belrolia.reader4.util.DeviceUtils;
import ru.belrolia.reader4.util.ErrorLogger;
import ru.belrolia.reader4.util.FeedDataSource;
import ru.belrolia.reader4.util.ListOffsetHolder;
import ru.belrolia.reader4.util.LogUtils;
import ru.belrolia.reader4.util.NetworkUtils;
import ru.belrolia.reader4.util.ResourceText;
import com.TypefaceProvider;
import ru.belrolia.reader4.util.settings.AppSettings;

public class ListActivity extends BaseActivity implements ActivityCloser.AdapterListener {
    /**
     * Request code for the speech-recognition activity, matched again in onActivityResult. It is a
     * non-final static, so a change affects every instance.
     */
    static int speechRequestCode = 123;
    /**
     * Set to true on every exit path in onKeyUp: the confirm dialog, the second back press, and an
     * exception during back handling. This class never reads it.
     */
    public static Boolean exitRequested = false;

    /**
     * Kept so that a new network-error toast cancels the one still on screen instead of queueing
     * behind it.
     */
    private Toast networkToast = null;

    /**
     * Opens no UI itself; it only passes a numeric code to sendPost with no payload. The favorites
     * overlay itself is added in the Event3 handler.
     */
    final View.OnClickListener favoritesClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            OldApiEngineHelper.getInstance().sendPost(getApplication(), 98746633, null);
        }
    };

    /**
     * Like the favorites listener, it only posts a numeric code. The settings overlay is built in
     * the Event2 handler.
     */
    final View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            OldApiEngineHelper.getInstance().sendPost(getApplication(), 4439853, null);
        }
    };
    /**
     * Left-drawer list backed by a DrawerAdapter. Its selected feed id is rewritten by the
     * Event20, Event5, Event2, Event3 and Event4 handlers, and by back handling from settings.
     */
    RecyclerView drawerList;

    /**
     * Values set in this class: 0 when a feed is opened, 1 for search, 2 for favorites, 5 after
     * opening a quiz article. It is passed as "state" to ArticleActivity, and onResume reloads
     * the feed only when this is not 1.
     */
    private int listMode;
    UiGenreButton favoritesButton;
    UiSearch searchBar;
    /**
     * Int extra "shortcuts" from the launch intent. onResume compares it with string resource ids,
     * clicks the matching button once, then resets it to 0 so the shortcut is not replayed on the
     * next resume.
     */
    private int shortcutAction;
    public UiBar2 topBar;
    private DrawerLayout mDrawerLayout;
    /**
     * True only between onResume and onPause. Every remove*Fragment method and most event handlers
     * return early while it is false, so fragment transactions and dialogs are only started while
     * the screen is in the foreground.
     */
    boolean resumed;
    public RecyclerView mRecyclerView;
    private TextView emptyTitle;
    private TextView radioLabel;
    private View progressView;
    private View radioButton;
    private LoadingIndicator radioProgressHelper;
    private SwipeRefreshLayout swipeRefresh;
    private UiGenreButton settingsButton;
    private UiGenreButton searchButton;
    /**
     * Assigned true in onCreate and on the exit paths of onKeyUp; this class never reads it.
     */
    public Boolean finishAllowed = true;

    private View emptyView;
    private View listOffsetView;
    private DrawerView drawerView;

    /**
     * Article id taken from the launch intent's "ID_ARTICLE" extra. onResume opens ArticleActivity
     * for it once and then clears it, so returning to the list does not reopen the article.
     */
    private String pendingArticleId;
    /**
     * First visible article id restored from ListState after a configuration change; this class
     * reads it nowhere else.
     */
    String savedArticleId = "";
    /**
     * When true, a back press that reaches list level is consumed before any exit confirmation or
     * double-press logic runs.
     */
    boolean backExitAllowed = false;

    /**
     * Puts all three bottom buttons into their selected look and drops the settings overlay. The
     * overlay removal is skipped while not resumed.
     */
    private void resetButtons() {
        this.favoritesButton.showSelectedState();
        this.settingsButton.showSelectedState();
        this.searchButton.showSelectedState();
        removeSettingsFragment();
    }

    /**
     * Maps SoundService.getState() onto the drawer's radio shape. States 0 and 10 give playState
     * 0, and every other state gives 1. The animation runs only when playState actually changes,
     * so repeated refreshes do not replay it. For example, state 20 with playState already 1 just
     * sets 1 again and invalidates.
     */
    private void updateRadioView() {
        if (drawerView != null) {
            int state = SoundService.getState();
            if (state == 10 || state == 0) {
                DrawerView view = this.drawerView;
                DrawerRadioState radioState = view.shape;
                if (radioState.playState.intValue() != 0 && radioState.animation != null) {
                    radioState.animation.animate(new Integer[]{Integer.valueOf(2), Integer.valueOf(0)});
                }
                radioState.playState = 0;
                view.invalidate();
            } else {
                DrawerView view = this.drawerView;
                DrawerRadioState radioState = view.shape;
                if (radioState.playState.intValue() != 1 && radioState.animation != null) {
                    radioState.animation.animate(new Integer[]{Integer.valueOf(2), Integer.valueOf(1)});
                }
                radioState.playState = 1;
                view.invalidate();
            }
            // Only state 30 gets the highlight. The early return keeps the background clearing
            // below from wiping that highlight.
            if (state == 30) {
                DrawerStyler.highlight(this.drawerView);
                return;
            }
            drawerView.setBackgroundDrawable(null);
            this.drawerView.setBackgroundColor(
                    getResources().getColor(android.R.color.transparent)
            );
        }
    }

    /**
     * When the overlay exists, it also posts DoListTopOffset(false), which hides the list offset
     * view and moves the swipe indicator back to its default offsets.
     */
    private void removeSettingsFragment() {
        if (!resumed) {
            return;
        }
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
        if (fragmentByTag != null) {
            getSupportFragmentManager().beginTransaction().remove(fragmentByTag).commit();
            EventBus.getDefault().post(new DoListTopOffset(false));
        }
    }

    /**
     * Besides removing the overlay, it resets listMode to 0 so that onResume may reload the
     * current feed again. The reset only happens when the fragment was found.
     */
    private void removeFavoritesFragment() {
        if (!resumed) {
            return;
        }
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(FavoritesFragment.class.getName());
        if (fragmentByTag != null) {
            getSupportFragmentManager().beginTransaction().remove(fragmentByTag).commit();
            EventBus.getDefault().post(new DoListTopOffset(false));
            this.listMode = 0;
        }
    }

    /**
     * The top bar is reset even when no parties fragment is present, so the back button and custom
     * click behaviour always go away.
     */
    private void removePartiesFragment() {
        if (!resumed) {
            return;
        }
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(PartiesFragment.class.getName());
        if (fragmentByTag != null) {
            getSupportFragmentManager().beginTransaction().remove(fragmentByTag).commit();
            EventBus.getDefault().post(new DoListTopOffset(false));
        }
        this.topBar.hideBackButton();
        this.topBar.resetState();
    }

    /**
     * Package-private so FeedRedirectClickListener can call it. It follows the same pattern as
     * removePartiesFragment, including the unconditional top-bar reset.
     */
    final void removeInfoFragment() {
        if (!resumed) {
            return;
        }
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(InfoFragment.class.getName());
        if (fragmentByTag != null) {
            getSupportFragmentManager().beginTransaction().remove(fragmentByTag).commit();
            EventBus.getDefault().post(new DoListTopOffset(false));
        }
        this.topBar.hideBackButton();
        this.topBar.resetState();
    }

    private boolean isFavoritesShown() {
        return getSupportFragmentManager().findFragmentByTag(FavoritesFragment.class.getName()) != null;
    }

    /**
     * Shows the settings title and picks the night or day text selector from the black-screen
     * preference. The bar's search field is hidden.
     */
    private void updateTopBarTitle() {
        if (TinyDbWrap.getInstance().isBlackScreen()) {
            this.topBar.setTitle(getResources().getString(R.string.setting_name_bar_title), R.color.night_selector_toolbartext, true);
        } else {
            this.topBar.setTitle(getResources().getString(R.string.setting_name_bar_title), R.color.day_selector_toolbartext, true);
        }
        this.topBar.refresh();
        this.topBar.setSearchVisible(false);
    }

    /**
     * Re-applies the day/night look. On non-phone devices the recycler's grandparent gets the grid
     * backdrop. The settings title is refreshed if that overlay is present. The adapter's
     * blackScreen flag is then synced and the list redrawn. Failures inside the try block are only
     * printed, so a theme switch never aborts.
     */
    private void applyTheme() {
        if (!DeviceUtils.isPhone()) {
            if (TinyDbWrap.getInstance().isBlackScreen()) {
                ((ViewGroup) mRecyclerView.getParent().getParent()).setBackgroundResource(R.drawable.night_layer_grid4);
            } else {
                ((ViewGroup) mRecyclerView.getParent().getParent()).setBackgroundResource(R.drawable.day_layer_grid4);
            }
        }
        ActivityUtils.applyTheme(this);
        if (getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName()) != null) {
            updateTopBarTitle();
        }
        try {
            if (this.mRecyclerView.getAdapter() != null && (this.mRecyclerView.getAdapter() instanceof ArticleAdapter)) {
                ArticleAdapter articleAdapter = (ArticleAdapter) this.mRecyclerView.getAdapter();
                articleAdapter.blackScreen = TinyDbWrap.getInstance().isBlackScreen();
                articleAdapter.notifyDataSetChanged();
            }
            if (TinyDbWrap.getInstance().isBlackScreen()) {
                try {
                    mRecyclerView.setBackgroundColor(-16777216);
                } catch (Exception e) {
                }
            } else {
                try {
                    mRecyclerView.setBackgroundColor(-1);
                } catch (Exception e) {
                }
            }
            // drawerList and its adapter must already exist. onCreate calls applyTheme only after
            // setting the drawer adapter and finding searchBar, and moving that call earlier would
            // throw here; the exception is then swallowed by the catch.
            drawerList.getAdapter().notifyDataSetChanged();
            if (searchBar != null) {
                searchBar.queryField.setHint(ResourceText.getString(R.string.search_name) + "...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeVoiceFragment() {
        if (!resumed) {
            return;
        }
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(VoiceFragment.class.getName());
        if (fragmentByTag != null) {
            getSupportFragmentManager().beginTransaction().remove(fragmentByTag).commit();
        }
    }

    final boolean isVoiceFragmentShown() {
        return getSupportFragmentManager().findFragmentByTag(VoiceFragment.class.getName()) != null;
    }

    /**
     * Returns the id of the first visible list item. It returns "" when nothing is visible, or
     * when the layout manager or adapter is not of the expected type (the exception is caught).
     * onRetainCustomNonConfigurationInstance uses the result.
     */
    private String getTopArticleId() {
        try {
            int pos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (pos != RecyclerView.NO_POSITION) {
                return ((ArticleAdapter) mRecyclerView.getAdapter()).items.get(pos).getId();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return "";
    }

    private void removeSortFragment() {
        if (!resumed) {
            return;
        }
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(SortFragment.class.getName());
        if (fragmentByTag != null) {
            getSupportFragmentManager().beginTransaction().remove(fragmentByTag).commit();
        }
    }

    private boolean isSortFragmentShown() {
        return getSupportFragmentManager().findFragmentByTag(SortFragment.class.getName()) != null;
    }

    /**
     * Replaces the whole content area with an ArticleFragment and adds it to the back stack. A
     * true "STATE" argument marks the forced variant: onKeyUp pops the intro with back only when
     * STATE is false.
     */
    private void showIntroFragment(final boolean forceShow) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment articleFragment = new ArticleFragment();
        Bundle args = new Bundle();
        if (forceShow) {
            args.putBoolean("STATE", true);
        }
        articleFragment.setArguments(args);
        transaction.replace(android.R.id.content, articleFragment);
        transaction.setTransition(0);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * An empty id falls back to the default feed from the stored handshake. If the id is still
     * empty, nothing happens. Without a handshake in AppContext, even after reloadAppData, the
     * activity finishes. For a known feed, the progress view is shown, the top bar is set to that
     * feed, and sendPost carries the feed id. An unknown id does nothing further. The list itself
     * is filled by the Event21 handler.
     */
    public final void openFeed(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            Hs handshake = TinyDbWrap.getInstance().getHandshake();
            if (handshake != null) {
                Feed defaultFeed = handshake.getDefault();
                if (defaultFeed != null) {
                    feedId = defaultFeed.getId();
                }
            }
        }
        if (!TextUtils.isEmpty(feedId)) {
            if (AppContext.getInstance() == null || AppContext.getInstance().handshake == null) {
                reloadAppData();
            }
            if (AppContext.getInstance().handshake == null) {
                finish();
                return;
            }
            Feed defaultFeed2 = AppContext.getInstance().handshake.GetFeed(feedId);
            if (defaultFeed2 != null) {
                showList();
                this.topBar.setRIA(defaultFeed2);
                OldApiEngineHelper.getInstance().sendPost(ReaderApp.getInstance(), 557632, feedId);
            }
        }
    }

    /**
     * Shows the parties title with a back button. A bar click removes the parties overlay and
     * opens the default feed, the same route the back key takes.
     */
    public final void showPartiesBar() {
        if (TinyDbWrap.getInstance().isBlackScreen()) {
            this.topBar.setTitle(getResources().getString(R.string.parties_name_bar_title), R.color.night_selector_toolbartext, true);
        } else {
            this.topBar.setTitle(getResources().getString(R.string.parties_name_bar_title), R.color.day_selector_toolbartext, true);
        }
        this.topBar.setSearchVisible(false);
        this.topBar.showBackButton();
        this.topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (AppContext.getInstance() != null) {
                    removePartiesFragment();
                    Hs handshake = TinyDbWrap.getInstance().getHandshake();
                    if (handshake != null) {
                        Feed defaultFeed2 = handshake.getDefault();
                        if (defaultFeed2 != null) {
                            openFeed(defaultFeed2.getId());
                        }
                    }
                }
            }
        });
        this.topBar.refresh();
    }

    /**
     * Shows the empty container with the progress view and lets the loading indicator run.
     * hideProgress undoes the progress part, and Event21 calls it when results arrive.
     */
    public final void showList() {
        this.emptyTitle.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
        this.progressView.setVisibility(View.VISIBLE);
        this.radioProgressHelper.stopped = false;
    }

    public final void hideProgress() {
        this.progressView.setVisibility(View.GONE);
        this.radioProgressHelper.stopped = true;
    }

    /**
     * Rebuilds the drawer rows from FeedDataSource. Before onCreate has set up the drawer, it is a
     * no-op.
     */
    public final void refreshDrawerData() {
        if (!(drawerList == null || drawerList.getAdapter() == null)) {
            LogUtils.tag(this);
            ((DrawerAdapter) drawerList.getAdapter()).setData(FeedDataSource.getMenuItems());
        }
    }

    @Override
    public final void onRefreshDone() {
    }

    /**
     * Hides the window and unregisters from ActivityCloser before the normal finish.
     */
    public void finish() {
        setVisible(false);
        ActivityCloser.remove(this);
        super.finish();
    }

    /**
     * Feed currently shown, set by the Event20 and Event5 handlers. Event21 accepts an Articles
     * result only if its feed id matches this one ignoring case, so late results for another feed
     * are dropped. Swipe-to-refresh also needs it to be non-empty.
     */
    private String currentFeedId = null;

    /**
     * First visible position restored from saved state, -1 when there is none. It is applied once,
     * when a feed result has more items than the position. For example, a saved 12 with a 10-item
     * result stays pending, and a later 20-item result scrolls to 12 and clears it.
     */
    private int pendingScrollPosition = -1;

    /**
     * For a successful speech result, the first recognised phrase goes into the search field and
     * is submitted. listMode becomes 1 so that onResume does not reload the feed over the search
     * results. AppSettings then gets its own chance to handle the result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == speechRequestCode && resultCode == RESULT_OK) {
            ArrayList<String> stringArrayList = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            if (!(stringArrayList == null || stringArrayList.isEmpty())) {
                try {
                    UiSearch search = searchBar;
                    search.queryField.setText(stringArrayList.get(0));
                    search.submitSearch();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                this.listMode = 1;
            }
        }
        if (!AppSettings.getInstance().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first back press at list level sets this and posts an ExitEvent with a 10-second delay,
     * whose handler clears it. A second press inside that window finishes the activity.
     */
    boolean exitPending = false;

    /**
     * Without an AppContext handshake it finishes before registering on EventBus, so such an
     * instance receives no events. The rest finds the views, wires the drawer, list, buttons and
     * radio, applies the theme and runs the version gate.
     */
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.tag(this);
        new StringBuilder("onCreate():").append(this);
        super.onCreate(savedInstanceState);
        if (AppContext.getInstance() == null || AppContext.getInstance().handshake == null) {
            finish();
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent fromParseIntent = getIntent();
        // Launch extras: an article id to open on the first resume, and a shortcut code handled in
        // onResume.
        if (!(fromParseIntent == null || getIntent().getStringExtra("ID_ARTICLE") == null)) {
            this.pendingArticleId = getIntent().getStringExtra("ID_ARTICLE");
            LogUtils.tag(this);
            new StringBuilder("from parse: article_id:").append(this.pendingArticleId);
        }
        if (!(fromParseIntent == null || getIntent().getIntExtra("shortcuts", 0) == 0)) {
            shortcutAction = getIntent().getIntExtra("shortcuts", 0);
        }
        // Starts an ArticlesLoader whenever the application flags that a sync is needed.
        if (((ReaderApp) ReaderApp.getInstance()).needsSync) {
            new ArticlesLoader().start(new Void[]{null});
        }
        try {
            if (AppContext.getInstance() != null) {
                OneSignal.setSubscription(TinyDbWrap.getInstance().isPushEnabled());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        try {
            // Phones are held to a fixed orientation, while tablets keep rotating and get the
            // width-based margins set further down.
            if (DeviceUtils.isPhone()) {
                setRequestedOrientation(1);
            }
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
        setContentView(R.layout.content_list);
        emptyTitle = (TextView) findViewById(R.id.radio_label);
        emptyTitle.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        progressView = findViewById(R.id.progress);
        radioProgressHelper = new LoadingIndicator(progressView, 2131034318);
        this.emptyView = findViewById(R.id.list_empty);
        AppSettings.getInstance();
        this.listOffsetView = findViewById(R.id.listOffsetView);
        this.mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.drawerList = (RecyclerView) findViewById(R.id.left_drawer);
        this.drawerList.setHasFixedSize(true);
        this.drawerList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        DrawerAdapter adapter = new DrawerAdapter(this);
        adapter.setHasStableIds(false);
        // The drawer listener redraws the decoration's header view on every slide step, so the
        // header keeps in step with the moving drawer.
        final HeaderItemDecoration decoration = new HeaderItemDecoration(adapter);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public final void onDrawerClosed(View view) {
            }

            @Override
            public final void onDrawerOpened(View view) {
                Analytics.Tracker.getInstance().track("Menu", "app", null, null, null, null);
            }

            @Override
            public final void onDrawerSlide(View view, float f) {
                if (decoration != null) {
                    decoration.headerView.invalidate();
                }
            }

            @Override
            public final void onDrawerStateChanged(int i) {
            }
        });
        this.drawerList.setAdapter(adapter);
        this.drawerList.addItemDecoration(decoration);
        adapter.setData(FeedDataSource.getMenuItems());
        this.topBar = (UiBar2) findViewById(R.id.topBar);
        this.radioLabel = (TextView) findViewById(R.id.radioLabel);
        this.radioLabel.setTypeface(TypefaceProvider.getInstance().getLabelTypeface());
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Default indicator offsets for when the list offset view is hidden. The DoListTopOffset
        // handler switches between this pair and a lower pair.
        this.swipeRefresh.setProgressViewOffset(false, getResources().getDimensionPixelSize(R.dimen.bar_height_minus_4), getResources().getDimensionPixelSize(R.dimen.bar_height_plus_18));
        // A pull with no current feed does nothing. Otherwise the progress and empty views are
        // hidden and a refresh code is posted with the feed id. The spinner stops in the Event21
        // handler.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public final void onRefresh() {
                if (!TextUtils.isEmpty(currentFeedId)) {
                    hideProgress();
                    emptyView.setVisibility(View.GONE);
                    OldApiEngineHelper.getInstance().sendPost(ReaderApp.getInstance(), 76388829, currentFeedId);
                }
            }
        });
        this.swipeRefresh.setColorSchemeResources(R.color.black_translucent, R.color.gray, R.color.text, R.color.black);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManagerDisabledPredictiveAnimations(this, 1, false));
        ArticleAdapter adapter2 = new ArticleAdapter(this);
        adapter2.setHasStableIds(true);
        this.mRecyclerView.setAdapter(adapter2);
        // Tablet side margins are a share of the screen width, with integer division done first:
        // 4% for a small tablet in portrait, 14% for other portrait tablets, and 20% in landscape.
        // For example, a width of 1280 in landscape gives 1280/100*20 = 240 px per side, and a
        // width of 1299 gives the same value.
        if (!DeviceUtils.isPhone()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) mRecyclerView.getParent()).getLayoutParams();
            int dp = 0;
            if (DeviceUtils.isSmallTablet() && DeviceUtils.isPortrait()) {
                dp = DeviceUtils.getScreenWidth() / 100 * 4;
            } else if (DeviceUtils.isPortrait()) {
                dp = DeviceUtils.getScreenWidth() / 100 * 14;
            } else {
                dp = DeviceUtils.getScreenWidth() / 100 * 20;
            }
            layoutParams.leftMargin = dp;
            layoutParams.rightMargin = dp;
            ((ViewGroup) mRecyclerView.getParent()).setLayoutParams(layoutParams);
            if (TinyDbWrap.getInstance().isBlackScreen()) {
                ((ViewGroup) mRecyclerView.getParent().getParent()).setBackgroundResource(R.drawable.night_layer_grid4);
            } else {
                ((ViewGroup) mRecyclerView.getParent().getParent()).setBackgroundResource(R.drawable.day_layer_grid4);
            }
        }
        // Each bottom button gets two drawables and a click listener. The look starts out in the
        // selected state, and the Event2/3/4/5/20 handlers and back handling switch it.
        this.favoritesButton = (UiGenreButton) findViewById(R.id.favoritesButton);
        this.favoritesButton.setItem(R.drawable.button_favorites_red, R.drawable.button_favorites, this.favoritesClickListener);
        this.favoritesButton.showSelectedState();
        this.settingsButton = (UiGenreButton) findViewById(R.id.settingsButton);
        this.settingsButton.setItem(R.drawable.button_settings_red, R.drawable.button_settings, this.settingsClickListener);
        this.settingsButton.showSelectedState();
        this.searchButton = (UiGenreButton) findViewById(R.id.searchButton);
        this.searchButton.setItem(R.drawable.button_search_red, R.drawable.button_search, new View.OnClickListener() {
            public final void onClick(View view) {
                OldApiEngineHelper.getInstance().sendPost(getApplication(), 55433223, null);
            }
        });
        this.searchButton.showSelectedState();
        this.searchBar = (UiSearch) findViewById(R.id.searchBar);
        // starts system speech recognition; the result arrives in onActivityResult
        this.searchBar.voiceButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                try {
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    intent.putExtra("android.speech.extra.LANGUAGE", "ru");
                    startActivityForResult(intent, speechRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.drawerView = (DrawerView) findViewById(R.id.drawerView);
        this.radioButton = findViewById(R.id.radioButton);
        // The radio control is shown when the handshake or its sources are missing, or when a
        // radio source is set. It is hidden only when sources exist without a radio value, and
        // INVISIBLE keeps the space it takes in the layout.
        if (AppContext.getInstance().handshake == null || AppContext.getInstance().handshake.getSources() == null || !TextUtils.isEmpty(AppContext.getInstance().handshake.getSources().getRadio())) {
            if (!(this.radioLabel == null || this.radioButton == null)) {
                this.radioLabel.setVisibility(View.VISIBLE);
                this.radioButton.setVisibility(View.VISIBLE);
                // Click handling by service state: 0 starts the service, 20 or 30 sends a pause
                // intent, and 10 sends a play intent. Starting and playing need the network: when
                // offline the method returns before updateRadioView. Other states only refresh the
                // view.
                this.radioButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        int currentState = SoundService.getState();
                        if (currentState == 0) {
                            if (!NetworkUtils.isOnline(v.getContext())) {
                                return;
                            }
                            startService(new Intent(v.getContext(), SoundService.class).setAction("music.action.start"));
                        } else if (currentState == 30 || currentState == 20) {
                            PendingIntent pendingIntentFor = PendingIntent.getService(v.getContext(), 0, new Intent(v.getContext(), SoundService.class).setAction("music.action.pause"), PendingIntent.FLAG_UPDATE_CURRENT);
                            try {
                                pendingIntentFor.send();
                            } catch (PendingIntent.CanceledException e) {
                                e.printStackTrace();
                            }
                        } else if (currentState == 10) {
                            if (!NetworkUtils.isOnline(v.getContext())) {
                                return;
                            }
                            PendingIntent pendingIntentFor2 = PendingIntent.getService(v.getContext(), 0, new Intent(v.getContext(), SoundService.class).setAction("music.action.play"), PendingIntent.FLAG_UPDATE_CURRENT);
                            try {
                                pendingIntentFor2.send();
                            } catch (PendingIntent.CanceledException e22) {
                                e22.printStackTrace();
                            }
                        }
                        updateRadioView();
                    }
                });
            }
        } else {
            if (this.radioButton != null) {
                this.radioButton.setVisibility(View.INVISIBLE);
            }
            if (this.radioLabel != null) {
                this.radioLabel.setVisibility(View.INVISIBLE);
            }
        }
        this.finishAllowed = true;
        try {
            // Reads the ListState kept across a configuration change. A wrong type or any other
            // failure is only printed.
            if (getLastCustomNonConfigurationInstance() != null) {
                this.savedArticleId = ((ListState) getLastCustomNonConfigurationInstance()).articleId;
            }
        } catch (Exception e22) {
            e22.printStackTrace();
        }
        applyTheme();
        if (AppContext.searchDisabled) {
            this.searchButton.setVisibility(View.GONE);
        }
        // Version gate from the handshake extras, with -1 when a value is absent. If unsupported
        // is 113 or more, a forced intro is shown. Otherwise, if deprecated is 113 or more, an
        // unforced intro is shown. Otherwise one of two delayed overlays may appear. For example,
        // unsupported -1 with deprecated 120 gives showIntroFragment(false). No handshake extras
        // skips the whole gate.
        int deprecatedVersion = -1;
        int unsupportedVersion = -1;
        if (!(AppContext.getInstance() == null || AppContext.getInstance().handshake == null || AppContext.getInstance().handshake.getExtraData() == null || AppContext.getInstance().handshake.getExtraData().getAppVersionSupport() == null)) {
            if (!(AppContext.getInstance().handshake.getExtraData().getAppVersionSupport().getDeprecated() == null)) {
                try {
                    deprecatedVersion = AppContext.getInstance().handshake.getExtraData().getAppVersionSupport().getDeprecated();
                } catch (NumberFormatException e3) {
                }
            }
            if (!(AppContext.getInstance().handshake.getExtraData().getAppVersionSupport().getUnsupported() == null)) {
                try {
                    unsupportedVersion = AppContext.getInstance().handshake.getExtraData().getAppVersionSupport().getUnsupported();
                } catch (NumberFormatException e4) {
                }
            }
            if (unsupportedVersion < 113) {
                if (deprecatedVersion >= 113) {
                    showIntroFragment(false);
                } else if (TinyDbWrap.getInstance().getIsNeedRating()) {
                    ((ReaderApp) ReaderApp.getInstance()).mainHandler.postDelayed(new Runnable() {
                        public final void run() {
                            if (resumed && !isVoiceFragmentShown()) {
                                VoiceFragment voiceFragment = new VoiceFragment();
                                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                                beginTransaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out);
                                beginTransaction.add(android.R.id.content, voiceFragment, VoiceFragment.class.getName());
                                beginTransaction.commit();
                            }
                        }
                    }, 2000L);
                } else if (TinyDbWrap.getInstance().getIsNeedTeamInvitation()) {
                    ((ReaderApp) ReaderApp.getInstance()).mainHandler.postDelayed(new Runnable() {
                        public final void run() {
                            if (resumed && getSupportFragmentManager().findFragmentByTag(SortDialogFragment.class.getName()) == null) {
                                SortDialogFragment sortDialogFragment = new SortDialogFragment();
                                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                                beginTransaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out);
                                // The dialog fragment is tagged with SortFragment's name.
                                // isSortFragmentShown, removeSortFragment, the Event15 handler and
                                // the back key therefore treat it as the sort overlay.
                                beginTransaction.add(android.R.id.content, sortDialogFragment, SortFragment.class.getName());
                                beginTransaction.commit();
                            }
                        }
                    }, 2000L);
                }
            } else {
                showIntroFragment(true);
            }
        }
    }

    /**
     * Returns true here, but onPrepareOptionsMenu returns false, so Android shows no options menu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Unregisters so that EventBus holds no reference to a destroyed activity.
     */
    protected void onDestroy() {
        LogUtils.tag(this);
        new StringBuilder("onDestroy():").append(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Opens the tapped article, and, being onEvent rather than onEventMainThread, runs on the
     * posting thread. A quiz article sets listMode to 5, which stays until a feed, favorites or
     * search handler changes it again. The article opens unless currentFeedId is null while in
     * feed mode 0. For example, a null feed id in favorites mode 2 still opens. Analytics is sent
     * only when the feed is known. The article is marked as opened and the list redrawn before
     * ArticleActivity starts with the id, the feed id and listMode as "state".
     */
    public void onEvent(Event6 e) {
        if (e != null) {
            Object o = e.getObject();
            if (o != null && (o instanceof Article)) {
                if ("quiz".equalsIgnoreCase(((Article) o).getType())) {
                    this.listMode = 5;
                }
                try {
                    if (!(currentFeedId == null && this.listMode != 1 && this.listMode != 2 && this.listMode != 5)) {
                        if (!(AppContext.getInstance() == null || AppContext.getInstance().handshake == null)) {
                            Feed defaultFeed = AppContext.getInstance().handshake.GetFeed(currentFeedId);
                            if (defaultFeed != null) {
                                try {
                                    Analytics.Tracker.getInstance();
                                    String section = Analytics.getFeedSection(currentFeedId);
                                    String screenName = section == null ? "" : section;
                                    Analytics.Tracker.getInstance().track("Article", "app", screenName.toLowerCase(), defaultFeed.getTitle().trim().toLowerCase(), ((Article) o).getId(), null);
                                } catch (Exception e2) {
                                    ErrorLogger.log(e2);
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(((Article) o).getId())) {
                            OldApiEngineHelper.getInstance().setArticleAsOpened(this, ((Article) o).getId());
                            if (this.mRecyclerView.getAdapter() != null && this.mRecyclerView.getAdapter() instanceof ArticleAdapter) {
                                this.mRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }
                        Intent intent = new Intent(this, ArticleActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ID_ARTICLE", ((Article) o).getId());
                        bundle.putString("feed_id", currentFeedId);
                        bundle.putInt("state", this.listMode);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } catch (Exception e3) {
                    ErrorLogger.log(e3);
                }
            }
        }
    }

    /**
     * Delayed partner of the first back press; clearing the flag ends the window for a second
     * press.
     */
    public void onEvent(ExitEvent e) {
        exitPending = false;
    }

    public void onEvent(DoClose event) {
    }

    /**
     * Re-applies the theme after a style change. Like every onEvent method here, it runs on the
     * posting thread.
     */
    public void onEvent(DoResetStyle e) {
        applyTheme();
    }

    public void onEventMainThread(CloseDrawer e) {
        if (resumed && mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Shows the parties overlay in the alternative root using data from DataSync. The overlay is
     * not added while the info overlay is present, but the parties bar is set either way. Nothing
     * happens without parties data.
     */
    public void onEventMainThread(Event12 event) {
        Parties partiesData = DataSync.getInstance().getParties();
        if (resumed && partiesData != null) {
            if (!(getSupportFragmentManager().findFragmentByTag(InfoFragment.class.getName()) != null)) {
                EventBus.getDefault().post(new DoListTopOffset(true));
                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.replace(R.id.listAlternativeRoot, PartiesFragment.newInstance(partiesData), PartiesFragment.class.getName());
                beginTransaction.setTransition(0);
                beginTransaction.commit();
            }
            showPartiesBar();
        }
    }

    public void onEventMainThread(Event13 e) {
        if (resumed && isVoiceFragmentShown()) {
            removeVoiceFragment();
        }
    }

    /**
     * Adds the sort overlay above the content only when none is present, so repeated events do not
     * stack copies.
     */
    public void onEventMainThread(Event14 e) {
        if (resumed && resumed && !isSortFragmentShown()) {
            SortFragment sortFragment = new SortFragment();
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out);
            beginTransaction.add(android.R.id.content, sortFragment, SortFragment.class.getName());
            beginTransaction.commit();
        }
    }

    public void onEventMainThread(Event15 e) {
        if (resumed && isSortFragmentShown()) {
            removeSortFragment();
        }
    }

    /**
     * Refreshes the breaking item at the top of the list when breaking is enabled. The first
     * BreakingDataArticle is removed and its index notified; only one is removed. The stored
     * breaking item is then inserted at index 0, unless an Article with the same id (ignoring
     * case) is already listed. For example, with [Breaking, A1, A2] and a breaking id equal to
     * A2's, it is removed from 0 and not re-added.
     */
    public void onEventMainThread(Event18 event) {
        LogUtils.tag(this);
        ArticleAdapter articleAdapter = (ArticleAdapter) this.mRecyclerView.getAdapter();
        if (articleAdapter.breakingEnabled) {
            BreakingDataArticle breaking = TinyDbWrap.getInstance().getBreaking();
            int i = 0;
            Iterator<AbstractData> it = articleAdapter.items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next() instanceof BreakingDataArticle) {
                    it.remove();
                    articleAdapter.notifyItemRemoved(i);
                    articleAdapter.breakingItem = null;
                    break;
                } else {
                    i++;
                }
            }
            if (breaking != null) {
                String id = breaking.getDataArticle().getId();
                boolean exists = false;
                for (AbstractData next : articleAdapter.items) {
                    // Scans every item without stopping early; exists only ever flips from false
                    // to true.
                    exists = (next == null || !(next instanceof Article) || !id.equalsIgnoreCase(next.getId())) ? exists : true;
                }
                if (!exists) {
                    articleAdapter.breakingItem = breaking;
                    articleAdapter.items.add(0, breaking);
                    articleAdapter.notifyItemInserted(0);
                }
            }
        }
    }

    /**
     * Sort-mode dialog. The first option is preselected when the block-main preference is set,
     * otherwise the second. Picking option 0 stores true and option 1 stores false. The drawer is
     * then redrawn and openFeed(null) reloads the default feed.
     */
    public void onEventMainThread(Event19 event) {
        if (resumed) {
            boolean isDT = TinyDbWrap.getInstance().isBlackScreen();
            String[] items = {getResources().getString(R.string.main_switch_sort_editor), getResources().getString(R.string.main_switch_sort_as_usual)};
            int checkedItem = 0;
            if (!TinyDbWrap.getInstance().isBlockMainState()) {
                checkedItem = 1;
            }
            final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, isDT ? android.support.design.R.style.Base_AlertDialog_AppCompat : android.support.design.R.style.Base_Theme_AppCompat_Light_Dialog_Alert)).setTitle(getResources().getString(R.string.main_switch_sort_name)).setSingleChoiceItems(new SortAdapter(this, items, checkedItem, isDT), checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    boolean isBlockMain = which == 0;
                    TinyDbWrap.getInstance().setBlockMainState(isBlockMain);
                    drawerList.getAdapter().notifyDataSetChanged();
                    openFeed(null);
                    dialog.dismiss();
                }
            }).setNegativeButton(getResources().getString(R.string.main_switch_sort_negative_button), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            // Dialog buttons exist only once the dialog is shown, so the negative button is
            // coloured in the show listener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public final void onShow(DialogInterface dialog2) {
                    dialog.getButton(-2).setTextColor(
                            ContextCompat.getColor(ListActivity.this, 2131034211)
                    );
                }
            });
            dialog.show();
        }
    }

    public void onEventMainThread(Event1 e) {
        if (resumed && mDrawerLayout != null) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Starts a FeedTracker with the id and "update" and makes that feed current. Unlike Event5, it
     * neither clears the list nor touches listMode. A non-string or empty payload leaves the feed
     * unchanged, but the drawer still closes.
     */
    public void onEventMainThread(Event20 e) {
        LogUtils.tag(this);
        if (e != null && (e.getObject() instanceof String) && !TextUtils.isEmpty((String) e.getObject())) {
            new FeedTracker().start(new String[]{(String) e.getObject(), "update"});
            currentFeedId = (String) e.getObject();
            if (resumed) {
                resetButtons();
                if (drawerList.getAdapter() != null) {
                    ((DrawerAdapter) drawerList.getAdapter()).setSelectedFeedId(currentFeedId);
                }
            }
        }
        if (resumed && mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Applies a load result. In search mode with a null payload, the list is cleared. An Articles
     * result for the current feed replaces the list, or appends when resultMode is 20. A
     * SearchArticles result replaces the list with main-feed styling off. Progress and the refresh
     * spinner stop in every case, and the empty view follows the final item count.
     */
    public void onEventMainThread(Event21 e) {
        hideProgress();
        this.swipeRefresh.setRefreshing(false);
        if (this.listMode == 1 && e.getObject() == null) {
            this.mRecyclerView.stopScroll();
            this.mRecyclerView.getRecycledViewPool().clear();
            ((ArticleAdapter) this.mRecyclerView.getAdapter()).clearItems();
            this.mRecyclerView.getAdapter().notifyDataSetChanged();
        } else if (e.getObject() != null && (e.getObject() instanceof Articles) && !TextUtils.isEmpty(this.currentFeedId) && this.currentFeedId.equalsIgnoreCase(((Articles) e.getObject()).getFeedId())) {
            // Scrolling is stopped and recycled views dropped before the items are cleared, so no
            // view is bound to rows that have just been removed.
            this.mRecyclerView.stopScroll();
            if (((Articles) e.getObject()).getResultMode() != 20) {
                this.mRecyclerView.getRecycledViewPool().clear();
                ((ArticleAdapter) this.mRecyclerView.getAdapter()).clearItems();
                this.mRecyclerView.getAdapter().notifyDataSetChanged();
            }
            Feed feed = AppContext.getInstance().handshake.GetFeed(this.currentFeedId);
            // The main-feed flag is true only for the sids "main", "daynews" and "old_main",
            // compared ignoring case. It is handed to the adapter together with the append flag.
            boolean isMainFeed = feed.getExtraData() != null && ("main".equalsIgnoreCase(feed.getExtraData().getSid()) || "daynews".equalsIgnoreCase(feed.getExtraData().getSid()) || "old_main".equalsIgnoreCase(feed.getExtraData().getSid()));
            ArrayList arrayList = new ArrayList(((Articles) e.getObject()).getArticles());
            ArticleAdapter articleAdapter = (ArticleAdapter) this.mRecyclerView.getAdapter();
            articleAdapter.addItems(arrayList, isMainFeed, ((Articles) e.getObject()).getResultMode() == 20);
            // Scrolls only when the new result is long enough to contain the restored position;
            // otherwise the position waits for a later result.
            if (pendingScrollPosition != -1 && pendingScrollPosition < arrayList.size()) {
                this.mRecyclerView.scrollToPosition(pendingScrollPosition);
                pendingScrollPosition = -1;
            }
            // Appended pages (resultMode 20) send no feed analytics, so only a fresh load counts
            // as a feed view.
            if (((Articles) e.getObject()).getResultMode() != 20) {
                try {
                    Analytics.Tracker.getInstance();
                    String section = Analytics.getFeedSection(currentFeedId);
                    String screenName = section == null ? "" : section;
                    Analytics.Tracker.getInstance().track("Feed", "app", screenName.toLowerCase(), feed.getTitle().trim().toLowerCase(), null, null);
                } catch (Exception e2) {
                    ErrorLogger.log(e2);
                }
            }
        } else if (e.getObject() != null && (e.getObject() instanceof SearchArticles)) {
            this.mRecyclerView.stopScroll();
            this.mRecyclerView.getRecycledViewPool().clear();
            ((ArticleAdapter) this.mRecyclerView.getAdapter()).clearItems();
            this.mRecyclerView.getAdapter().notifyDataSetChanged();
            ((ArticleAdapter) this.mRecyclerView.getAdapter()).addItems(new ArrayList(((Articles) e.getObject()).getArticles()), false, false);
        }
        if (this.mRecyclerView.getAdapter().getItemCount() > 0) {
            this.emptyTitle.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        this.emptyTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the drawer, then starts the activity for that intent action from the application
     * context, with fixed launch flags.
     */
    public void onEventMainThread(Event22 event) {
        if (resumed && mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        if (resumed) {
            Intent intent = new Intent("ru.belrolia.reader.SUBSCRIPTION");
            intent.setFlags(335544320);
            ReaderApp.getInstance().startActivity(intent);
        }
    }

    /**
     * Opens the settings overlay and shows its title. The drawer selection is cleared, the list
     * offset is shown, and a new fragment is added only when none exists. Analytics is tracked on
     * every call while resumed.
     */
    public void onEventMainThread(Event2 event) {
        if (resumed) {
            this.favoritesButton.showSelectedState();
            this.searchButton.showSelectedState();
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            if (drawerList.getAdapter() != null) {
                ((DrawerAdapter) drawerList.getAdapter()).setSelectedFeedId("");
            }
            if (!(getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName()) != null)) {
                EventBus.getDefault().post(new DoListTopOffset(true));
                FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                beginTransaction.replace(R.id.listAlternativeRoot, new SettingsFragment(), SettingsFragment.class.getName());
                beginTransaction.setTransition(0);
                beginTransaction.commit();
            }
            updateTopBarTitle();
            Analytics.Tracker.getInstance().track("Settings", "app", null, null, null, null);
        }
    }

    /**
     * Opens favorites when it is not already shown. The drawer selection is cleared, settings
     * removed, and listMode set to 2, so onResume will not reload the feed and Event6 passes 2 as
     * "state". The title is set before the fragment is added.
     */
    public void onEventMainThread(Event3 event) {
        if (resumed) {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            if (!isFavoritesShown()) {
                if (drawerList.getAdapter() != null) {
                    ((DrawerAdapter) drawerList.getAdapter()).setSelectedFeedId("");
                }
                removeSettingsFragment();
                this.settingsButton.showSelectedState();
                this.searchButton.showSelectedState();
                this.listMode = 2;
                if (TinyDbWrap.getInstance().isBlackScreen()) {
                    this.topBar.setTitle(getResources().getString(R.string.favorites_name_bar_title), R.color.night_selector_toolbartext, true);
                } else {
                    this.topBar.setTitle(getResources().getString(R.string.favorites_name_bar_title), R.color.day_selector_toolbartext, true);
                }
                this.topBar.setSearchVisible(false);
                this.topBar.hideBackButton();
                this.topBar.refresh();
                if (!isFavoritesShown()) {
                    EventBus.getDefault().post(new DoListTopOffset(true));
                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    beginTransaction.replace(R.id.listAlternativeRoot, new FavoritesFragment(), FavoritesFragment.class.getName());
                    beginTransaction.setTransition(0);
                    beginTransaction.commit();
                    Analytics.Tracker.getInstance().track("Favorites", "app", null, null, null, null);
                }
            }
        }
    }

    /**
     * Enters search: listMode 1, the list is emptied, and the search bar is shown with an empty
     * query. The search button is switched to its normal look after resetButtons has put every
     * button in the selected look. An open favorites overlay is removed at the end.
     */
    public void onEventMainThread(Event4 event) {
        if (resumed) {
            this.listMode = 1;
            Analytics.Tracker.getInstance().track("Search", "app", null, null, null, null);
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            this.favoritesButton.showSelectedState();
            this.settingsButton.showSelectedState();
            this.searchBar.clearQuery();
            this.topBar.setSearchVisible(true);
            resetButtons();
            if (drawerList.getAdapter() != null) {
                ((DrawerAdapter) drawerList.getAdapter()).setSelectedFeedId("");
            }
            this.mRecyclerView.getRecycledViewPool().clear();
            ((ArticleAdapter) this.mRecyclerView.getAdapter()).clearItems();
            this.mRecyclerView.getAdapter().notifyDataSetChanged();
            this.searchButton.showNormalState();
            if (TinyDbWrap.getInstance().isBlackScreen()) {
                this.topBar.setTitle(null, R.color.night_selector_toolbartext, true);
            } else {
                this.topBar.setTitle(null, R.color.day_selector_toolbartext, true);
            }
            this.topBar.refresh();
            if (isFavoritesShown()) {
                removeFavoritesFragment();
            }
        }
    }

    /**
     * Switches the list to the given feed. The list is always cleared. A non-empty id is stored as
     * the last feed, starts a FeedTracker, becomes currentFeedId and sets listMode to 0. When
     * resumed, the drawer selection, drawer closing and bar title follow. The bar is only set if
     * the feed is known to the handshake.
     */
    public void onEventMainThread(Event5 e) {
        if (!(e == null || e.getObject() == null || !(e.getObject() instanceof String))) {
            this.mRecyclerView.getRecycledViewPool().clear();
            ((ArticleAdapter) this.mRecyclerView.getAdapter()).clearItems();
            this.mRecyclerView.getAdapter().notifyDataSetChanged();
            String id = (String) e.getObject();
            if ((e.getObject() instanceof String) && !TextUtils.isEmpty(id)) {
                TinyDbWrap.getInstance().putLastFeedId(id);
                new FeedTracker().start(new String[]{(String) e.getObject()});
                this.currentFeedId = id;
                this.listMode = 0;
            }
            if (isFavoritesShown()) {
                removeFavoritesFragment();
            }
            if (resumed) {
                resetButtons();
                if (drawerList.getAdapter() != null) {
                    ((DrawerAdapter) drawerList.getAdapter()).setSelectedFeedId(id);
                }
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                Feed defaultFeed = AppContext.getInstance().handshake.GetFeed(currentFeedId);
                if (defaultFeed != null) {
                    this.topBar.setRIA(defaultFeed);
                }
            }
        }
    }

    /**
     * Any earlier toast is cancelled before a new one is shown, so a burst of errors leaves a
     * single message on screen.
     */
    public void onEventMainThread(NetworkErrorEvent e) {
        if (this.networkToast == null) {
            this.networkToast = Toast.makeText(this, getResources().getString(R.string.unknown_network_error), Toast.LENGTH_SHORT);
        } else {
            this.networkToast.cancel();
        }
        this.networkToast = Toast.makeText(this, getResources().getString(R.string.unknown_network_error), Toast.LENGTH_SHORT);
        this.networkToast.show();
    }

    public void onEventMainThread(DoFinish e) {
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Stores the flag in ListOffsetHolder.showOffset and toggles the offset view, moving the swipe
     * indicator below it. While not resumed, the event is dropped and the stored flag keeps its
     * old value.
     */
    public void onEventMainThread(DoListTopOffset e) {
        if (resumed) {
            ListOffsetHolder.showOffset = e.isShowOffset();
            if (e.isShowOffset()) {
                this.listOffsetView.setVisibility(View.VISIBLE);
                this.swipeRefresh.setProgressViewOffset(false, getResources().getDimensionPixelSize(R.dimen.bar_height_plus_10), getResources().getDimensionPixelSize(R.dimen.list_offset_height));
                return;
            }
            this.listOffsetView.setVisibility(View.GONE);
            this.swipeRefresh.setProgressViewOffset(false, getResources().getDimensionPixelSize(R.dimen.bar_height_minus_4), getResources().getDimensionPixelSize(R.dimen.bar_height_plus_18));
        }
    }

    public void onEventMainThread(DoNotifyDataListSaturation e) {
        finish();
    }

    public void onEventMainThread(DoRefreshContentMenu e) {
        refreshDrawerData();
    }

    /**
     * Removes the promo row at the given position from the items and from promoItems, then
     * notifies that index. The position must be a valid index into items.
     */
    public void onEventMainThread(DoRemovePromo e) {
        if (resumed && this.mRecyclerView.getAdapter() != null && (this.mRecyclerView.getAdapter() instanceof ArticleAdapter)) {
            ArticleAdapter articleAdapter = (ArticleAdapter) this.mRecyclerView.getAdapter();
            int index = e.getPosition();
            AbstractData data = (AbstractData) articleAdapter.items.remove(index);
            if (!(articleAdapter.promoItems == null || data == null)) {
                articleAdapter.promoItems.remove(data);
            }
            articleAdapter.notifyItemRemoved(index);
        }
    }

    /**
     * Sets the adapter flag that shows a retry button and redraws the whole list.
     */
    public void onEventMainThread(DoShowRetryLoadButton e) {
        if (resumed && this.mRecyclerView.getAdapter() != null && (this.mRecyclerView.getAdapter() instanceof ArticleAdapter)) {
            ArticleAdapter articleAdapter = (ArticleAdapter) this.mRecyclerView.getAdapter();
            articleAdapter.showRetryButton = true;
            articleAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(DoUpdateRadioViews e) {
        if (resumed) {
            updateRadioView();
        }
    }

    /**
     * Sets the bar text with the day or night selector. When a back button is requested, a bar
     * click is forwarded to the settings overlay's onBackPressed; otherwise the bar returns to its
     * plain state.
     */
    public void onEventMainThread(DoUpdateTextBar e) {
        if (resumed && e != null) {
            if (TinyDbWrap.getInstance().isBlackScreen()) {
                this.topBar.setTitle(e.getText(), R.color.night_selector_toolbartext, true);
            } else {
                this.topBar.setTitle(e.getText(), R.color.day_selector_toolbartext, true);
            }
            if (e.isShowBackButton()) {
                this.topBar.showBackButton();
                this.topBar.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
                        if (fragmentByTag != null) {
                            ((SettingsFragment) fragmentByTag).onBackPressed();
                        }
                    }
                });
                return;
            }
            this.topBar.hideBackButton();
            this.topBar.resetState();
        }
    }

    /**
     * Confirmation before resetting settings. Only the positive button acts, and only if
     * AppContext exists.
     */
    public void onEventMainThread(ShowAlertResetSetting showAlertResetSetting) {
        if (resumed) {
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(ResourceText.getString(R.string.reset_title)).setMessage(ResourceText.getString(R.string.reset_question)).setPositiveButton(ResourceText.getString(R.string.yes), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    if (AppContext.getInstance() != null) {
                        AppContext.getInstance().resetSettings();
                    }
                }
            }).setNegativeButton(ResourceText.getString(R.string.no), null).show();
        }
    }

    /**
     * Back key (4 is KEYCODE_BACK) handling in this order: the unforced intro (it leaves through
     * its back stack), voice overlay, sort overlay, open drawer, navigation inside settings, then
     * the settings, favorites, info and parties overlays, then exit handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isFinish = false;
        try {
            if (keyCode != 4) {
                return super.onKeyUp(keyCode, event);
            }
            // The intro fragment is found by its container, not by tag. Only the unforced intro is
            // popped; a forced one falls through to the checks below.
            Fragment intro = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (intro instanceof ArticleFragment && !intro.requireArguments().getBoolean("STATE")) {
                getSupportFragmentManager().popBackStack();
                return true;
            }
            if (isVoiceFragmentShown()) {
                removeVoiceFragment();
                // Voice and sort overlays are removed but the key is reported as unconsumed,
                // unlike the other branches, which return true.
                return false;
            } else if (isSortFragmentShown()) {
                removeSortFragment();
                return false;
            } else if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawers();
                return true;
            } else {
                Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName());
                // The settings overlay first handles back itself. A false result means it stayed
                // inside settings and the key is consumed. Only true lets the overlay close below.
                if (fragmentByTag != null && !((SettingsFragment) fragmentByTag).onBackPressed()) {
                    return true;
                }
                resetButtons();
                if (this.listMode == 1) {
                    this.listMode = 0;
                }
                // Leaving settings points the bar and drawer back at the current feed, then opens
                // the default feed in feed mode.
                if (fragmentByTag != null) {
                    try {
                        removeSettingsFragment();
                        this.topBar.setRIA(AppContext.getInstance().handshake.GetFeed(currentFeedId));
                        ((DrawerAdapter) this.drawerList.getAdapter()).setSelectedFeedId(currentFeedId);
                        Hs handshake = TinyDbWrap.getInstance().getHandshake();
                        if (handshake != null) {
                            Feed defaultFeed = handshake.getDefault();
                            if (defaultFeed != null) {
                                this.listMode = 0;
                                openFeed(defaultFeed.getId());
                            }
                        }
                        return true;
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                // The favorites, info and parties overlays are each closed in this order and
                // followed by opening the default feed. A failure is logged and handling falls
                // through to the next check.
                if (getSupportFragmentManager().findFragmentByTag(FavoritesFragment.class.getName()) != null) {
                    try {
                        removeFavoritesFragment();
                        Hs handshake2 = TinyDbWrap.getInstance().getHandshake();
                        if (handshake2 != null) {
                            Feed defaultFeed2 = handshake2.getDefault();
                            if (defaultFeed2 != null) {
                                this.listMode = 0;
                                openFeed(defaultFeed2.getId());
                            }
                        }
                        return true;
                    } catch (Exception e2) {
                        ErrorLogger.log(e2);
                    }
                }
                if (getSupportFragmentManager().findFragmentByTag(InfoFragment.class.getName()) != null) {
                    try {
                        removeInfoFragment();
                        Hs handshake3 = TinyDbWrap.getInstance().getHandshake();
                        if (handshake3 != null) {
                            Feed defaultFeed3 = handshake3.getDefault();
                            if (defaultFeed3 != null) {
                                openFeed(defaultFeed3.getId());
                            }
                        }
                        return true;
                    } catch (Exception e3) {
                        ErrorLogger.log(e3);
                    }
                }
                if (getSupportFragmentManager().findFragmentByTag(PartiesFragment.class.getName()) != null) {
                    try {
                        removePartiesFragment();
                        Hs handshake4 = TinyDbWrap.getInstance().getHandshake();
                        if (handshake4 != null) {
                            Feed defaultFeed4 = handshake4.getDefault();
                            if (defaultFeed4 != null) {
                                openFeed(defaultFeed4.getId());
                            }
                        }
                        return true;
                    } catch (Exception e4) {
                        ErrorLogger.log(e4);
                    }
                }
                if (this.backExitAllowed) {
                    return true;
                }
                // a long press of the back key does not close the screen
                if (event.getEventTime() - event.getDownTime() > 700) {
                    return true;
                }
                // When exit confirmation is enabled, a dialog decides and the double-press logic
                // is skipped.
                if (!(AppContext.getInstance() == null || !TinyDbWrap.getInstance().isConfirmingExit())) {
                    new AlertDialog.Builder(new ContextThemeWrapper(this, TinyDbWrap.getInstance().isBlackScreen() ? android.support.design.R.style.Base_AlertDialog_AppCompat : android.support.design.R.style.Base_Theme_AppCompat_Light)).setTitle(ResourceText.getString(R.string.closing_title)).setMessage(ResourceText.getString(R.string.closing_question)).setPositiveButton(ResourceText.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            finishAllowed = true;
                            exitRequested = true;
                            finish();
                        }
                    }).setNegativeButton(ResourceText.getString(R.string.no), null).show();
                    return true;
                }
                // The second press inside the 10-second window finishes. The first press shows a
                // hint and schedules the ExitEvent that clears exitPending.
                if (this.exitPending) {
                    finish();
                    isFinish = true;
                } else {
                    this.exitPending = true;
                    Toast.makeText(this, R.string.click_one_more_time_to_exit, Toast.LENGTH_SHORT).show();
                    new ExitEvent().postDelayed(10000L);
                }
                if (isFinish) {
                    this.finishAllowed = true;
                    exitRequested = true;
                }
                return true;
            }
        } catch (Exception e5) {
            ErrorLogger.log(e5);
            this.finishAllowed = true;
            exitRequested = true;
            finish();
            return true;
        }
    }

    /**
     * Cleared before super.onPause, so handlers that run afterwards already see the screen as not
     * resumed.
     */
    public void onPause() {
        this.resumed = false;
        super.onPause();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Restores the saved first visible position; Event21 applies it once the data is long enough.
     */
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            pendingScrollPosition = savedInstanceState.getInt("recyclerView", -1);
        }
    }

    /**
     * Finishes if the handshake is gone. resumed is set before anything else, because openFeed,
     * the shortcut clicks and later events depend on it. The current feed is reloaded only when
     * the list is empty and not in search mode. A pending article then opens and the radio view is
     * synced. Each shortcut code triggers its button click once. The list is redrawn at the end,
     * for example to show articles opened in the meantime.
     */
    protected void onResume() {
        super.onResume();
        if (AppContext.getInstance() == null || AppContext.getInstance().handshake == null) {
            finish();
            return;
        }
        LogUtils.tag(this);
        this.resumed = true;
        if (this.listMode != 1 && this.mRecyclerView != null && this.mRecyclerView.getAdapter() != null && this.mRecyclerView.getAdapter().getItemCount() == 0) {
            openFeed(currentFeedId);
        }
        if (this.pendingArticleId != null) {
            Intent intent = new Intent(getBaseContext(), ArticleActivity.class);
            intent.putExtra("ID_ARTICLE", this.pendingArticleId);
            this.pendingArticleId = null;
            startActivity(intent);
        }
        updateRadioView();
        if (this.shortcutAction == R.string.favorites) {
            this.shortcutAction = 0;
            this.favoritesButton.callOnClick();
        }
        if (this.shortcutAction == R.string.search_name) {
            this.shortcutAction = 0;
            this.searchButton.callOnClick();
        }
        if (this.shortcutAction == R.string.setting_name_bar_title) {
            this.shortcutAction = 0;
            this.settingsButton.callOnClick();
        }
        // The radio shortcut clicks the radio button only when a radio source exists; otherwise it
        // shows a toast.
        if (this.shortcutAction == R.string.text_value_radio_notification) {
            this.shortcutAction = 0;
            if (AppContext.getInstance() == null || AppContext.getInstance().handshake == null || AppContext.getInstance().handshake.getSources() == null || TextUtils.isEmpty(AppContext.getInstance().handshake.getSources().getRadio())) {
                Toast.makeText(this, ResourceText.getString(R.string.text_value_radio_notification_disabled_toast), Toast.LENGTH_SHORT).show();
            } else {
                this.radioButton.callOnClick();
            }
        }
        if (this.mRecyclerView.getAdapter() != null && (this.mRecyclerView.getAdapter() instanceof ArticleAdapter)) {
            this.mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Keeps the top visible article id across a configuration change; onCreate reads it back into
     * savedArticleId.
     */
    public Object onRetainCustomNonConfigurationInstance() {
        ListState listState = new ListState();
        listState.articleId = getTopArticleId();
        LogUtils.tag(this);
        return listState;
    }

    /**
     * Saves the first visible position. When nothing is visible, for instance while the list is
     * still empty after a restore, it saves pendingScrollPosition instead, so a position not yet
     * applied survives another recreation.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (!(savedInstanceState == null || mRecyclerView == null || mRecyclerView.getLayoutManager() == null || !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager))) {
            int pos = ((LinearLayoutManager) this.mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            savedInstanceState.putInt("recyclerView", pos != RecyclerView.NO_POSITION ? pos : pendingScrollPosition);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Every start of the screen runs AppStarter.start after the framework's onStart.
     */
    public void onStart() {
        super.onStart();
        AppStarter.start();
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Holder passed through onRetainCustomNonConfigurationInstance; articleId is "" when no row
     * was visible.
     */
    public static final class ListState {
        public String articleId = "";
    }

}
