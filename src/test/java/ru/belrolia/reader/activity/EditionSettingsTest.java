/*
 * Drives the settings screen against a local news server to check that choosing Spanish on the
 * editions page stores its edition id, restarts the app at the splash screen, and lets
 * applySelectedEdition switch the default locale to Spanish. The test fetches a handshake first,
 * finds the editions row in the settings list by its title and taps it. It then taps the Spanish
 * row, which it finds by a recursive text search through the editions list. Tear-down puts back
 * the stored edition, the edition query value and the default locale, and stops the server.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ApiConfig;
import com.LocaleHelper;
import com.SettingsAdapter;
import com.SettingsRow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;

/**
 * The edition chosen on the settings' editions page, reached from its row of the settings list.
 */
@RunWith(RobolectricTestRunner.class)
public class EditionSettingsTest {
    /**
     * Captured when the test object is built, before the test runs, so tear-down can restore the
     * locale that applySelectedEdition changes.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * The edition query value from before the test, written back in tear-down because this static
     * array outlives the test.
     */
    private final String edition = ApiConfig.queryValues[3];
    private NewsApiServer server;
    private ActivityController<SettingsActivity> controller;

    @After
    public void tearDown() {
        // The controller is null when the test failed before building the activity, so the
        // lifecycle calls are guarded.
        if (controller != null) controller.pause().stop().destroy();
        // Clearing and committing the stored edition keeps this test's choice out of later tests
        // that read the same helper singleton.
        ApiEngineHelper.getInstance().putStringValue("settings_selected_editions", "");
        ApiEngineHelper.getInstance().commitStringDutyValues();
        ApiConfig.queryValues[3] = edition;
        Locale.setDefault(locale);
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    @Test
    public void spanishIsStoredAsItsEditionIdAndAppliedOnTheNextStart() throws Exception {
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();
        controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup();
        AppHost.settle(500);
        final SettingsActivity screen = controller.get();

        final RecyclerView settings = screen.findViewById(R.id.fragment_setting_list);
        final SettingsAdapter adapter = (SettingsAdapter) settings.getAdapter();
        // No bound check: the loop relies on the editions row being present in the adapter.
        int row = 0;
        while (!screen.getString(R.string.settings_content_editions).equals(((SettingsRow) adapter.getItem(row)).getTitle())) row++;
        // Scrolls first so that a view holder exists for the row, since
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        settings.scrollToPosition(row);
        AppHost.settle(200);
        settings.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppHost.settle(300);
        // rowOf only searches rows that are currently attached, so the Spanish row must be laid
        // out when the page opens.
        rowOf(screen.findViewById(R.id.choose_edition_screen_list), screen.getString(R.string.edition_eses)).performClick();
        AppHost.settle(2000);

        // The stored value is the edition id, not the language name shown on the row.
        assertEquals("intl-es", ApiEngineHelper.getInstance().getStringValue("settings_selected_editions", ""));
        // Picking an edition asks for a restart at the splash screen, which Robolectric records
        // but does not perform.
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // Applied by hand, as a fresh start would apply it, before the locale is checked.
        LocaleHelper.applySelectedEdition(RuntimeEnvironment.getApplication());
        assertEquals("es", Locale.getDefault().getLanguage());
    }

    /** The row of the list that shows this text. */
    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth first: true for a TextView whose text matches exactly, or for a group with any
     * descendant that does; contentEquals compares the CharSequence without converting it to a
     * String.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
