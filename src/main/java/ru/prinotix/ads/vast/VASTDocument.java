/*
 * Parses a VAST XML string into its version and its first Ad, then queues the document's load
 * event, plus its empty event when the inline linear has no media files. Wrapper ads link to the
 * next VASTAd through Wrapper.getAd. Each accessor walks those links down to the inline ad.
 * Impressions and tracking events are collected from every wrapper along the way, while the linear
 * and companion come from the inline ad only. The walks assume every wrapper already holds its
 * next ad and that the chain ends in an inline ad.
 */
package ru.prinotix.ads.vast;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.EventsTracker;

public class VASTDocument {

    /**
     * Any exception raised inside, including the missing-ad case below, comes out wrapped in an
     * InvalidVASTException with the cause attached.
     */
    public static VASTDocument fromString(String content) throws InvalidVASTException {
        try {
            VASTDocument document = new VASTDocument();

            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, element names are matched exactly as written,
            // prefixes included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(content));

            parser.nextTag();
            // A root element other than VAST makes require throw, which reaches the caller as
            // InvalidVASTException.
            parser.require(XmlPullParser.START_TAG, null, "VAST");



            // Reads the version attribute, passing "2.0" as the fallback value.
            document.version = XmlUtils.readAttribute(parser, "version", "2.0");




            // Stops at the first Ad element. Any later Ad elements, and the rest of the document,
            // are never read; other top-level elements before it are skipped.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                if (name.equalsIgnoreCase("Ad")) {
                    document.ad = VASTAd.fromXml(parser);
                    break;
                }

                else {
                    XmlUtils.skip(parser);
                }
            }

            if (document.ad == null) {
                throw new InvalidVASTException("No ad inside VAST document");
            }


            // True only when an inline Linear exists and lists zero media files; a document whose
            // inline ad has no Linear is not treated as empty.
            boolean emptyDocument = document.getLinear() != null && document.getLinear().getMediaFiles().size() == 0;

            for (TrackingEvent trackingEvent: document.getTrackingEvents()) {
                // The list covers every wrapper level as well as the inline one, so each level's
                // load URL is queued, and each event is marked reported.
                if (trackingEvent.getEvent() == TrackingEvent.Event.VI_ON_VAST_LOAD) {
                    AdsLog.d("Reporting event: " + trackingEvent);

                    trackingEvent.setReported(true);
                    EventsTracker.getInstance().addEvent(trackingEvent.getUrl(), null, trackingEvent.isDirect());
                }

                else if (emptyDocument && trackingEvent.getEvent() == TrackingEvent.Event.VI_ON_VAST_EMPTY) {
                    // Empty-document events are queued only under the emptyDocument condition
                    // above; otherwise they stay unreported.
                    AdsLog.d("Reporting event: " + trackingEvent);

                    trackingEvent.setReported(true);
                    EventsTracker.getInstance().addEvent(trackingEvent.getUrl(), null, trackingEvent.isDirect());
                }

                EventsTracker.getInstance().forceSend();
            }

            return document;
        }

        catch (Exception e) {
            throw new InvalidVASTException("Cannot parse VAST response ", e);
        }
    }





    /**
     * Set only by fromString.
     */
    private String version;

    /**
     * The outermost ad, which may be a wrapper rather than the inline ad.
     */
    private VASTAd ad;


    private VASTDocument() {

    }


    public String getVersion() {
        return version;
    }

    public VASTAd getAd() {
        return ad;
    }

    /**
     * Follows the wrapper links to the inline ad; the result is null when that inline ad has no
     * Linear.
     */
    public Linear getLinear() {
        VASTAd ad = this.ad;

        while (ad.getWrapper() != null) {
            ad = ad.getWrapper().getAd();
        }

        return ad.getInline().getLinear();
    }

    public CompanionAd getCompanion() {
        VASTAd ad = this.ad;

        while (ad.getWrapper() != null) {
            ad = ad.getWrapper().getAd();
        }

        return ad.getInline().getCompanion();
    }


    /**
     * Outermost wrapper first, inline ad last. For example, one wrapper with two impressions over
     * an inline ad with one gives three entries, with the wrapper's two at the front.
     */
    public List<VASTImpression> getImpressions() {
        List<VASTImpression> impressions = new ArrayList<VASTImpression>();

        VASTAd ad = this.ad;

        while (ad.getWrapper() != null) {
            impressions.addAll(ad.getWrapper().getImpressions());

            ad = ad.getWrapper().getAd();
        }

        impressions.addAll(ad.getInline().getImpressions());

        return impressions;
    }


    /**
     * Order: each wrapper's events from the outside in, then the inline ad's own events, then the
     * Linear's events.
     */
    public List<TrackingEvent> getTrackingEvents() {
        List<TrackingEvent> events = new ArrayList<TrackingEvent>();

        VASTAd ad = this.ad;

        while (ad.getWrapper() != null) {
            events.addAll(ad.getWrapper().getTrackingEvents());

            ad = ad.getWrapper().getAd();
        }

        events.addAll(ad.getInline().getTackingEvents());

        // Companion events are added only when the inline ad has no Linear, never both.
        if (ad.getInline().getLinear() != null) {
            events.addAll(ad.getInline().getLinear().getTrackingEvents());
        }

        else if (ad.getInline().getCompanion() != null) {
            events.addAll(ad.getInline().getCompanion().getTrackingEvents());
        }


        return events;
    }


    /**
     * A copy of the outermost VideoClick found becomes the accumulator, so the document stays as it
     * is. Each lower level overrides a non-empty clickThroughUrl and appends its tracking events.
     * The inline Linear must be non-null.
     */
    public VideoClick getClickEvent() {
        VideoClick clickFromParents = null;

        VASTAd ad = this.ad;

        // for each of wrappers
        while (ad.getWrapper() != null) {
            // Wrappers without a VideoClicks element add nothing; the walk just moves one level
            // down.
            if (ad.getWrapper().getClicks() == null) {
                ad = ad.getWrapper().getAd();

                continue;
            }

            else {
                // A fresh VideoClick starts with a null URL and an empty list, so applying the
                // first wrapper's clicks copies them in without touching that wrapper.
                if (clickFromParents == null) {
                    clickFromParents = new VideoClick();
                    clickFromParents.applyLowerLevelClick(ad.getWrapper().getClicks());
                }

                else {
                    clickFromParents.applyLowerLevelClick(ad.getWrapper().getClicks());
                }

                ad = ad.getWrapper().getAd();
            }
        }

        // for inline

        Linear linear = ad.getInline().getLinear();
        // The inline Linear is dereferenced without a null check. With no clicks at any level the
        // result is null.
        if (linear.getClicks() == null) {
            return clickFromParents;
        }

        else {
            if (clickFromParents == null) {
                // With no wrapper clicks, the Linear's own VideoClick object is returned, not a
                // copy.
                clickFromParents = linear.getClicks();
            }

            else {
                clickFromParents.applyLowerLevelClick(linear.getClicks());
            }

            return clickFromParents;
        }
    }


    @Override
    public String toString() {
        return "VASTDocument [version=" + version+ ", ad=" + ad + "]";
    }


}
