/*
 * Exercises the settings' personal office against a local server. setUp starts the server, fetches
 * a handshake and clears the stored login token and display name. Each test then opens the
 * settings, taps the Subscriptions row, types credentials and invokes the toolbar's sign-in item.
 * Correct credentials must show the user's name, store a token and the user id u1, and hide
 * sign-in, and the exit button must clear the token and bring sign-in back. A wrong password must
 * show the error text and leave the token empty, with sign-in visible and enabled.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ApiConfig;
import com.RatingPrefs;
import com.SettingsAdapter;
import com.SettingsRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;

/**
 * The settings' personal office (the Subscriptions row) against the stand-in server: signing in
 * with e-mail and password from the toolbar's Sign in item, the user's name, signing out, and a
 * wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalOfficeTest {
    /**
     * Started in setUp before each test, so tear-down stops it without a null check.
     */
    private NewsApiServer server;
    private ActivityController<SettingsActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();
        // Tear-down leaves the stored login alone, so setUp clears it to keep one test's sign-in
        // from carrying into the next.
        RatingPrefs.setLoginToken(null);
        RatingPrefs.setProfileDisplayName(null);
    }

    @After
    public void tearDown() {
        // The controller stays null if a test fails before the screen opens.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void userSignsInSeesTheirNameAndSignsOut() {
        final SettingsActivity screen = openPersonalOffice();
        // The name checked below comes from the server's answer for these credentials.
        signIn(screen, "karel@example.org", "karel-secret");

        // The visible texts become the failure message.
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("Karel Novak"));
        assertFalse(RatingPrefs.getLoginToken().isEmpty());
        assertEquals("u1", RatingPrefs.getProfileUserId());
        // While signed in, the sign-in item is hidden.
        assertFalse(loginItem(screen).isVisible());

        screen.findViewById(R.id.personal_office_exit_button).performClick();
        AppHost.settle(1500);
        // After signing out, the token reads as an empty string.
        assertEquals("", RatingPrefs.getLoginToken());
        assertFalse(AppHost.visibleTexts(screen).contains("Karel Novak"));
        assertTrue(loginItem(screen).isVisible());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysSignedOut() {
        final SettingsActivity screen = openPersonalOffice();
        signIn(screen, "karel@example.org", "wrong");

        final List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Wrong e-mail or password"));
        // setLoginToken(null) in setUp reads back as an empty string, and a failed sign-in must
        // leave it so.
        assertEquals("", RatingPrefs.getLoginToken());
        assertTrue(loginItem(screen).isVisible());
        // Enabled again after the failure, so that the user can retry.
        assertTrue(loginItem(screen).isEnabled());
    }

    /** Opens the settings and taps the Subscriptions row, as a user reaches the personal office. */
    private SettingsActivity openPersonalOffice() {
        controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup();
        AppHost.settle(500);
        final SettingsActivity screen = controller.get();
        final RecyclerView list = screen.findViewById(R.id.fragment_setting_list);
        final SettingsAdapter adapter = (SettingsAdapter) list.getAdapter();
        int row = 0;
        while (!"Subscriptions".equals(((SettingsRow) adapter.getItem(row)).getTitle())) row++;
        // Unlike the editions test, there is no scroll here, so the Subscriptions row must already
        // be laid out or findViewHolderForAdapterPosition returns null.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppHost.settle(300);
        // The toolbar title confirms that the tap opened the personal office.
        assertEquals("Subscriptions", screen.toolbar.getTitle().toString());
        return screen;
    }

    /**
     * Fills both fields and invokes the sign-in item as a tap would; the settle gives the request
     * and its answer time to reach the screen.
     */
    private static void signIn(SettingsActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.email_text_input)).setText(email);
        ((EditText) screen.findViewById(R.id.password_text_input)).setText(password);
        screen.toolbar.getMenu().performIdentifierAction(R.id.settings_title_personal_office_login, 0);
        AppHost.settle(1500);
    }

    private static MenuItem loginItem(SettingsActivity screen) {
        // Looked up on each call, so the assertions see the menu's current state.
        return screen.toolbar.getMenu().findItem(R.id.settings_title_personal_office_login);
    }
}
