/*
 * Runs the news feed screen. On create it sets up the toolbar, the drawer controller, the back
 * handler and a floating button that starts hidden below its resting place, and it registers with
 * EventBusManager until destroy. On each resume it loads the feed at once if the handshake is
 * loaded. Otherwise it starts LoadArticlesTask with pendingStateEvent and waits for an equal
 * BaseStateEvent: status 2 loads the feed, any other status finishes the activity. Loading the
 * feed posts ShowNewsRootFragment when no NewsRootFragment is tagged, which leads to
 * showFeedFragment, and then applies the theme. Fragment transactions run only while
 * isResumedState holds; otherwise the request is dropped.
 */
package ru.belrolia.reader.activity;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ToolbarHost;
import com.NewsFeedFragment;
import com.SettingsClickListener;
import com.NewsRootFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.DeprecatedAppHelper;
import com.MainDrawerController;
import com.ApiConfig;
import com.LoadArticlesTask;
import com.ActivityStarter;
import com.ThemeColors;
import com.EventBusManager;
import com.FavoritesClickListener;
import com.NewsPagerFragment;
import com.RatingPrefs;
import com.BackHandler;
import com.SearchClickListener;
import com.FabClickListener;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.BaseStateEvent;
import ru.belrolia.reader4.event.HideRateFragmentEvent;
import ru.belrolia.reader4.event.HsUpdated;
import ru.belrolia.reader4.event.feed.FirstItemScrolled;
import ru.belrolia.reader4.event.feed.NewsScrolled;
import ru.belrolia.reader4.event.feed.OpenArticles;
import ru.belrolia.reader4.event.feed.SelectedNewsTab;
import ru.belrolia.reader4.event.feed.ShowNewsPageFragment;
import ru.belrolia.reader4.event.feed.ShowNewsRootFragment;
import ru.belrolia.reader4.event.feed.UpdateFeedBarTitle;
import ru.belrolia.reader4.event.settings.DoResetStyle;
import ru.belrolia.reader4.relap.RelapWrap;

public class FeedActivity extends BaseActivity implements ToolbarHost {
    /**
     * Theme index, where -1 means not read yet. applyTheme reads the "settings_theme" value
     * (default 0) only while it is -1, so later changes are picked up only through DoResetStyle,
     * which rereads it.
     */
    public int theme = -1;
    
    /**
     * Tints the overflow, logo and navigation icons, each only if present. mutate() gives the
     * drawable its own state, so the tint does not spread to other users of the same resource. The
     * overflow icon goes through DrawableCompat.wrap and the wrapped result is set back, because
     * wrap may return a different object. The logo and navigation icons are tinted in place and
     * set again.
     */
    public static void tintToolbarIcons(Toolbar toolbar, int color) {
        Drawable overflow = toolbar.getOverflowIcon();
        if (overflow != null) {
            overflow = DrawableCompat.wrap(overflow);
            DrawableCompat.setTint(overflow.mutate(), color);
            toolbar.setOverflowIcon(overflow);
        }
        Drawable logo = toolbar.getLogo();
        if (logo != null) {
            DrawableCompat.setTint(logo.mutate(), color);
            toolbar.setLogo(logo);
        }
        Drawable nav = toolbar.getNavigationIcon();
        if (nav != null) {
            DrawableCompat.setTint(nav.mutate(), color);
            toolbar.setNavigationIcon(nav);
        }
    }

    public Toolbar toolbar;
    public MainDrawerController toolbarHelper;
    public BackHandler backHandler;
    public View container;
    
    public int toolbarHeight;
    
    public FloatingActionButton fab;
    /**
     * Created on the first NewsScrolled and also serves as the flag that the fab animator has
     * already been given its interpolator and 100 duration.
     */
    public LinearInterpolator fabInterpolator;
    /**
     * 0 means the CoordinatorLayout bottom margin has not been read yet. It is read either in the
     * post runnable from onCreate or on the first scroll, whichever comes first. The hidden offset
     * is height plus margin, so with a height of 56 and a margin of 16 the fab moves down 72 and
     * clears the bottom edge.
     */
    public int fabBottomMargin;

