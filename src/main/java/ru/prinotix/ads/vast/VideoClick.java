/*
 * Holds one level's click-through URL and click-tracking events from a VideoClicks element.
 * VASTDocument.getClickEvent merges wrapper and inline levels through applyLowerLevelClick, and
 * the object also travels through Parcels.
 */
package ru.prinotix.ads.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.AdsLog;

public class VideoClick implements Parcelable {

    /**
     * The parser must be on the VideoClicks start tag; child names are matched case-sensitively,
     * and unknown children are skipped.
     */
    public static VideoClick fromXml(XmlPullParser parser) throws XmlPullParserException, IOException, InvalidVASTException {
        VideoClick videoClick = new VideoClick();

        parser.require(XmlPullParser.START_TAG, null, "VideoClicks");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            // Starts by looking for the ClickThrough tag
            if (name.equals("ClickThrough")) {
                // Trimmed; if there are several ClickThrough elements, the last one wins.
                videoClick.clickThroughUrl = XmlUtils.readText(parser).trim();
            }

            else if (name.equals("ClickTracking")) {
                // A tracking element with a blank URL throws EmptyUrlException; it is logged and
                // left out, and parsing goes on with the next child.
                try {
                    videoClick.clickTrackingEvents.add(TrackingEvent.fromXml(parser));
                }

                catch (EmptyUrlException e) {
                    // ignore
                    AdsLog.w("Empty tracking url for video click");
                }
            }

            else {
                XmlUtils.skip(parser);
            }
        }


        return videoClick;
    }

    /**
     *
     * @see android.os.Parcelable
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     *
     * @see android.os.Parcelable
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeList stores each TrackingEvent through its own Parcelable form; the order matches
        // the Parcel constructor.
        out.writeString(this.clickThroughUrl);
        out.writeList(this.clickTrackingEvents);
    }

    /**
     *
     * @see android.os.Parcelable
     */
    public static final Creator<VideoClick> CREATOR = new Creator<VideoClick>() {
        public VideoClick createFromParcel(Parcel in) {
            return new VideoClick(in);
        }

        public VideoClick[] newArray(int size) {
            return new VideoClick[size];
        }
    };


    /**
     * Null until a ClickThrough element is read.
     */
    private String clickThroughUrl;

    private List<TrackingEvent> clickTrackingEvents = new ArrayList<TrackingEvent>();


    /**
     * Package-private so the merge in VASTDocument can start from an empty accumulator.
     */
    VideoClick() {

    }

    private VideoClick(Parcel in) {
        this.clickThroughUrl = in.readString();
        // readList appends into the given list, so a fresh list is set first.
        this.clickTrackingEvents = new ArrayList<TrackingEvent>();
        in.readList(clickTrackingEvents, TrackingEvent.class.getClassLoader());
    }



    /**
     * A non-empty lower URL replaces this one; an empty or null one keeps it, so "a" merged with
     * "" stays "a" and merged with "b" becomes "b". Events are appended, and duplicates are kept.
     * nextClick must not be null.
     */
    void applyLowerLevelClick(VideoClick nextClick) {
        if (!TextUtils.isEmpty(nextClick.clickThroughUrl)) {
            this.clickThroughUrl = nextClick.clickThroughUrl;
        }

        this.clickTrackingEvents.addAll(nextClick.clickTrackingEvents);
    }


    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    /**
     * A read-only view over the live list, so later merges show through it.
     */
    public List<TrackingEvent> getClickTrackingEvents() {
        return Collections.unmodifiableList(clickTrackingEvents);
    }


    @Override
    public String toString() {
        return "VideoClick [clickThroughUrl=" + clickThroughUrl + ", clickTrackingUrls=" + clickTrackingEvents + "]";
    }



}
