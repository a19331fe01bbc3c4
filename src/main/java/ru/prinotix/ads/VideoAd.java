/*
 * Wraps one VAST Linear creative as an Ad. The constructor copies the first media file's URL, the
 * duration, skip offset, impressions, tracking events and click data out of the document. Playback
 * code then calls onImpression, reportEvents with each new position, onSkip and onClick, all of
 * which queue tracking URLs with EventsTracker. cache() downloads the media on a worker thread
 * whose identity, held in the volatile caching field, doubles as a cancellation token, and results
 * return through a Handler bound to the caller's thread. Parceling carries these fields plus the
 * impression flag and cached path.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ru.prinotix.ads.vast.TrackingEvent;
import ru.prinotix.ads.vast.VASTDocument;
import ru.prinotix.ads.vast.VASTImpression;
import ru.prinotix.ads.vast.VideoClick;

/**
 * Video ad of a VAST document's Linear creative. Its first media file is streamed, or played from
 * the SDK's cache dir once the ad is cached, and its tracking events are reported as playback
 * reaches them.
 */
class VideoAd extends Ad {

    private String mediaUrl;
    private int duration;
    private int skipAfter;
    private List<VASTImpression> vastImpressions;
    private List<TrackingEvent> trackingEvents;
    private VideoClick click;
    /**
     * Guards onImpression so impressions and creativeView go out at most once, also across
     * parceling.
     */
    private boolean impressionReported;
    /**
     * Non-null only after a finished download; it alone decides isCached and what getUri returns.
     */
    private File cachedFile;
    /**
     * The running download's thread. Each worker compares this field with itself, so nulling it or
     * starting a newer download makes the old worker stop reading and discard its result. It is
     * volatile so the worker sees cancelCaching's write.
     */
    private volatile Thread caching;
    /**
     * Last fraction posted by the worker, from 0 to 1; getCachingProgress reads it only while
     * caching.
     */
    private float cachingProgress;

