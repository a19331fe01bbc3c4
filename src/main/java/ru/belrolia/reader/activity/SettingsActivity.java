/*
 * Hosts the settings screen, which is themed from "settings_theme" and registered on the event bus
 * for the whole life of the activity. On resume it posts a delayed ShowListSettingsFragment event,
 * which reaches showSettingsFragment and places a SettingsFragment under its class-name tag. The
 * fragment and other senders drive the activity through bus events: UpdateSettingsBar sets the
 * toolbar title and menu, login, logout and feedback results re-enable or hide toolbar items, and
 * SelectEditionFromSettings runs an edition switch behind a progress view. Back-key and navigation
 * presses both go through canExit, so the fragment gets first say on leaving. A font size set
 * through SettingsHost is held in memory and written to the engine only on pause.
 */
package ru.belrolia.reader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.EventBusManager;
import com.LocaleHelper;
import com.PostEventClickListener;
import com.RatingPrefs;
import com.SelectEditionTask;
import com.SettingsFragment;
import com.SettingsHost;
import com.ThemeColors;

import com.ActivityStarter;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.settings.CloseSettings;
import ru.belrolia.reader4.event.settings.DoFeedbackSendSettingsClicked;
import ru.belrolia.reader4.event.settings.DoFeedbackSent;
import ru.belrolia.reader4.event.settings.DoLoginSent;
import ru.belrolia.reader4.event.settings.DoLoginSettingsClicked;
import ru.belrolia.reader4.event.settings.DoLogoutSent;
import ru.belrolia.reader4.event.settings.DoResetStyle;
import ru.belrolia.reader4.event.settings.DoSettingsOnActivityResult;
import ru.belrolia.reader4.event.settings.SelectEditionFromSettings;
import ru.belrolia.reader4.event.settings.SetDefaultTypefaceSize;
import ru.belrolia.reader4.event.settings.ShowListSettingsFragment;
import ru.belrolia.reader4.event.settings.UpdateSettingsBar;
import ru.belrolia.reader4.ui.view.ProgressView;

public class SettingsActivity extends BaseActivity implements SettingsHost {
    public Toolbar toolbar;
    public ProgressView progressView;
    /**
     * -1 means no font size is pending; savePendingFontSize writes any other value and then resets
     * the field to -1.
     */
    public int pendingFontSize = -1;
    /**
     * This flag and the next are read from the launch intent in onCreate and passed to the
     * fragment as arguments; fonts wins if both are set.
     */
    public boolean openFontsSettings = false;
    public boolean openFeedbackSettings = false;

