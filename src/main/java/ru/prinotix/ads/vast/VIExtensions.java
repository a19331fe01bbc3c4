/*
 * Scans an Extensions element and hands each tracking element found inside a CustomTracking
 * extension to the caller's listener; it skips every other child element whole.
 */
package ru.prinotix.ads.vast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.AdsLog;

class VIExtensions {

    /**
     * Lets each caller decide where parsed events go; Wrapper appends them to its own tracking
     * list.
     */
    interface ParserListener {

        void onNewTrackingEvent(TrackingEvent event);

    }






    /**
     * The parser starts on the Extensions start tag and returns at its end tag. The Extension name
     * is matched case-sensitively, the type attribute case-insensitively.
     */
    static void parseExtensions(XmlPullParser parser, ParserListener listener) throws XmlPullParserException, IOException, InvalidVASTException {
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            else if (parser.getName().equals("Extension") && "CustomTracking".equalsIgnoreCase(parser.getAttributeValue(null, "type"))) {
                // Every child of a matching extension is parsed as a tracking event, whatever its
                // tag name. Blank URLs are logged and dropped.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    try {
                        TrackingEvent trackingEvent = TrackingEvent.fromXml(parser);

                        listener.onNewTrackingEvent(trackingEvent);
                    }

                    catch (EmptyUrlException e) {
                        // ignore
                        AdsLog.w("Empty tracking url for VI");
                    }
                }
            }

            else {
                XmlUtils.skip(parser);
            }
        }
    }

}
