/*
 * Four playback states for a video view, declared with no behavior.
 */
package ru.belrolia.reader4.enums;

public enum VideoViewState {
    IDLE, DOWNLOADING, PLAYING, PAUSED
}
