/*
 * Drives the radio player screen, its playback service and the on-air data against the
 * NewsApiServer that AppHost starts. Each test first calls loadHandshake, so ApiConfig holds a
 * handshake fetched after that server's URL was set. The first test hosts FragmentRadioSp21Player
 * in HostActivity, taps play, turns the recorded service intent into a running
 * RadioSp21PlayerService and waits on the service's static ExoPlayer. The other two change
 * process-wide state (MediaWrapperStorageDefault's instance, the service's player,
 * ApiConfig.handshake) and put it back before they return.
 */
package ru.belrolia.radioSp21.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ApiConfig;
import com.MediaFactory;
import com.MediaWrapperStorage;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import newsapi.NewsApiServer;
import ru.belrolia.radioSp21.audio.MediaWrapperStorageDefault;
import ru.belrolia.radioSp21.audio.RadioSp21PlayerService;
import ru.belrolia.radioSp21.audio.StorageMediaWrapper;
import ru.belrolia.radioSp21.data.LoadingState;
import ru.belrolia.radioSp21.repo.onair.OnAirRepoImpl;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader.activity.SplashActivity;
import ru.belrolia.reader5.data.broadcast.Broadcast;
import ru.belrolia.reader5.data.broadcast.BroadcastHeader;
import ru.belrolia.riadata.core.di.external.PermissionHelperProvider;
import ru.belrolia.riadata.core.di.internal.PermissionHelper;
import ru.belrolia.riadata.core.permissionHelper.PermissionHelperImpl;
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType;