    /**
     * The event instance given to LoadArticlesTask. It is created once and reused on later
     * resumes, and only an equal BaseStateEvent is acted on.
     */
    public BaseStateEvent pendingStateEvent = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registration is guarded so that a second register call cannot happen. onDestroy
        // unregisters under the matching check.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbarHeight = toolbar.getHeight();
        setSupportActionBar(toolbar);

        // The drawer controller receives the saved state here and writes its own state back in
        // onSaveInstanceState.
        toolbarHelper = new MainDrawerController(this, toolbar, savedInstanceState);
        toolbarHelper.setupDrawer();

        backHandler = new BackHandler(this);

        container = findViewById(R.id.container_main);
        
        // Alpha 0x64 is 100 of 255, a translucent black. The toolbar is then hidden at once, so
        // this colour and the white title and icon tint show only if the toolbar is made visible
        // again.
        toolbar.setBackgroundColor(Color.argb(0x64, 0x00, 0x00, 0x00));
        toolbar.setTitleTextColor(Color.WHITE);
        hideToolbar();
        tintToolbarIcons(toolbar, Color.WHITE);

        getWindow().setStatusBarColor(Color.BLACK);
        
        fab = findViewById(R.id.fab);
        ColorStateList colors = ColorStateList.valueOf(
            ContextCompat.getColor(this, R.color.news_bg_w_theme));
        fab.setBackgroundTintList(colors);
        // Runs after the fab has been laid out, so getHeight returns its real size. A
        // zero-duration animation moves it fully off the bottom before it is made visible.
        fab.post(new Runnable() {
            @Override
            public void run() {
                if(fabBottomMargin == 0) {
                    CoordinatorLayout.LayoutParams fabParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                    fabBottomMargin = fabParams.bottomMargin;
                }
                fab.animate().
                    translationY(fab.getHeight() + fabBottomMargin).
                    setDuration(0).
                    start();
                fab.setVisibility(View.VISIBLE);
            }
        });
        // Executes before the posted runnable, so the fab never appears at its resting position
        // before it is pushed down.
        fab.setVisibility(View.INVISIBLE);
        fab.setOnClickListener(new FabClickListener());
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append("onDestroy():").append(this);
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        if (toolbarHelper != null) {
            toolbarHelper.unregisterEventBus();
            toolbarHelper = null;
        }
        if (backHandler != null) {
            backHandler.release();
            backHandler = null;
        }
        super.onDestroy();
    }

    public void onEvent(SelectedNewsTab ev) {

    }

    public void onEvent(UpdateFeedBarTitle ev) {
        if (ev == null) {
            return;
        }
        setFeedTitle(ev.getTitle());
    }

    /**
     * Positive dy slides the fab down by height plus margin, negative dy brings it back to
     * translationY 0, and zero leaves it where it is. fab.animate() returns the view's single
     * animator, so the interpolator and duration set here on the first event stay for later ones.
     */
    public void onEventMainThread(NewsScrolled ev) {
        int state = ev.getDy();
        if(fabInterpolator == null) {
            fabInterpolator = new LinearInterpolator();
            fab.animate().setInterpolator(fabInterpolator);
            fab.animate().setDuration(100);
        }
        if(fabBottomMargin == 0) {
            CoordinatorLayout.LayoutParams fabParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            fabBottomMargin = fabParams.bottomMargin;
        }
        if(state > 0) {
            fab.animate().
                translationY(fab.getHeight() + fabBottomMargin).
                start();
        } else if (state < 0) {
            fab.animate().
                translationY(0).
                start();
        }
    }

    public void onEventMainThread(FirstItemScrolled ev) {
    }

    public void onEventMainThread(OpenArticles ev) {
    }

    public void onEventMainThread(ShowNewsRootFragment ev) {
        showFeedFragment();
    }

    /**
     * The feed id comes from the non-empty "feed_id" intent extra. In that case the title stays
     * null, and setFeedTitle clears the toolbar title. Otherwise the default feed from ApiConfig
     * supplies both the id and the title. With neither source available, nothing opens.
     */
    public void onEventMainThread(ShowNewsPageFragment ev) {
        String feedId = null;
        String feedTitle = null;
        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(getIntent().getStringExtra("feed_id"))) {
            feedId = getIntent().getStringExtra("feed_id");
        }

        if (feedId == null) {
            Feed wwrFeed = ApiConfig.getDefaultFeed();
            if (wwrFeed != null && !TextUtils.isEmpty(wwrFeed.getId())) {
                feedId = wwrFeed.getId();
                feedTitle = wwrFeed.getTitle();
            }
        }

        if (feedId != null) {
            openArticleFragment(feedId, feedTitle);
        }
    }

    public void onEventMainThread(HsUpdated ev) {
    }

    /**
     * A null title becomes the empty string, which clears the toolbar title.
     */
    public void setFeedTitle(String title) {
        if (title == null) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void hideToolbar() {
        if(toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * On back key release an open drawer is closed and the key is consumed. Otherwise BackHandler
     * decides, and its result is returned without calling super. All other keys go to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toolbarHelper.isDrawerOpen()) {
                toolbarHelper.closeDrawer();
                return true;
            }
            return backHandler.handleKeyEvent(event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu action builds a fresh listener and calls it with a null view, then consumes
        // the item. Unknown ids fall through to super.
        int id = item.getItemId();
        if (id == R.id.menu_action_search) {
            new SearchClickListener().onClick(null);
            
            return true;
        }
        else if (id == R.id.menu_action_favorites) {
            new FavoritesClickListener().onClick(null);

            return true;
        }
        else if (id == R.id.menu_action_settings) {
            new SettingsClickListener().onClick(null);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Values are committed before super.onPause, while the activity is still in its resumed
        // state.
        ApiEngineHelper.getInstance().commitDutyValues();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a loaded handshake the feed is not shown here. It appears only after the
        // matching BaseStateEvent reports status 2.
        if (ApiConfig.isHandshakeLoaded()) {
            loadFeedContent();
        } else {

            if (pendingStateEvent == null) {
                pendingStateEvent = new BaseStateEvent();
            }

            new LoadArticlesTask(pendingStateEvent).executeOnNamedExecutor(LoadArticlesTask.class.getSimpleName(), new Void[]{null});
        }

        // Runs on every resume, in both branches.
        DeprecatedAppHelper.scheduleDeprecatedDialog(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (toolbarHelper != null) {
            toolbarHelper.saveState(outState);
        }
    }

    /**
     * With no NewsRootFragment found, ShowNewsRootFragment is posted with a delay of 100 and
     * handled by showFeedFragment. The theme is reapplied and RelapWrap cleared on every call,
     * even when the fragment already exists.
     */
    public final void loadFeedContent() {
        NewsRootFragment feed = findFeedFragment();

        if (feed == null) {
            new ShowNewsRootFragment().postDelayed(100);
        }
        applyTheme();
        RelapWrap.clear();
    }

    /**
     * Colours the fragment (if present), the container background, the drawer and the status bar
     * from one theme index. A missing NewsRootFragment is skipped, but container and toolbarHelper
     * must already be set by onCreate.
     */
    public final void applyTheme() {
        if (theme == -1) {
            theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        }

        NewsRootFragment feedFragment = findFeedFragment();
        if (feedFragment != null) { // if for some reason it is absent - we don't change it either
            feedFragment.updateTheme();
        }
        container.setBackgroundColor(ThemeColors.resolveColor(this, theme));
        toolbarHelper.setTheme(theme);

        applyStatusBarColor();
    }

    /**
     * Empty ids are ignored, and while not resumed the request is dropped. replace removes every
     * fragment in container_main, including the NewsRootFragment, so findFeedFragment returns null
     * afterwards and the next loadFeedContent posts ShowNewsRootFragment again.
     */
    public final void openArticleFragment(String feedId, String feedTitle) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        if (isResumedState()) {
            Fragment f = NewsFeedFragment.newInstance(feedId);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
            ft.replace(R.id.container_main, f, NewsFeedFragment.class.getName());
            ft.setTransition(0);
            ft.commit();
            
            setFeedTitle(feedTitle);
            toolbarHelper.selectFeed(feedId);
        }
    }

    /**
     * Passes the non-empty "feed_id" extra to NewsRootFragment when present. The root is tagged
     * with its class name so that findFeedFragment can find it later.
     */
    public final void showFeedFragment() {

        if (isResumedState()) {
            Fragment f;
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("feed_id"))) {
                f = NewsRootFragment.newInstance(getIntent().getStringExtra("feed_id"));
            } else {
                f = new NewsRootFragment();
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
            ft.replace(R.id.container_main, f, NewsRootFragment.class.getName());
            // The rate prompt, when due, lies over the feed pages.
            if (RatingPrefs.isRatingNeeded()) {
                ft.add(R.id.container_main, new NewsPagerFragment(), NewsPagerFragment.class.getName());
            }
            ft.setTransition(0);
            ft.commit();
        }
    }

    /**
     * Removes the NewsPagerFragment only while resumed and only if isNewsRootShown finds it by
     * tag. The inner null check repeats that same lookup.
     */
    public final void hideNewsRootFragment() {
        if (isResumedState() && isNewsRootShown()) {
            Fragment muslimPagerFragment = getSupportFragmentManager().findFragmentByTag(NewsPagerFragment.class.getName());
            if (muslimPagerFragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(muslimPagerFragment).commit();
            }
        }
    }

    /**
     * Builds a start of SettingsActivity with OPEN_FEEDBACK_SETTINGS set to true and posts it to
     * the application's main handler rather than running it in place.
     */
    public final void openFeedbackSettings() {
        ActivityStarter openSettingStarter = new ActivityStarter.Builder(SettingsActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putBoolean("OPEN_FEEDBACK_SETTINGS", true)
            .build();
        ReaderApp.getInstance2().getMainHandler().post(openSettingStarter);
    }

    /**
     * Ignores events when no load is pending or when the event is not equal to the pending one.
     * The status code is read from pendingStateEvent, not from ev.
     */
    public void onEventMainThread(BaseStateEvent ev) {
        if (pendingStateEvent == null) {
            return;
        }

        if (!pendingStateEvent.equals(ev)) {
            return;
        }

        if (pendingStateEvent.getStatusCode() == 2) {
            loadFeedContent();
        } else {
            finish();
        }
    }
    
    /**
     * Forces a fresh read of the theme, because applyTheme rereads it only while it is -1.
     */
    public void onEventMainThread(DoResetStyle ev) {
        theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        applyTheme();
    }

    /**
     * Returns null when no fragment holds the NewsRootFragment tag.
     */
    public final NewsRootFragment findFeedFragment() {
        return (NewsRootFragment) getSupportFragmentManager().findFragmentByTag(NewsRootFragment.class.getName());
    }

    /**
     * True exactly when a fragment tagged NewsPagerFragment is present in the fragment manager.
     */
    public final boolean isNewsRootShown() {
        return getSupportFragmentManager().findFragmentByTag(NewsPagerFragment.class.getName()) != null;
    }

    public final void applyStatusBarColor() {
        if (toolbar == null) {
            return;
        }

        ThemeColors.applyStatusBarColor(this, theme);
    }

    /**
     * Removes the rate overlay first, then opens the feedback settings only when the event asks
     * for it.
     */
    public void onEventMainThread(HideRateFragmentEvent event) {
        hideNewsRootFragment();
        if (event.isShowFeedBackFragment()) {
            openFeedbackSettings();
        }
    }


    public void refreshNavigation() {
        toolbarHelper.closeDrawer();
    }
}
