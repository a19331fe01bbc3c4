/*
 * Keeps one process-wide list of audio player listeners, which screens join and leave through the
 * single shared instance.
 */
package com;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the screens listening to the audio player.
 */
public final class AudioPlayerManager {
    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    private final CopyOnWriteArrayList<AudioPlayerListener> listeners = new CopyOnWriteArrayList<>();

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    public void addListener(AudioPlayerListener listener) {
        // addIfAbsent keeps a screen that registers twice in the list only once, so one
        // removeListener call removes it.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(AudioPlayerListener listener) {
        listeners.remove(listener);
    }
}
