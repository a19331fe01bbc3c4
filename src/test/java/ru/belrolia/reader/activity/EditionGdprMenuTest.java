/*
 * Three screens, each launched by its intent after setUp has started a server and forced a fresh
 * handshake. The edition test picks intl-es from EditionActivity's list, confirms it, and follows
 * the restart to SplashActivity until the handshake query uses the new edition; at the end it
 * removes the stored choice. The GDPR test checks that the back key does not close the screen and
 * that accepting it stores version 3 and closes it. The menu test only checks that MenuActivity
 * reaches the resumed state without finishing. tearDown stops the server.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ApiConfig;
import com.LocaleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.radioSp21.obsolete.settings.data.edition.EditionItem;
import ru.belrolia.radioSp21.obsolete.settings.data.edition.IEditionItem;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader5.activity.MenuActivity;
import ru.belrolia.reader5.adapter.EditionsAdapter;

/**
 * The edition screen, the updated GDPR screen and the menu screen, each started by its intent
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class EditionGdprMenuTest {
    private NewsApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        // Fetched here so every screen below already has a handshake from this server.
        ApiConfig.fetchHandshake();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chosenEditionIsStoredAndTheAppStartsAgain() {
        // With isRebooting set, confirming an edition finishes this screen and starts
        // SplashActivity with FLAG_ACTIVITY_CLEAR_TASK, as the assertions below check.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditionActivity.class)
                .putExtra("isRebooting", true);
        final EditionActivity screen = AppHost.launch(EditionActivity.class, intent);
        AppHost.settle(200);
        final RecyclerView list = screen.findViewById(R.id.editionsList);
        final List<IEditionItem> items = ((EditionsAdapter) list.getAdapter()).getItems();
        // top decoration, the editions in the device's language (en), then the groups
        assertEquals(3, items.get(0).getType());
        assertEquals("intl-en", items.get(1).getId());
        assertEquals(2, items.get(3).getType());
        assertEquals("International", items.get(3).getName());
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).contains("Spain and Latin America"));

        int row = 0;
        while (!(items.get(row) instanceof EditionItem && "intl-es".equals(items.get(row).getId()))) row++;
        // Scrolling binds the row, so findViewHolderForAdapterPosition returns it; the row click
        // selects the edition and the confirm button applies it.
        list.scrollToPosition(row);
        AppHost.settle(100);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        screen.findViewById(R.id.confirm_button).performClick();
        AppHost.settle(100);

        assertEquals("intl-es", LocaleHelper.getSelectedEdition());
        assertTrue(screen.isFinishing());
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // the start screen asks for the chosen edition's handshake
        AppHost.launch(SplashActivity.class, next);
        // Settles up to 50 times for 100 ms until slot 3 of ApiConfig.queryValues holds the chosen
        // edition; the assertion after the loop reports a timeout.
        for (int i = 0; i < 50 && !"intl-es".equals(ApiConfig.queryValues[3]); i++) AppHost.settle(100);
        assertEquals("intl-es", ApiConfig.queryValues[3]);
        // Removes the stored choice so intl-es does not carry into later tests.
        ApiEngineHelper.getInstance().removeStringValue("settings_selected_editions");
    }

    @Test
    public void gdprScreenShowsTheHandshakeLinksAndClosesOnlyOnAccept() {
        final Sp21GdprUpdatedActivity screen = AppHost.launch(Sp21GdprUpdatedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), Sp21GdprUpdatedActivity.class));
        AppHost.settle(200);
        // Both link buttons must be visible once the handshake fetched in setUp has been loaded.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gdpr_privacy_button).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gdpr_cookie_button).getVisibility());

        // The back key is delivered through onKeyUp; the screen must ignore it and stay open.
        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.gdpr_accept_button).performClick();
        AppHost.settle(100);
        // Accepting stores gdpr_version as "3" and finishes the screen.
        assertEquals("3", ApiEngineHelper.getInstance().getStringValue("gdpr_version", ""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuScreenOpensAsItsBase() {
        final MenuActivity screen = AppHost.launch(MenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        assertTrue(screen.isResumedState());
        assertFalse(screen.isFinishing());
    }
}
