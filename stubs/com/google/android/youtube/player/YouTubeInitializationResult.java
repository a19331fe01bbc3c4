// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (never published to a
// registry): the stand-in always answers that the YouTube service is missing.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