    VideoAd(VASTDocument document) {
        // Throws if the Linear creative has no media files; only the first one is ever used.
        mediaUrl = document.getLinear().getMediaFiles().get(0).getUrl();
        duration = (int) document.getLinear().getDuration();
        skipAfter = (int) document.getLinear().canSkipAfter();
        vastImpressions = document.getImpressions();
        trackingEvents = document.getTrackingEvents();
        click = document.getClickEvent();
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected VideoAd(Parcel in) {
        mediaUrl = in.readString();
        duration = in.readInt();
        skipAfter = in.readInt();
        vastImpressions = new ArrayList<VASTImpression>();
        in.readList(vastImpressions, VASTImpression.class.getClassLoader());
        trackingEvents = new ArrayList<TrackingEvent>();
        in.readList(trackingEvents, TrackingEvent.class.getClassLoader());
        // readValue mirrors writeValue, so a null click survives the round trip.
        click = (VideoClick) in.readValue(VideoClick.class.getClassLoader());
        impressionReported = in.readByte() != 0;
        String cachedPath = in.readString();
        // Only the path travels through the parcel, so a restored ad counts as cached whenever a
        // path was written.
        cachedFile = cachedPath == null ? null : new File(cachedPath);
    }

    /**
     * The media file's URL, or the local file's once the ad is cached.
     */
    String getUri() {
        return cachedFile != null ? Uri.fromFile(cachedFile).toString() : mediaUrl;
    }

    /**
     * In ms.
     */
    int getDuration() {
        return duration;
    }

    /**
     * The playback time in ms after which the ad may be skipped, -1 when it can't be.
     */
    int canSkipAfter() {
        return skipAfter;
    }

    String getClickThroughUrl() {
        return click == null ? null : click.getClickThroughUrl();
    }

    /**
     * Reports, once each, the playback events (start, quartiles, complete, progress) that the
     * position in ms has reached.
     */
    void reportEvents(int position, String placementId) {
        for (TrackingEvent event : trackingEvents) {
            // Non-playback types such as creativeView or skip are left to onImpression and onSkip.
            // Setting reported before queueing means a later call at a further position skips the
            // event.
            if (!event.isReported() && isPlaybackEvent(event.getEvent()) && event.isAfterTime(duration, position)) {
                AdsLog.v("Reporting video ad event " + event);
                event.setReported(true);
                EventsTracker.getInstance().addEvent(event.getUrl(), placementId, event.isDirect());
            }
        }
    }

    private static boolean isPlaybackEvent(TrackingEvent.Event event) {
        return event == TrackingEvent.Event.START || event == TrackingEvent.Event.FIRST_QUARTILE
                || event == TrackingEvent.Event.MIDPOINT || event == TrackingEvent.Event.THIRD_QUARTILE
                || event == TrackingEvent.Event.COMPLETE || event == TrackingEvent.Event.PROGRESS;
    }

    /**
     * Sends every not-yet-reported event of one type, so a document listing several skip URLs
     * fires all of them once.
     */
    private void report(TrackingEvent.Event type, String placementId) {
        for (TrackingEvent event : trackingEvents) {
            if (!event.isReported() && event.getEvent() == type) {
                AdsLog.v("Reporting video ad event " + event);
                event.setReported(true);
                EventsTracker.getInstance().addEvent(event.getUrl(), placementId, event.isDirect());
            }
        }
    }

    @Override
    protected void onImpression(String placementId) {
        if (!impressionReported) {
            impressionReported = true;
            for (VASTImpression impression : vastImpressions) {
                AdsLog.v("Reporting impression: " + impression.getUrl());
                EventsTracker.getInstance().addEvent(impression.getUrl(), placementId, impression.isDirect());
            }
            report(TrackingEvent.Event.CREATIVE_VIEW, placementId);
            EventsTracker.getInstance().forceSend();
        }
    }

    @Override
    protected boolean onClick(Context context, String placementId) {
        // getClickThroughUrl is null without a click element, which TextUtils.isEmpty treats like
        // an empty URL, so click is non-null below.
        if (!TextUtils.isEmpty(getClickThroughUrl())) {
            try {
                // A failed start, for instance when no app handles the URL, is caught below, so no
                // click trackers are sent and false is returned.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getClickThroughUrl())));
                // Click trackers aren't checked for a reported flag, so every successful click
                // sends them again.
                for (TrackingEvent event : click.getClickTrackingEvents()) {
                    EventsTracker.getInstance().addEvent(event.getUrl(), placementId, event.isDirect());
                }
                return true;
            } catch (Exception e) {
                AdsLog.e("Cannot proceed click event", e);
            }
        }
        return false;
    }

    @Override
    protected void onSkip(String placementId) {
        report(TrackingEvent.Event.SKIP, placementId);
    }

    @Override
    public float getCachingProgress() {
        // A cached ad gives 1, and a running download at 30 MB of 60 gives 0.5. Otherwise the
        // result is 0, also after a failure.
        return cachedFile != null ? 1 : isCaching() ? cachingProgress : 0;
    }

    @Override
    public boolean isCaching() {
        return caching != null;
    }

    @Override
    public boolean isCached() {
        return cachedFile != null;
    }

    /**
     * Downloads the media file into the SDK's cache dir on a thread of its own; the listeners hear
     * of its progress and end on the caller's thread. Does nothing while caching or once cached.
     */
    @Override
    public void cache() {
        if (caching != null || cachedFile != null) {
            return;
        }
        // new Handler() binds to the calling thread's Looper and throws on a thread without one,
        // so cache() must be called on a looper thread such as the main thread.
        final Handler handler = new Handler();
        final File dir = AdsManager.getInstance().getCacheDir();
        if (dir == null) {
            AdsLog.w("Cannot cache video ad: there is no cache dir");
            // The failure is posted rather than called directly, so listeners hear of it after
            // cache() returns, just as with a download.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AdListener listener : listeners) {
                        listener.onAdCachingFailed(VideoAd.this);
                    }
                }
            });
            return;
        }
        AdsLog.d("Caching video " + mediaUrl);
        // Reset so that a new attempt after a failed one doesn't start from the old fraction.
        cachingProgress = 0;
        caching = new Thread("VideoAd caching") {
            @Override
            public void run() {
                // The worker's own identity, compared with caching to tell whether this download
                // is still the current one.
                final Thread self = this;
                File file = null;
                boolean done = false;
                try {
                    // The mkdirs result is ignored; if the dir can't be made, createTempFile
                    // throws IOException and the failure path runs.
                    dir.mkdirs();
                    file = File.createTempFile("video", ".mp4", dir);
                    HttpURLConnection connection = (HttpURLConnection) new URL(mediaUrl).openConnection();
                    // Any answer other than 200 counts as failure; the temp file already exists
                    // and is deleted on the handler thread.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        throw new IOException("HTTP " + code);
                    }
                    // This is -1 when the server sends no length, and then no progress is posted
                    // at all.
                    final long length = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long read = 0;
                        int n;
                        // Checking caching first means a cancel, or a newer cache() call, stops
                        // the loop before the next read.
                        while (caching == self && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            read += n;
                            if (length > 0) {
                                // 2,000,000 of 8,000,000 bytes read gives 0.25. One Runnable is
                                // posted per buffer read, so at most one per 8 KB.
                                final float progress = (float) read / length;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posts queued before a cancel are dropped here, so
                                        // listeners get no progress for a stopped download.
                                        if (caching == self) {
                                            cachingProgress = progress;
                                            for (AdListener listener : listeners) {
                                                listener.onAdCacheProgress(VideoAd.this, progress);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        // A loop that ended because caching changed leaves done false, even when
                        // the stream was also at its end.
                        done = caching == self;
                    } finally {
                        in.close();
                        out.close();
                    }
                } catch (IOException e) {
                    AdsLog.e("Cannot cache video ad", e);
                }
                // Copied to finals for the Runnable; file is still null if createTempFile failed.
                final File result = file;
                final boolean downloaded = done;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This also holds when a later cache() call started a new worker; the old
                        // temp file is removed either way.
                        if (caching != self) {
                            // cancelled: nothing more is reported
                            if (result != null) {
                                result.delete();
                            }
                            return;
                        }
                        // Cleared before the listeners run, so a listener may call cache() again
                        // after a failure.
                        caching = null;
                        if (downloaded) {
                            cachedFile = result;
                        } else if (result != null) {
                            result.delete();
                        }
                        for (AdListener listener : listeners) {
                            if (downloaded) {
                                listener.onAdCached(VideoAd.this);
                            } else {
                                listener.onAdCachingFailed(VideoAd.this);
                            }
                        }
                    }
                });
            }
        };
        caching.start();
    }

    /**
     * Stops the download; the listeners hear nothing more of it.
     */
    @Override
    public void cancelCaching() {
        // Only drops the reference. The worker notices at its next loop check or at its final
        // post, deletes its partial file and tells listeners nothing more. A following cache() may
        // start a fresh download at once.
        caching = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the order the Parcel constructor reads; changing one without the other
        // corrupts every field after the change.
        dest.writeString(mediaUrl);
        dest.writeInt(duration);
        dest.writeInt(skipAfter);
        dest.writeList(vastImpressions);
        dest.writeList(trackingEvents);
        dest.writeValue(click);
        dest.writeByte((byte) (impressionReported ? 1 : 0));
        dest.writeString(cachedFile == null ? null : cachedFile.getPath());
    }

    /**
     * Parcelable requires this, so Parcel reads and intent extras can rebuild the ad.
     */
    public static final Parcelable.Creator<VideoAd> CREATOR = new Parcelable.Creator<VideoAd>() {
        @Override
        public VideoAd createFromParcel(Parcel in) {
            return new VideoAd(in);
        }

        @Override
        public VideoAd[] newArray(int size) {
            return new VideoAd[size];
        }
    };
}