    /**
     * @param savedInstanceState bundle
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The check keeps this instance from being registered on the bus twice; onDestroy
        // unregisters it.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }

        // Progress view
        progressView = (ProgressView) findViewById(R.id.activity_progress_view);
        // The progress view starts stopped and hidden; only the SelectEditionFromSettings handler
        // shows it.
        progressView.setTheme(0);
        progressView.stop();
        progressView.setVisibility(View.GONE);

        final View v = findViewById(R.id.root_settings_activity);
        // Theme 0 gives a white root background, and any other theme value gives black.
        if (ApiEngineHelper.getInstance().getIntValue("settings_theme", 0) == 0) {
            v.setBackgroundColor(Color.WHITE);
        } else {
            v.setBackgroundColor(Color.BLACK);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings_title);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The navigation button posts CloseSettings instead of finishing directly, so the close
        // passes through canExit in the CloseSettings handler.
        toolbar.setNavigationOnClickListener(new PostEventClickListener<CloseSettings>(CloseSettings.class));
        setToolbarTitle(getResources().getString(R.string.settings_title));

        applyTheme();

        openFontsSettings = getIntent().getBooleanExtra("OPEN_FONTS_SETTINGS", false);

        openFeedbackSettings = getIntent().getBooleanExtra("OPEN_FEEDBACK_SETTINGS", false);
    }

    @Override
    public void onDestroy() {
        new StringBuilder().append("onDestroy():").append(this);
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // No menu is built here; the toolbar's items are inflated by updateMenu.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // The typeface item posts an event to reset the font size. The feedback and login items
        // disable themselves until the matching result handler below decides their state.
        if (id == R.id.settings_title_typeface) {
            new SetDefaultTypefaceSize().post();
            return true;
        } else if (id == R.id.settings_title_feedback) {
            item.setEnabled(false);
            new DoFeedbackSendSettingsClicked().post();
            return true;
        } else if (id == R.id.settings_title_personal_office_login) {
            item.setEnabled(false);
            new DoLoginSettingsClicked().post();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The pending size is put into the engine before commitDutyValues runs, so it is part of
        // that commit.
        savePendingFontSize();
        ApiEngineHelper.getInstance().commitDutyValues();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment is requested only when none is attached under its tag. The 100 ms delayed
        // event lands in showSettingsFragment, which acts only while the activity is resumed.
        if (!isSettingsFragmentShown()) {
            new ShowListSettingsFragment().postDelayed(100L);
        }
    }

    public final boolean isSettingsFragmentShown() {
        return getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName()) != null;
    }

    @Override
    public void savePendingFontSize() {
        if (pendingFontSize == -1) {
            return;
        }

        ApiEngineHelper.getInstance().putIntValue("settings_font_size",
                pendingFontSize);
        pendingFontSize = -1;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The result is posted on the bus first, so a subscriber such as the fragment can handle
        // activity results that were started from this screen.
        new DoSettingsOnActivityResult(requestCode, resultCode, data).post();
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final boolean canExit() {
        final Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getName());
        // With no fragment attached the activity may close; otherwise the fragment's handleBack
        // decides, and true lets the activity close.
        return fragment == null || ((SettingsFragment) fragment).handleBack();
    }

    /**
     * The state codes come from UpdateSettingsBar: 2 inflates the typeface menu, 9 the feedback
     * menu and 12 the login menu. Any other state leaves the toolbar with no items, because the
     * menu is cleared first.
     */
    public final void updateMenu(final int state) {
        toolbar.getMenu().clear();

        if (state == 2) {
            toolbar.inflateMenu(R.menu.settings_typeface);
        } else if (state == 9) {
            toolbar.inflateMenu(R.menu.settings_feedback);
        } else if (state == 12) {
            toolbar.inflateMenu(R.menu.settings_personal_office_login);
            // The login item is shown only while the stored login token is empty, and hidden once
            // a token is present.
            final String token = RatingPrefs.getLoginToken();
            final MenuItem deleteItem = toolbar.getMenu().
                    findItem(R.id.settings_title_personal_office_login);
            if (deleteItem != null) {
                deleteItem.setVisible(token.isEmpty());
            }
        }
    }

