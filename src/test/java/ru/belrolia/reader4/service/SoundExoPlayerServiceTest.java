/*
 * Builds SoundExoPlayerService through Robolectric with intents carrying its action strings.
 * Listener is registered on the event bus and records the state and path of each
 * ServiceStatusAnswer. start() launches the server, registers the listener and begins playing the
 * server's radio stream with a track name. Later commands reuse the same controller with new
 * intents and rising start ids. The checks compare the reported state numbers with the service's
 * static current state. tearDown unregisters the listener so it receives no events from the next
 * test.
 */
package ru.belrolia.reader4.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.EventBusManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import newsapi.NewsApiServer;
import ru.belrolia.reader.AppHost;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.event.sound_player.RequestServiceStatus;
import ru.belrolia.reader4.event.sound_player.ServiceStatusAnswer;

/**
 * The audio/radio player service, started as the drawer's radio button starts it: it shows its
 * notification in the foreground, plays the radio stream from the news API and reports its state
 * on the event bus; a stop request ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundExoPlayerServiceTest {
    private NewsApiServer server;
    private final Listener listener = new Listener();

    public static class Listener {
        /**
         * Every state reported, in the order received; last() reads the newest.
         */
        public final List<Integer> states = new ArrayList<>();
        /**
         * Path of the latest answer, overwritten by each event.
         */
        public String path;

        public void onEvent(ServiceStatusAnswer answer) {
            states.add(answer.getState());
            path = answer.getPath();
        }

        int last() {
            // Throws IndexOutOfBoundsException if no answer arrived, which fails the test.
            return states.get(states.size() - 1);
        }
    }

    @After
    public void tearDown() {
        EventBusManager.getInstance().unregister(listener);
        if (server != null) server.stop();
        System.clearProperty("newsapi.url");
    }

    private static Intent intent(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), SoundExoPlayerService.class).setAction(action);
    }

    /**
     * The stand-in server's radio stream (the handshake's source 60).
     */
    private String radio() {
        return server.getBaseUrl() + "/audio/radio.wav";
    }

    private ServiceController<SoundExoPlayerService> start() throws Exception {
        server = AppHost.startServer();
        // Registered before the start command so that the first answers are not missed.
        EventBusManager.getInstance().register(listener);
        final Intent start = intent("music.action.start").setData(Uri.parse(radio()));
        // The extra's key for the track name comes from the service's companion object.
        start.putExtra(SoundExoPlayerService.Companion.getNameOfTrack(), "On air");
        // create, then startCommand with flags 0 and start id 1, as for the first start.
        return Robolectric.buildService(SoundExoPlayerService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void playsTheRadioStreamToItsEndAndStops() throws Exception {
        final ServiceController<SoundExoPlayerService> controller = start();
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        // the stand-in stream is one second long
        AppHost.settle(3000);
        assertEquals(radio(), listener.path);
        // State 20 must have been reported at some point during playback, while the final report
        // is 0, the same value as the service's static current state.
        assertTrue(listener.states.contains(20));
        assertEquals(0, listener.last());
        assertEquals(0, SoundExoPlayerService.Companion.getCurrentState());
        // The service must have stopped itself once the stream ended; the test never stops it.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void pauseKeepsTheServiceAndTheNotificationsCloseStopsIt() throws Exception {
        final ServiceController<SoundExoPlayerService> controller = start();
        // The same service instance receives the pause as start id 2.
        controller.withIntent(intent("music.action.pause")).startCommand(0, 2);
        AppHost.settle(1500);
        // The status request makes the service report its current state, which after the pause
        // must be 10.
        new RequestServiceStatus(null).post();
        AppHost.settle(100);
        assertEquals(10, listener.last());
        assertEquals(10, SoundExoPlayerService.Companion.getCurrentState());

        final Intent close = intent("music.action.stop");
        // The type notification_stop marks this stop as coming from the notification's close
        // control, sent as start id 3.
        close.setType("notification_stop");
        controller.withIntent(close).startCommand(0, 3);
        AppHost.settle(100);
        assertEquals(0, listener.last());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void aStreamThatCannotBeLoadedShowsThePlayButtonWithoutTheSpinner() throws Exception {
        server = AppHost.startServer();
        final Intent start = intent("music.action.start").setData(Uri.parse(server.getBaseUrl() + "/nosuch/radio.wav"));
        Robolectric.buildService(SoundExoPlayerService.class, start).create().startCommand(0, 1);
        // Ten seconds gives loading of the missing path time to fail before the notification is
        // read.
        AppHost.settle(10000);

        final NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 8466503 has its content view inflated so the spinner's
        // visibility can be read.
        final View shown = shadowOf(notifications).getNotification(8466503).contentView
                .apply(RuntimeEnvironment.getApplication(), null);
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.ui_notification_progress_bar).getVisibility());
    }
}
