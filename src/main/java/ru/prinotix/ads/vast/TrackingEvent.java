/*
 * Parses a VAST tracking element into an event kind, a URL, a direct flag and a trigger point, and
 * later answers whether playback has passed that point. The trigger is held either as absolute
 * milliseconds in offsetTimeMs or, when offsetTimeMs is -1, as a percentage of the video duration
 * in offsetPercentMs. Callers flip the reported flag once an event has been queued for sending.
 * Parcel writing and reading use one fixed field order, so both sides must change together.
 */
package ru.prinotix.ads.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TrackingEvent implements Parcelable {

    /**
     * Each constant lists every attribute spelling that maps to it; SKIP accepts two spellings.
     */
    public enum Event {

        CREATIVE_VIEW("creativeView"),
        START("start"),
        FIRST_QUARTILE("firstQuartile"),
        MIDPOINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        PROGRESS("progress"),
        SKIP("skip", "onSkipAd"),
        VI_ON_VAST_LOAD("onVastLoad"),
        VI_ON_VAST_EMPTY("onVastEmpty");

        private final String[] values;

        private Event(String... values) {
            this.values = values;
        }

        /**
         * Compares case-insensitively against every spelling in declaration order and returns the
         * first match, so "MidPoint" gives MIDPOINT; an unknown or null value returns null.
         */
        public static Event fromValue(String value) {
            for (Event e: values()) {
                for (String v: e.values) {
                    if (v.equalsIgnoreCase(value)) {
                        return e;
                    }
                }
            }

            return null;
        }

    }






    private Event event;

    private String url;

    private boolean direct;

    /**
     * -1 means no absolute offset, which makes isAfterTime use offsetPercentMs instead.
     */
    private long offsetTimeMs = -1;

    /**
     * Percentage of the video duration, from 0 upward; it stays 0 unless a case in fromXml sets
     * it.
     */
    private float offsetPercentMs;


    /**
     * Not set by parsing; it only changes through setReported and travels through the Parcel.
     */
    private boolean reported;


    /**
     * The parser must sit on a start tag. The event and direct attributes are read while it is
     * still there, before the element text is consumed. A blank URL throws EmptyUrlException,
     * which the callers in this package catch and drop.
     */
    public static TrackingEvent fromXml(XmlPullParser parser) throws XmlPullParserException, IOException, InvalidVASTException, EmptyUrlException {
        TrackingEvent trackingEvent = new TrackingEvent();
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("expected START_TAG " + parser.getPositionDescription());
        }

        // An unknown or missing event attribute leaves event null, so no case below runs:
        // offsetTimeMs stays -1 and the percentage stays 0, which makes isAfterTime true from time
        // 0.
        trackingEvent.event = Event.fromValue(XmlUtils.readAttribute(parser, "event", null));
        trackingEvent.direct = XmlUtils.isDirect(parser);


        if (trackingEvent.event != null) {
            switch (trackingEvent.event) {
                case CREATIVE_VIEW: {
                    trackingEvent.offsetTimeMs = 0;
                    break;
                }

                case START: {
                    trackingEvent.offsetTimeMs = 0;
                    break;
                }

                case FIRST_QUARTILE: {
                    trackingEvent.offsetPercentMs = 25;
                    break;
                }

                case MIDPOINT: {
                    trackingEvent.offsetPercentMs = 50;
                    break;
                }

                case THIRD_QUARTILE: {
                    trackingEvent.offsetPercentMs = 75;
                    break;
                }

                case COMPLETE: {
                    trackingEvent.offsetPercentMs = 100;
                    break;
                }

                case PROGRESS: {
                    // Tries the offset as a clock time first; if that parse throws anything, the
                    // same text is read as a percentage. A missing attribute falls back to
                    // "00:00:00".
                    String offset = XmlUtils.readAttribute(parser, "offset", "00:00:00");
                    try {
                        trackingEvent.offsetTimeMs = TimeParser.parseTime(offset);
                    }

                    catch (Exception e) {
                        trackingEvent.offsetPercentMs = PercentParser.parsePercent(offset);
                    }

                    break;
                }

                case SKIP: {
                    // The time offset of -1 and a percentage of 200 place the trigger at twice the
                    // duration; for a 30000 ms video, isAfterTime stays false until the current
                    // time reaches 60000 ms.
                    trackingEvent.offsetTimeMs = -1;
                    trackingEvent.offsetPercentMs = 200;
                }
            }
        }





        // The text is trimmed, so an element that holds only whitespace also counts as empty.
        trackingEvent.url = XmlUtils.readText(parser).trim();
        if (TextUtils.isEmpty(trackingEvent.url)) {
            throw new EmptyUrlException();
        }



        return trackingEvent;
    }

    private TrackingEvent() {

    }

    private TrackingEvent(Parcel in) {
        // Reads in exactly the order writeToParcel writes: event, url, direct, reported, time
        // offset, percentage.
        this.event = (Event) in.readValue(Event.class.getClassLoader());
        this.url = in.readString();
        this.direct = in.readByte() != 0;
        this.reported = in.readByte() != 0;
        this.offsetTimeMs = in.readLong();
        this.offsetPercentMs = in.readFloat();
    }

    public Event getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDirect() {
        return direct;
    }

    /**
     * An absolute offset is compared directly. Otherwise the point is duration times percentage
     * over 100: with 25 percent and 20000 ms that is 5000 ms, so any current time from 5000
     * returns true.
     */
    public boolean isAfterTime(long videoDurationMs, long currentTimeMs) {
        if (offsetTimeMs != -1) {
            return offsetTimeMs <= currentTimeMs;
        }

        else {
            float eventOffsetMs = videoDurationMs * offsetPercentMs / 100.0F;

            return eventOffsetMs <= currentTimeMs;
        }
    }



    public boolean isReported() {
        return this.reported;
    }


    public void setReported(boolean reported) {
        this.reported = reported;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Booleans travel as single bytes, 1 for true and 0 for false.
        out.writeValue(this.event);
        out.writeString(this.url);
        out.writeByte(direct ? (byte) 0x01 : (byte) 0x00);
        out.writeByte(reported ? (byte) 0x01 : (byte) 0x00);
        out.writeLong(this.offsetTimeMs);
        out.writeFloat(this.offsetPercentMs);
    }

    public static final Creator<TrackingEvent> CREATOR = new Creator<TrackingEvent>() {
        public TrackingEvent createFromParcel(Parcel in) {
            return new TrackingEvent(in);
        }

        public TrackingEvent[] newArray(int size) {
            return new TrackingEvent[size];
        }
    };

    @Override
    public String toString() {
        return "TrackingEvent [event=" + event + ", url=" + url + ", direct=" + direct + "]";
    }




}
