/*
 * Checks the prompts the older list screen shows on start by seeding stored counters in
 * TinyDbWrap, and in one case the server's app_versions data, before launching StartActivity and
 * ListActivity. setUp initializes the app and clears stored preferences. tearDown destroys
 * activities, then clears the handshake ApiConfig holds, the preferences, the server and both
 * newsapi system properties, so no state reaches the next test. openList records the installed
 * version code as the last app version before each launch, and starts the server only if the test
 * has not already done so. Each test then taps the prompt and checks what was stored or launched.
 */
package ru.belrolia.reader4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RatingBar;

import com.ApiConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.pref.TinyDbWrap;
import ru.belrolia.reader4.ui.fragment.SortFragment;
import ru.belrolia.reader4.ui.fragment.VoiceFragment;
import ru.belrolia.reader4.util.AppInitializer;

/**
 * The older list screen's prompts, from its start screen against the stand-in news server: the
 * intro for a deprecated version (the handshake's app version support), the rating prompt and the
 * team invitation once the start screen has counted enough launches.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPromptsTest {
    private NewsApiServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        AppInitializer.initialize();
        // Counters and flags left by an earlier test in the same JVM would change whether a prompt
        // shows, so each test starts from empty preferences.
        TinyDbWrap.getInstance().clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        // Drops the handshake ApiConfig holds, so a deprecated version set by one test cannot
        // affect the next.
        ApiConfig.clearHandshake();
        TinyDbWrap.getInstance().clear();
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
        System.clearProperty("newsapi.data");
    }

    @Test
    public void deprecatedVersionShowsTheIntroWithTheStoreButton() throws Exception {
        server = AppHost.startServer();
        // Reads app_versions.json, sets appVersionSupport.deprecated to 113, writes the copy into
        // a temporary directory and points newsapi.data at it. The handshake is then cleared so
        // the start screen does not reuse one loaded earlier.
        final JsonObject versions = JsonParser.parseString(Files.readString(Path.of("stubs/newsapi/data/app_versions.json"))).getAsJsonObject();
        versions.getAsJsonObject("appVersionSupport").addProperty("deprecated", 113);
        final Path data = Files.createTempDirectory("newsapi");
        Files.writeString(data.resolve("app_versions.json"), versions.toString());
        System.setProperty("newsapi.data", data.toString());
        ApiConfig.clearHandshake();

        final ListActivity list = openList();
        assertTrue(AppHost.visibleTexts(list).contains(list.getString(R.string.version_deprecated)));
        list.findViewById(R.id.reader4IntroInstall).performClick();
        final Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + list.getPackageName(), store.getDataString());

        // Still supported: back closes the intro and the list stays.
        list.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.settle(500);
        assertFalse(AppHost.visibleTexts(list).contains(list.getString(R.string.version_deprecated)));
        assertFalse(list.isFinishing());
    }

    @Test
    public void ratingPromptAfterSixteenLaunchesStoresDontAskAgain() throws Exception {
        // The counter is seeded at 15; the test expects the launch in openList to be the
        // sixteenth, which shows VoiceFragment.
        TinyDbWrap.getInstance().putCountStartAppBeforeRating(15);
        final ListActivity list = openList();
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag(VoiceFragment.class.getName()));

        // Never asking again must store dontRating as true, clear isNeedRating, and remove the
        // rating fragment.
        list.findViewById(R.id.reader4VoiceNever).performClick();
        AppHost.settle(500);
        assertTrue(TinyDbWrap.getInstance().getDontRating());
        assertFalse(TinyDbWrap.getInstance().getIsNeedRating());
        assertNull(list.getSupportFragmentManager().findFragmentByTag(VoiceFragment.class.getName()));
    }

    @Test
    public void ratingOpensTheStorePage() throws Exception {
        TinyDbWrap.getInstance().putCountStartAppBeforeRating(15);
        final ListActivity list = openList();
        ((RatingBar) list.findViewById(R.id.reader4VoiceRating)).setRating(5);
        assertEquals("market://details?id=" + list.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(5, TinyDbWrap.getInstance().getLastRating());
    }

    @Test
    public void teamInvitationAfterTwelveLaunchesStoresTheAnswer() throws Exception {
        // The invitation counter is seeded at 11, so the launch is the twelfth. The loyalty start
        // date is set 15 days back: 15 × 24 × 3600 × 1000 = 1,296,000,000 ms.
        TinyDbWrap.getInstance().putTeamInvitationDialogCounter(11);
        TinyDbWrap.getInstance().putLong("loyaltyProgramStartDate", System.currentTimeMillis() - 15L * 24 * 3600 * 1000);
        final ListActivity list = openList();
        // The team invitation is looked up under SortFragment's class name as its fragment tag.
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag(SortFragment.class.getName()));

        list.findViewById(R.id.reader4TeamJoin).performClick();
        AppHost.settle(500);
        assertEquals("join", TinyDbWrap.getInstance().getTeamInviteType());
        assertTrue(TinyDbWrap.getInstance().getDontInviteToTeam());
        assertNull(list.getSupportFragmentManager().findFragmentByTag(SortFragment.class.getName()));
    }

    /** The app started from its start screen, its launches of this version counted before. */
    private ListActivity openList() throws Exception {
        if (server == null) server = AppHost.startServer();
        // Stores the installed versionCode as the last app version before every launch; the tests
        // seed their counters for launches of this same version.
        TinyDbWrap.getInstance().putLastAppVersion(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode);
        start(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).setAction(Intent.ACTION_MAIN));
        AppHost.settle(3000);
        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent that the start screen launched is built directly as ListActivity.
        final ListActivity list = start(ListActivity.class, next);
        AppHost.settle(3000);
        return list;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        final ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(0, controller);
        return controller.get();
    }
}
