/*
 * Drives reader3 under Robolectric against a local news server that setUp starts for each test.
 * Every test first opens the main screen through Reader3ScreensTest.Main(), then reaches one
 * screen the way a user or the system would and checks the result. The settings test walks from
 * the genre list into the settings list and a language dialog. The widget test resolves the
 * provider from the manifest and feeds it an update directly. The banner test waits for the banner
 * place, then follows each click through the intent it started.
 */
package ru.belrolia.reader3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader3.activity.ActivityBanner;
import ru.belrolia.reader3.activity.ActivityMain;
import ru.belrolia.reader3.activity.ActivitySettings;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.WidgetProvider;
import ru.belrolia.reader3.common.WidgetService;
import ru.belrolia.reader3.genre.GenreSettings;
import ru.belrolia.reader3.ui.DraggableListView;
import ui.UiBanner;

/**
 * reader3's settings genre, its settings screen, banner screen and home-screen widget, each reached
 * as the app or the system reaches it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class Reader3SettingsBannerTest {
    private NewsApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        // server stays null if startServer threw, so the check keeps tearDown from failing on top
        // of that error.
        if (server != null) server.stop();
        // Clears the newsapi.url system property after the server stops, so the next test in the
        // same JVM starts without it.
        System.clearProperty("newsapi.url");
    }

    @Test
    public void aLanguageChosenInTheSettingsIsTheOneTheAppReads() throws Exception {
        ActivityMain main = Reader3ScreensTest.Main();
        main.Select(GenreSettings.NAME);
        // Lets the settings genre finish loading before its list is read and clicked.
        AppHost.settle(1000);
        Reader3ScreensTest.List(main).performItemClick(null, 0, 0);
        // The click on the first row starts a new activity, and Next() returns it so its window
        // can be searched.
        Activity content = Reader3ScreensTest.Next();
        AppHost.settle(500);
        ListView settings = Reader3ScreensTest.Find(content.getWindow().getDecorView(), DraggableListView.class);
        // The first row of the settings list opens the language choice as an AlertDialog.
        settings.getChildAt(0).performClick();
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the third entry of the dialog, which the assertions below expect to be "fr".
        shadowOf(languages).clickOnItem(2);
        assertEquals("fr", Loader.getFeedLang());
        AppHost.settle(1500);
        // Checked again after the app has settled, so work started by the change must not reset
        // the language.
        assertEquals("fr", Loader.getFeedLang());
    }

    @Test
    public void theSettingsScreenOpensOnItsOwnIntent() throws Exception {
        Reader3ScreensTest.Main();
        // An empty intent carries no extras; the screen must still stay open and inflate its root
        // view.
        Activity settings = AppHost.launch(ActivitySettings.class, new Intent());
        assertFalse(settings.isFinishing());
        assertNotNull(settings.findViewById(R.id.root_settings_activity));
    }

    /** The system finds the declared widget provider by APPWIDGET_UPDATE, places a widget and sends it an update. */
    @Test
    public void aWidgetUpdateFillsTheWidgetsViews() throws Exception {
        Reader3ScreensTest.Main();
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ActivityInfo provider = null;
        // The loop keeps the matching receiver; if the manifest declares none, provider stays null
        // and the next line throws.
        for (android.content.pm.ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()), android.content.pm.PackageManager.GET_META_DATA))
            if (r.activityInfo.name.equals(WidgetProvider.class.getName())) provider = r.activityInfo;
        assertEquals(R.xml.widget_info, provider.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // widget_info names no initial layout, so the host shows its own view until the provider's first views.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, android.R.layout.simple_list_item_1);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WidgetProvider.class);
        // The system hands the explicit update to a new instance of the provider alone (Robolectric's
        // sendBroadcast would also hand it to the other receivers of the action).
        new WidgetProvider().onReceive(app, update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // Gives the provider's update time to finish before the host's view is read.
        AppHost.settle(200);
        android.view.View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        ListView rows = (ListView) widget.findViewById(R.id.listview_widget);
        // The cast fails unless the provider bound the list to a remote adapter; its service
        // intent tells which service fills the rows.
        Intent adapter = ((android.widget.RemoteViewsAdapter) rows.getAdapter()).getRemoteViewsServiceIntent();
        assertEquals(WidgetService.class.getName(), adapter.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check, since widget ids are not -1.
        assertEquals(id, adapter.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    /** After a feed loads, the list's banner place shows the network's banner; a tap opens the big banner. */
    @Test
    public void theBannerScreenShowsTheNetworksBannerWithItsActions() throws Exception {
        ActivityMain main = Reader3ScreensTest.Main();
        UiBanner place = main.findViewById(R.id.banner);
        // Polls at most 50 times at 100 ms, so settling runs for up to 5 seconds and stops as soon
        // as the banner is visible.
        for (int i = 0; i < 50 && place.getVisibility() != View.VISIBLE; i++) AppHost.settle(100);
        place.getChildAt(0).performClick();
        // Robolectric only records started activities, so the intent is taken from the queue here
        // and launched by hand on the next line.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityBanner.class.getName(), open.getComponent().getClassName());
        Activity banner = AppHost.launch(ActivityBanner.class, open);
        assertEquals("SITE", ((TextView) banner.findViewById(R.id.text_banner_web)).getText().toString());
        // This banner offers no SMS action, so its button is not in the layout.
        assertNull(banner.findViewById(R.id.bannerDetailView_smsButton));
        banner.findViewById(R.id.bannerDetailView_webButton).performClick();
        // The web button's tap is again only recorded; its intent must be a VIEW of the offer's
        // address.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.org/offer", web.getDataString());
    }
}
