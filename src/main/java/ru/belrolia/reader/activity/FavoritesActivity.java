/*
 * Screen that hosts the favourites list. onCreate joins the event bus, colours the root view and
 * toolbar from the stored theme and sets up the toolbar, whose navigation button posts
 * CloseFavorites. onResume does not add the list fragment directly: it posts a delayed
 * ShowListFavoritesFragment event, and the handler adds the fragment only if the activity is still
 * resumed by then. onPause commits pending duty values through ApiEngineHelper before the
 * superclass pause runs.
 */
package ru.belrolia.reader.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.PostEventClickListener;
import com.ThemeColors;
import com.EventBusManager;
import com.FavoritesListFragment;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.favorite.CloseFavorites;
import ru.belrolia.reader4.event.favorite.ShowListFavoritesFragment;

public class FavoritesActivity extends BaseActivity {
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
        View view = findViewById(R.id.root_settings_activity);
        view.setBackgroundColor(ThemeColors.getBackgroundColor(this, ApiEngineHelper.getInstance().getIntValue("settings_theme", 0)));
        toolbar = findViewById(R.id.toolbar);
        // This title is replaced a few steps later by setToolbarTitle.
        toolbar.setTitle(2131886768);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new PostEventClickListener<>(CloseFavorites.class));

        setToolbarTitle(getResources().getString(2131886401));

        applyToolbarTheme();

        View progressView = findViewById(R.id.activity_progress_view);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append("onDestroy():").append(this);
        // Unregistering pairs with the registration in onCreate, so this instance stops receiving
        // the close and show events once it is destroyed.
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the activity pauses within the 100 ms delay, showFavoritesFragment skips the commit,
        // and the next resume posts the event again because no fragment was added.
        if (!isFavoritesFragmentShown()) {
            new ShowListFavoritesFragment().postDelayed(100L);
        }
    }

    /**
     * Releasing the back key finishes and consumes the event.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CloseFavorites event) {
        finish();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ShowListFavoritesFragment event) {
        showFavoritesFragment();
    }

    @Override
    public void onPause() {
        // Pending values are committed each time the screen leaves the foreground, before the
        // superclass pause.
        ApiEngineHelper.getInstance().commitDutyValues();
        super.onPause();
    }

    public final void setToolbarTitle(String title) {
        // A null title becomes an empty title, so null is never passed to the toolbar.
        if (title == null) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(title);
        }
    }

    public final void showFavoritesFragment() {
        // The resumed guard is what makes the delayed event safe. The fragment replaces the
        // container content and is tagged with its class name so isFavoritesFragmentShown can find
        // it.
        if (isResumedState()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container_settings, new FavoritesListFragment(), FavoritesListFragment.class.getName());
            ft.setTransition(4099);
            ft.commit();
        }
    }

    public final void applyToolbarTheme() {
        if (toolbar == null) {
            return;
        }

        // The theme is read again here instead of reusing a stored value, so each call uses the
        // current setting.
        int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        toolbar.setBackgroundColor(ThemeColors.getToolbarColor(getApplicationContext(), theme));
        ThemeColors.applyStatusBarTheme(this, theme);
    }

    public final boolean isFavoritesFragmentShown() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FavoritesListFragment.class.getName());
        return fragment != null;
    }
}