/**
 * The radio player: its fragment, shown in an activity, starts RadioSp21PlayerService on the play
 * button and the service plays the stand-in server's radio stream; a second tap stops it. The
 * on-air schedule comes from the broadcasting source's /schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentRadioSp21PlayerTest {
    /**
     * Set by loadHandshake; it stays null if startServer throws, which is why tearDown checks it.
     */
    private NewsApiServer server;

    /** The host's part: an activity that shows the fragment and runs permission checks. */
    public static class HostActivity extends AppCompatActivity implements PermissionHelperProvider {
        /**
         * Created once per activity, so every permissionHelper call on one activity returns the
         * same helper.
         */
        private final PermissionHelper helper = new PermissionHelperImpl();

        /**
         * AppCompatActivity needs its theme before super.onCreate. The frame gets a generated id
         * because the fragment transaction needs a container id. commitNow adds the fragment
         * before onCreate returns, so AppHost.launch hands back an activity whose player views
         * already exist.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            final FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), new FragmentRadioSp21Player()).commitNow();
        }

        @Override
        public PermissionHelper permissionHelper() {
            return helper;
        }

        /**
         * Left empty, so no warning is shown; the first test grants POST_NOTIFICATIONS itself
         * instead.
         */
        @Override
        public void showPermissionWarning(PermissionWarningType type) {
        }
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Only the URL is cleared; newsapi.port stays set, so the next AppHost.startServer binds
        // the same port again.
        System.clearProperty("newsapi.url");
    }

    private void loadHandshake() throws Exception {
        // startServer sets newsapi.url before the handshake is fetched, so the source URLs read
        // later through ApiConfig.getSourceUrl belong to this server.
        server = AppHost.startServer();
        ApiConfig.setForceRefresh(true);
        ApiConfig.fetchHandshake();
    }

    @Test
    public void playButtonPlaysTheRadioStreamAndASecondTapStopsIt() throws Exception {
        loadHandshake();
        // Granted before the tap, since the service's foreground notification is read below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        final String radio = ApiConfig.getSourceUrl(60);
        // The media is set in the shared storage before the activity is launched, so the
        // fragment's first state already holds this URL; the seek bar check depends on that.
        MediaWrapperStorageDefault.Companion.getInstance().setMedia(MediaFactory.INSTANCE.fromUrl(radio), null, null);
        final HostActivity activity = AppHost.launch(HostActivity.class, new Intent());
        AppHost.settle(200);
        // the live stream: no seek bar
        assertEquals(View.GONE, activity.findViewById(R.id.informerPlayerControlsSeekBar).getVisibility());

        activity.findViewById(R.id.informerPlayerButtonPlayPause).performClick();
        AppHost.settle(100);
        // Robolectric records startService instead of running the service, so the test takes the
        // recorded intent and builds the service from it; startCommand(0, 1) delivers it with no
        // flags as start id 1.
        final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RadioSp21PlayerService.class.getName(), started.getComponent().getClassName());
        final ServiceController<RadioSp21PlayerService> service =
                Robolectric.buildService(RadioSp21PlayerService.class, started).create().startCommand(0, 1);
        // its notification opens the start screen
        assertEquals(SplashActivity.class.getName(), shadowOf(shadowOf(service.get()).getLastForegroundNotification()
                .contentIntent).getSavedIntent().getComponent().getClassName());
        final ExoPlayer player = RadioSp21PlayerService.Companion.getPlayer();
        // Polls for at most 100 rounds of settle(20), about 2 s, because preparing the stream
        // needs background loading to report back to the main looper.
        for (int i = 0; i < 100 && !player.isPlaying(); i++) AppHost.settle(20);
        assertTrue(player.isPlaying());
        assertEquals(radio, player.getCurrentMediaItem().playbackProperties.uri.toString());

        activity.findViewById(R.id.informerPlayerButtonPlayPause).performClick();
        AppHost.settle(100);
        // isStoppedBySelf turns true only once the service has called stopSelf.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void liveStreamShowsTheBroadcastOnAir() throws Exception {
        loadHandshake();
        // a fresh storage, whose once-a-second check runs on this test's main looper
        final Field instance = MediaWrapperStorageDefault.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        final MediaWrapperStorage storage = MediaWrapperStorageDefault.Companion.getInstance();
        // the service's player, here without a stream that could end during the wait
        RadioSp21PlayerService.Companion.setPlayer(new SimpleExoPlayer.Builder(RuntimeEnvironment.getApplication()).build());
        try {
            storage.setMedia(MediaFactory.INSTANCE.fromUrl(ApiConfig.getSourceUrl(60)), null, null);
            storage.setPlayerState(20);
            AppHost.settle(200);
            // Up to 30 rounds of settle(100), about 3 s, for the storage's timed check to fill in
            // startsAtMs; after the loop the current value is read whether or not it arrived.
            for (int i = 0; i < 30 && storage.getMediaWrapperFlow().getValue().getStartsAtMs() == null; i++) AppHost.settle(100);
            final StorageMediaWrapper shown = storage.getMediaWrapperFlow().getValue();
            // A start time at or before now means the broadcast shown has already begun.
            assertTrue(shown.getStartsAtMs() <= System.currentTimeMillis());
            assertFalse(shown.getDescription().isEmpty());
        } finally {
            // Runs in finally so later tests find no player left over; the last settle runs
            // whatever resetPlayer leaves on the main looper.
            RadioSp21PlayerService.Companion.getPlayer().release();
            RadioSp21PlayerService.Companion.setPlayer(null);
            storage.resetPlayer();
            AppHost.settle(100);
        }
    }

    @Test
    public void scheduleListsTheDaysBroadcastsAndNeedsABroadcastingSource() throws Exception {
        loadHandshake();
        final List<Object> results = new ArrayList<>();
        // Each callback call appends two entries, its state and then its model, so indexes 0 and 1
        // come from the same call.
        new OnAirRepoImpl().getOnAirModels((state, model, error) -> {
            results.add(state);
            results.add(model);
        });
        AppHost.settle(1000);
        assertEquals(LoadingState.Companion.running(), results.get(0));
        // The test expects a BroadcastHeader row first and then the broadcasts, the first titled
        // Night music.
        final List<?> items = ((ru.belrolia.radioSp21.data.onair.IOnAirModel) results.get(1)).getBroadcasts();
        assertTrue(items.get(0) instanceof BroadcastHeader);
        assertEquals("Night music", ((Broadcast) items.get(1)).getTitle());

        results.clear();
        // Saved before it is cleared and restored right after the wait, before the assertion, so a
        // failing assertion cannot leave the handshake without a broadcasting source for later
        // tests.
        final String broadcasting = ApiConfig.getSourceUrl(420);
        ApiConfig.handshake.getSources().setBroadcasting(null);
        // Only states are recorded this time; with the source cleared, the first call is expected
        // to be a failure, not running.
        new OnAirRepoImpl().getOnAirModels((state, model, error) -> {
            results.add(state);
        });
        AppHost.settle(1000);
        ApiConfig.handshake.getSources().setBroadcasting(broadcasting);
        assertEquals(LoadingState.Companion.failed("no broadcasting source"), results.get(0));
    }
}
