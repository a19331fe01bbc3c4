/*
 * Exercises SettingsActivity through the same entry points the app uses: a SettingsClickListener
 * click, the OPEN_FONTS_SETTINGS extra, and DoShowAnotherSettingsScreen and SetDefaultTypefaceSize
 * events posted while it runs. Settings are read and written through ApiEngineHelper's key-value
 * store, so each test sets the keys it checks before opening the screen. canExit() stands in for a
 * back press: false means it closed a sub-screen and heads back to the list, true means back would
 * leave the activity. open() registers every controller so tearDown destroys it.
 */
package ru.belrolia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.SettingsAdapter;
import com.SettingsClickListener;
import com.SettingsRow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.event.settings.DoShowAnotherSettingsScreen;
import ru.belrolia.reader4.event.settings.SetDefaultTypefaceSize;

/**
 * The settings screen, opened as the feed's menu and the article's font size item open it: the
 * list, a switch stored by its row, the font size screen and the back rule of the sub-screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final List<ActivityController<SettingsActivity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<SettingsActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void feedMenuOpensTheSettingsList() {
        // No view is passed; the test only needs the SettingsActivity intent the listener records.
        new SettingsClickListener().onClick(null);
        AppHost.settle(200);
        // The click only records an intent, so open() then builds the screen from it.
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        final SettingsActivity screen = open(next);
        final List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Settings"));
        assertTrue(texts.toString(), texts.contains("Text size"));
    }

    @Test
    public void nightModeSwitchIsStored() {
        // The theme starts at 0, so a single click on the row must store 1.
        ApiEngineHelper.getInstance().putIntValue("settings_theme", 0);
        final SettingsActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        final RecyclerView list = screen.findViewById(R.id.fragment_setting_list);
        final SettingsAdapter adapter = (SettingsAdapter) list.getAdapter();
        // Rows are found by title rather than by a fixed position.
        int row = 0;
        while (!"Night mode".equals(((SettingsRow) adapter.getItem(row)).getTitle())) row++;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list scrolls and settles first.
        list.scrollToPosition(row);
        AppHost.settle(200);

        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppHost.settle(200);
        assertEquals(1, ApiEngineHelper.getInstance().getIntValue("settings_theme", 0));
        // Puts the theme back to 0 for the tests that follow.
        ApiEngineHelper.getInstance().putIntValue("settings_theme", 0);
    }

    @Test
    public void quietHoursSwitchKeepsItsOwnState() {
        // Sound on and silent off: after the click, silent must turn on while sound stays on,
        // showing the row writes only its own key.
        ApiEngineHelper.getInstance().putBooleanValue("settings_notification_sound", true);
        ApiEngineHelper.getInstance().putBooleanValue("settings_notification_silent", false);
        final SettingsActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        // Type 3 is the sub-screen whose toolbar title is Notifications, as
        // backFromASubScreenReturnsToTheList checks.
        new DoShowAnotherSettingsScreen(3).post();
        AppHost.settle(200);
        final RecyclerView list = screen.findViewById(R.id.fragment_setting_list);
        final SettingsAdapter adapter = (SettingsAdapter) list.getAdapter();
        int row = 0;
        while (!"Quiet hours".equals(((SettingsRow) adapter.getItem(row)).getTitle())) row++;
        // The row's checked state reflects the stored false before any click.
        assertFalse(((SettingsRow) adapter.getItem(row)).isChecked());
        list.scrollToPosition(row);
        AppHost.settle(200);

        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppHost.settle(200);
        assertTrue(ApiEngineHelper.getInstance().getBooleanValue("settings_notification_silent", false));
        assertTrue(ApiEngineHelper.getInstance().getBooleanValue("settings_notification_sound", false));
    }

    @Test
    public void fontsScreenOpensDirectlyAndSavesTheSizeWhenLeft() {
        // Starts at 140, so the reset to 100 is a visible change in the store.
        ApiEngineHelper.getInstance().putIntValue("settings_font_size", 140);
        final SettingsActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("OPEN_FONTS_SETTINGS", true));
        assertEquals("Text size", screen.toolbar.getTitle().toString());

        // The toolbar's reset item.
        new SetDefaultTypefaceSize().post();
        AppHost.settle(100);
        // Reset only changes the pending size; the stored value changes when the screen is left.
        assertEquals(100, screen.getPendingFontSize());
        // Pausing is the leave that writes the pending 100 into settings_font_size.
        started.get(0).pause();
        assertEquals(100, ApiEngineHelper.getInstance().getIntValue("settings_font_size", 0));
        // Opened straight on the fonts screen, back leaves the settings.
        assertTrue(screen.canExit());
        // Resumed again so tearDown's pause, stop and destroy run from the state they expect.
        started.get(0).resume();
    }

    @Test
    public void backFromASubScreenReturnsToTheList() {
        final SettingsActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        new DoShowAnotherSettingsScreen(3).post();
        AppHost.settle(200);
        assertEquals("Notifications", screen.toolbar.getTitle().toString());

        // The false result comes from closing the sub-screen; the settle lets the list come back
        // before the title is checked.
        assertFalse(screen.canExit());
        AppHost.settle(200);
        assertEquals("Settings", screen.toolbar.getTitle().toString());
        assertTrue(screen.canExit());
    }

    @Test
    public void everyContentScreenOpensAndBackReturnsToTheList() {
        final SettingsActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        final ViewGroup content = screen.findViewById(R.id.fragment_setting_content_container);
        // Each type is a sub-screen that fills the content container; each must show it with one
        // child and hide it again on back.
        for (int type : new int[]{2, 5, 7, 8, 9, 10, 11, 12, 15}) {
            new DoShowAnotherSettingsScreen(type).post();
            AppHost.settle(100);
            assertEquals(View.VISIBLE, content.getVisibility());
            // Exactly one child shows that each screen replaces the previous one rather than
            // stacking on it.
            assertEquals(1, content.getChildCount());
            assertFalse(screen.canExit());
            AppHost.settle(100);
            assertEquals(View.GONE, content.getVisibility());
        }
    }

    private SettingsActivity open(Intent intent) {
        final ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        started.add(controller);
        // Lets work posted during creation, such as the initial list, finish before the caller
        // looks at the screen.
        AppHost.settle(500);
        return controller.get();
    }
}
