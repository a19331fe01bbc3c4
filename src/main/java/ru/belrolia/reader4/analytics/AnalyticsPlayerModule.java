/*
 * Logs one start and one stop analytics event per playback session through a single enum instance
 * whose flags every caller shares. sendStartEvent logs a radio or media-audio start only when no
 * start is pending. sendStopEvent, when given a player, logs the matching stop with a time bucket
 * taken from the playback position, then clears the start flag so the next session can log again.
 */
package ru.belrolia.reader4.analytics;

import com.google.android.exoplayer2.ExoPlayer;
import com.AnalyticsEvent;
import com.Analytics;

import ru.belrolia.reader4.ReaderApp;

public enum AnalyticsPlayerModule {

    INSTANCE;

    /**
     * Set by a logged start and cleared by every sendStopEvent call, so repeated starts within one
     * session are logged once.
     */
    private boolean didStartEventSend = false;
    private boolean didStopEventSend = false;
    private boolean isRadio = false;

    private final long oneMin = (1000 * 60);

    public final void sendStartEvent(boolean isRadio) {
        if (!didStartEventSend) {
            this.isRadio = isRadio;
            didStopEventSend = false;
            final AnalyticsEvent.ApiRequestBuilder bld = new AnalyticsEvent.ApiRequestBuilder();
            Analytics.Companion.getInstance().logEvent(ReaderApp.getInstance(), isRadio ? "RadioStart" : "MediaAudioStart", bld.build());
            didStartEventSend = true;
        }
    }

    public final void sendStopEvent(ExoPlayer exoPlayer) {
        if (!didStopEventSend) {
            if (exoPlayer != null) {
                final long position = exoPlayer.getCurrentPosition();
                String timeBracket;
                // The bucket is the first upper bound the position stays below: for 150000 ms,
                // 120000 is not above it but 180000 is, giving "3min". Any position from 60
                // minutes up gets "m120min".
                if (oneMin > position) {
                    timeBracket = "l1min";
                } else if (2 * oneMin > position) {
                    timeBracket = "2min";
                } else if (3 * oneMin > position) {
                    timeBracket = "3min";
                } else if (5 * oneMin > position) {
                    timeBracket = "5min";
                } else if (10 * oneMin > position) {
                    timeBracket = "10min";
                } else if (30 * oneMin > position) {
                    timeBracket = "30min";
                } else if (60 * oneMin > position) {
                    timeBracket = "60min";
                } else {
                    timeBracket = "m120min";
                }
                final AnalyticsEvent.ApiRequestBuilder bld = new AnalyticsEvent.ApiRequestBuilder().setName(timeBracket);
                Analytics.Companion.getInstance().logEvent(ReaderApp.getInstance(), isRadio ? "RadioStop" : "MediaAudioStop", bld.build());
                didStopEventSend = true;
            }
        }
        // Runs even when the player is null or the stop was already logged, so the next
        // sendStartEvent call always logs.
        didStartEventSend = false;
    }

}
