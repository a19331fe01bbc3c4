package com;

/**
 * A screen that wants to hear from the audio player while it is visible.
 */
public interface AudioPlayerListener {
}
