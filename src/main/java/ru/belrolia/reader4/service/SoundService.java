/*
 * A started, unbound Android service that drives one MediaPlayer from three intent actions. start
 * builds and prepares a new player for the handshake's radio source, while pause and play act on
 * the existing one. The state lives in a static field so views can read it without binding, and
 * every change goes through setState, which posts DoUpdateRadioViews on the default EventBus.
 * Preparation is asynchronous: state 20 is set before prepareAsync, and the prepared or error
 * listener later moves it to 30 or 0.
 */
package ru.belrolia.reader4.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.event.activitymain.DoUpdateRadioViews;
import ru.belrolia.reader4.util.ErrorLogger;

/**
 * Plays the radio stream of the handshake's radio source. States: 0 stopped, 10 paused,
 * 20 connecting, 30 playing; each change is posted as DoUpdateRadioViews.
 */
public class SoundService extends Service {
    /**
     * Static so getState needs no service instance; volatile so a write is seen by any thread that
     * reads it.
     */
    private static volatile int state = 0;
    private MediaPlayer player;

    public static int getState() {
        return state;
    }

    private static void setState(int newState) {
        state = newState;
        EventBus.getDefault().post(new DoUpdateRadioViews());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as no action, so nothing changes.
        String action = intent == null ? null : intent.getAction();
        if ("music.action.start".equals(action)) {
            start();
        } else if ("music.action.pause".equals(action) && player != null) {
            player.pause();
            setState(10);
        } else if ("music.action.play".equals(action) && player != null) {
            player.start();
            setState(30);
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // command arrives.
        return START_NOT_STICKY;
    }

    private void start() {
        // Without a handshake or its sources there is no stream address, so the service stops
        // itself and leaves the state unchanged.
        if (AppContext.getInstance().handshake == null || AppContext.getInstance().handshake.getSources() == null) {
            stopSelf();
            return;
        }
        try {
            // Any earlier player is freed first, so a repeated start replaces it rather than
            // keeping two.
            release();
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            player.setDataSource(AppContext.getInstance().handshake.getSources().getRadio());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    setState(30);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // a completion listener.
                    release();
                    setState(0);
                    return true;
                }
            });
            setState(20);
            player.prepareAsync();
        } catch (Exception e) {
            ErrorLogger.log(e);
            release();
            setState(0);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        // Posting state 0 keeps views from showing the radio as playing after the service ends.
        setState(0);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