    public final void setToolbarTitle(final String title) {
        // A null title is shown as an empty title.
        if (title == null) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(title);
        }
    }

    public final void showSettingsFragment() {
        // If the activity is not resumed, nothing is shown now; the next onResume posts the
        // request again because no fragment is attached yet.
        if (isResumedState()) {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();

            final Fragment fragment = new SettingsFragment();
            if (openFontsSettings) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("OPEN_FONTS_SETTINGS", true);
                fragment.setArguments(bundle);
            } else if (openFeedbackSettings) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("OPEN_FEEDBACK_SETTINGS", true);
                fragment.setArguments(bundle);
            }

            // The class-name tag is the same one used by isSettingsFragmentShown, canExit and the
            // edition handler to find this fragment.
            fragmentTransaction.replace(R.id.container_settings,
                    fragment,
                    SettingsFragment.class.getName());

            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        }
    }

    public final void applyTheme() {
        // Returns early if the toolbar is not set yet; onCreate calls this only after the toolbar
        // has been found.
        if (toolbar == null) {
            return;
        }

        // The theme is read again on every call, so a DoResetStyle event picks up a changed
        // setting.
        final int theme = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        toolbar.setBackgroundColor(ThemeColors.getBackgroundColor(getApplicationContext(), theme));
        ThemeColors.applyStatusBarTheme(this, theme);
    }

    public void onEvent(final UpdateSettingsBar event) {
        // Null events are ignored; otherwise the title is set before the menu is rebuilt for the
        // event's state.
        if (event == null) {
            return;
        }
        setToolbarTitle(event.getTitle());
        updateMenu(event.getState());
    }


    /**
     * @param settingsFragmentCloseEvent8is request to close the activity
     */
    public void onEventMainThread(final CloseSettings settingsFragmentCloseEvent8is) {
        // The activity finishes only when canExit allows it, for example when the fragment does
        // not consume the back step.
        if (canExit()) {
            finish();
        }
    }

    /**
     * @param event8is DoLoginSent message after a login attempt
     */
    public void onEventMainThread(final DoLoginSent event8is) {
        final MenuItem loginItem = toolbar.getMenu().
                findItem(R.id.settings_title_personal_office_login);
        if (loginItem == null) {
            return;
        }
        // Re-enables the item that was disabled on click. A successful login hides the item, and a
        // failed login leaves it visible for another try.
        loginItem.setEnabled(true);
        loginItem.setVisible(!event8is.isSuccessful());
    }

    /**
     * @param event8is DoLogoutSent message after a logout attempt
     */
    public void onEventMainThread(final DoLogoutSent event8is) {
        final MenuItem loginItem = toolbar.getMenu().
                findItem(R.id.settings_title_personal_office_login);
        if (loginItem == null) {
            return;
        }
        // This mirrors the login handler: a successful logout shows the login item again, and a
        // failed one hides it.
        loginItem.setEnabled(true);
        loginItem.setVisible(event8is.isSuccessful());
    }

    /**
     * @param event8is DoResetStyle message
     */
    public void onEventMainThread(final DoResetStyle event8is) {
        applyTheme();
    }

    /**
     * @param event8is instance of ShowListSettingsFragment
     */
    public void onEventMainThread(final ShowListSettingsFragment event8is) {
        showSettingsFragment();
    }

    /**
     * @param event8is instance of SelectEditionFromSettings
     */
    public void onEventMainThread(final SelectEditionFromSettings event8is) {
        // Loading state 0 starts the switch: it shows the progress, blocks the fragment and runs
        // SelectEditionTask with this event. Any other state ends the switch: state 2 applies the
        // edition locale and restarts through SplashActivity, and other values unblock the
        // fragment and stop its launch view.
        if (event8is.getStateHsLoading() == 0) {
            progressView.setVisibility(View.VISIBLE);
            progressView.start();

            Fragment fragment = getSupportFragmentManager().
                    findFragmentByTag(SettingsFragment.class.getName());

            if (fragment != null) {
                ((SettingsFragment) fragment).setBlocked(true);
            }

            new SelectEditionTask(event8is).executeOnNamedExecutor(SelectEditionTask.class.getSimpleName(), new Void[]{null});
        } else {
            progressView.stop();
            progressView.setVisibility(View.GONE);

            Fragment fragment = getSupportFragmentManager().
                    findFragmentByTag(SettingsFragment.class.getName());

            if (event8is.getStateHsLoading() == 2) {
                LocaleHelper.setEditionLocale(this, event8is.getEditionValue());
                ActivityStarter activityStarter =
                        new ActivityStarter.Builder(SplashActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .build();
                // The start of SplashActivity is posted to the app's main handler instead of being
                // run inline.
                ReaderApp.getInstance2().getMainHandler().post(activityStarter);
            } else if (fragment != null) {
                ((SettingsFragment) fragment).setBlocked(false);
                ((SettingsFragment) fragment).stopLaunchView();
            }
        }
    }

    @Override
    public int getPendingFontSize() {
        return pendingFontSize;
    }

    @Override
    public void setPendingFontSize(final int fontSize) {
        pendingFontSize = fontSize;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false on back-key release keeps the activity open when the fragment
            // consumes the back step; otherwise default handling applies.
            if (!canExit()) {
                return false;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * @param evenOnDoFeedbackSent instance of DoFeedbackSent
     */
    public void onEventMainThread(final DoFeedbackSent evenOnDoFeedbackSent) {
        final MenuItem sendItem = toolbar.getMenu().findItem(R.id.settings_title_feedback);
        if (sendItem == null) {
            return;
        }
        // A successful send leaves the feedback item disabled, and a failed send re-enables it for
        // a retry.
        sendItem.setEnabled(!evenOnDoFeedbackSent.isSuccess());
    }
}
