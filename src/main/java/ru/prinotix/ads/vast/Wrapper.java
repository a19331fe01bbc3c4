/*
 * Parses a VAST Wrapper element into its impressions, the next VAST URL, tracking events and
 * clicks from the first creative's Linear, and tracking events from CustomTracking extensions.
 * open() fetches the next document over HTTP, while open(String) takes that document as text. Both
 * parse it with VASTDocument.fromString and store its ad, which becomes the next link that
 * VASTDocument walks. Because that parse goes through fromString, the nested document's load
 * events are queued as it opens. Until an open call succeeds, getAd returns null.
 */
package ru.prinotix.ads.vast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.AdsLog;

public class Wrapper {

    public static Wrapper fromXml(XmlPullParser parser) throws XmlPullParserException, IOException, InvalidVASTException {
        final Wrapper wrapper = new Wrapper();

        // Child names below are matched case-insensitively, but this check and the ones inside
        // VASTImpression and VideoClick use exact names.
        parser.require(XmlPullParser.START_TAG, null, "Wrapper");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            // Starts by looking for the Impression tag
            if (name.equalsIgnoreCase("Impression")) {
                wrapper.impressions.add(VASTImpression.fromXml(parser));
            }

            // Looks for the VASTAdTagURI
            else if (name.equalsIgnoreCase("VASTAdTagURI")) {
                // Not trimmed here, unlike impression and tracking URLs; open passes this text as
                // it stands to URL.
                wrapper.nextVastUrl = XmlUtils.readText(parser);
            }

            // Looks for the Creatives tag
            else if (name.equalsIgnoreCase("Creatives")) {

                // Browses the Creatives tag and looks for one Linear (There should be only one)
                int creativesDepth = parser.getDepth();
                // The depth is taken at the Creatives start tag; its end tag has the same depth,
                // so the loop after this block stops there and not at the end tags of Creative,
                // Linear or their children. Only the first Creative is read, and only when its
                // first child is Linear.
                parser.nextTag();

                if (parser.getName().equalsIgnoreCase("Creative")) {
                    parser.nextTag();

                    if (parser.getName().equalsIgnoreCase("Linear")) {
                        while (parser.next() != XmlPullParser.END_TAG) {
                            if (parser.getEventType() != XmlPullParser.START_TAG) {
                                continue;
                            }

                            name = parser.getName();

                            // Looks for the TrackingEvents tag
                            if (name.equalsIgnoreCase("TrackingEvents")) {
                                // Browses the TrackingEvents tag and looks for a sequence of Tracking tags

                                while (parser.nextTag() != XmlPullParser.END_TAG) {
                                    // Each child of TrackingEvents is parsed as a tracking event,
                                    // whatever its tag name; blank URLs are logged and dropped.
                                    try {
                                        wrapper.trackingEvents.add(TrackingEvent.fromXml(parser));
                                    }

                                    catch (EmptyUrlException e) {
                                        // ignore
                                        AdsLog.w("Empty tracking url for VAST wrapper");
                                    }
                                }
                            }

                            // Looks for the VideoClicks tag
                            else if (name.equalsIgnoreCase("VideoClicks")) {
                                wrapper.clicks = VideoClick.fromXml(parser);
                            }

                            else {
                                XmlUtils.skip(parser);
                            }
                        }
                    }
                }

                // Reads on to the Creatives end tag
                while (parser.getEventType() != XmlPullParser.END_TAG || parser.getDepth() != creativesDepth) {
                    // Also consumes any later Creative elements and whatever is left of the first
                    // one.
                    parser.next();
                }
            }

            else if (name.equalsIgnoreCase("Extensions")) {
                // Extension events go into the same list as the Linear's tracking events, after
                // the ones already parsed.
                VIExtensions.parseExtensions(parser, new VIExtensions.ParserListener() {

                    @Override
                    public void onNewTrackingEvent(TrackingEvent event) {
                        wrapper.trackingEvents.add(event);
                    }
                });
            }

            else {
                XmlUtils.skip(parser);
            }
        }


        return wrapper;
    }

    /**
     * Filled in document order.
     */
    private List<VASTImpression> impressions = new ArrayList<VASTImpression>();

    private String nextVastUrl;


    /**
     * Stays null when the Linear has no VideoClicks; getClickEvent then skips this level.
     */
    private VideoClick clicks;

    private List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();

    /**
     * Set only by a successful open call.
     */
    private VASTAd ad;




    private Wrapper() {

    }



    /**
     * Sends the request with 15-second connect and read timeouts and caching off. Only a 2xx
     * response is read; any other code, any network error and any parse error all come out as
     * InvalidVASTException naming the URL. Returns the raw response text.
     */
    public String open() throws InvalidVASTException {
        InputStream input = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(nextVastUrl);

            conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setUseCaches(false);
            conn.setDoInput(true);

            int responseCode = conn.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                input = conn.getInputStream();

                Writer writer = new StringWriter();

                // Reads the body as UTF-8 in chunks of up to 8192 characters until read returns
                // -1.
                char[] buffer = new char[8192];

                Reader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }

                String response = writer.toString();


                // parse for inline
                VASTDocument document = VASTDocument.fromString(response);

                // Assigned only after the parse succeeds, so a failed call leaves the previous ad
                // in place.
                this.ad = document.getAd();

                return response;
            }

            else {
                throw new Exception("Server responded with code " + responseCode);
            }
        }

        catch (Exception e) {
            throw new InvalidVASTException("Cannot open VAST wrapper on url " + nextVastUrl, e);
        }

        finally {
            // An error while closing the stream is ignored so that it cannot replace the result or
            // the original exception.
            if (input != null) {
                try {
                    input.close();
                }

                catch (Exception e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * Same as open() but without network access; a parse failure throws before ad changes.
     */
    public String open(String vast) throws InvalidVASTException {
        VASTDocument document = VASTDocument.fromString(vast);


        this.ad = document.getAd();

        return vast;
    }

    public String getNextVastUrl() {
        return nextVastUrl;
    }

    public VASTAd getAd() {
        return ad;
    }




    /**
     * Returns the list itself, so changes made through it change this wrapper.
     */
    public List<TrackingEvent> getTrackingEvents() {
        return trackingEvents;
    }


    public VideoClick getClicks() {
        return clicks;
    }


    public List<VASTImpression> getImpressions() {
        // A read-only view, unlike getTrackingEvents.
        return Collections.unmodifiableList(impressions);
    }

    @Override
    public String toString() {
        return "Wrapper [impression=" + impressions + ", nextVastUrl=" + nextVastUrl
                + ", clicks=" + clicks
                + ", trackingEvents=" + trackingEvents + "]";
    }


}
