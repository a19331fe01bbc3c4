package ru.prinotix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.prinotix.ads.vast.TrackingEvent;
import ru.prinotix.ads.vast.VASTDocument;
import ru.prinotix.ads.vast.VASTImpression;
import ru.prinotix.ads.vast.VideoClick;

/**
 * Video ad of a VAST document's Linear creative. Its first media file is streamed, and its
 * tracking events are reported as playback reaches them.
 */
class VideoAd extends Ad {

    private String mediaUrl;
    private int duration;
    private int skipAfter;
    private List<VASTImpression> vastImpressions;
    private List<TrackingEvent> trackingEvents;
    private VideoClick click;
    private boolean impressionReported;

    VideoAd(VASTDocument document) {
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
        click = (VideoClick) in.readValue(VideoClick.class.getClassLoader());
        impressionReported = in.readByte() != 0;
    }

    /**
     * The media file's URL.
     */
    String getUri() {
        return mediaUrl;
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
        if (!TextUtils.isEmpty(getClickThroughUrl())) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getClickThroughUrl())));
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
        return 0;
    }

    @Override
    public boolean isCaching() {
        return false;
    }

    @Override
    public boolean isCached() {
        return false;
    }

    /**
     * Video ads are streamed while they play: caching always fails.
     */
    @Override
    public void cache() {
        AdsLog.w("Cannot cache video ad: video ads are streamed");
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for (AdListener listener : listeners) {
                    listener.onAdCachingFailed(VideoAd.this);
                }
            }
        });
    }

    @Override
    public void cancelCaching() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaUrl);
        dest.writeInt(duration);
        dest.writeInt(skipAfter);
        dest.writeList(vastImpressions);
        dest.writeList(trackingEvents);
        dest.writeValue(click);
        dest.writeByte((byte) (impressionReported ? 1 : 0));
    }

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
