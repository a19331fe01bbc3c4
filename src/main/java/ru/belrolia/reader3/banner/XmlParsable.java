/*
 * Walks a pull parser through one named element. parse skips forward to the first start tag whose
 * name matches the tag, ignoring case, and doParse then passes every event up to the matching end
 * tag to hook methods that subclasses override. Hooks run in a fixed order: onParseStart,
 * onChildTag for the element itself, onChildTag or onText for each inner event, and onParseEnd
 * last. parseIfMatch lets a caller that is already iterating events hand over control only when
 * the current tag matches.
 */
package ru.belrolia.reader3.banner;

import java.io.IOException;
import java.io.StringReader;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParsable implements XmlParsableBase {

    private final String mTag;

    public XmlParsable(String aTag) {
        mTag = aTag;

    }

    public static class XmlParsableExeption extends Exception {
        private static final long serialVersionUID = -2883272107644407366L;

        XmlParsableExeption(String aDescription) {
            super(aDescription);
        }
    }

    /**
     * Namespace awareness is on, so getName returns local names without prefixes.
     */
    public static XmlPullParser createStringParser(String aXmlSouce) throws XmlPullParserException, IOException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(aXmlSouce));
        return xpp;
    }

    public boolean canParse(String aTag) {
        return mTag.compareToIgnoreCase(aTag) == 0;
    }

    @Override
    public boolean parseIfMatch(XmlPullParser aSource) throws XmlPullParserException, IOException, XmlParsableExeption {
        boolean canParse = canParse(aSource.getName());
        if (canParse) {
            doParse(aSource);
        }

        return canParse;
    }

    public void parse(String aSource) throws XmlPullParserException, IOException, XmlParsableExeption {
        XmlPullParser aParser = createStringParser(aSource);
        parse(aParser);
    }

    /**
     * Starts from whatever event the parser is already on, so a parser sitting on the wanted start
     * tag is handled without advancing. Stops after the first match; reaching END_DOCUMENT before
     * a match throws.
     */
    public void parse(XmlPullParser aSource) throws XmlPullParserException, IOException, XmlParsableExeption {

        boolean startTagFound = false;
        int eventType = aSource.getEventType();
        do {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (aSource.getName().compareToIgnoreCase(mTag) == 0) {
                        doParse(aSource);
                        startTagFound = true;
                    }
                    break;
                case XmlPullParser.END_DOCUMENT:
                    throw new XmlParsableExeption("End of document reached, tag = " + mTag);
            }

            if (startTagFound == false) {
                eventType = aSource.next();
            }

        } while (startTagFound == false);
    }

    /**
     * Ends at the first end tag with the same name, so a nested element with that name ends the
     * walk early. END_DOCUMENT calls Assert.fail, which throws AssertionFailedError. The parser is
     * left on the closing tag.
     */
    protected void doParse(XmlPullParser aSource) throws XmlPullParserException, IOException, XmlParsableExeption {
        onParseStart(aSource);
        onChildTag(aSource);
        boolean parseDone = false;
        while (parseDone == false) {
            int eventType = aSource.next();
            switch (eventType) {
                case XmlPullParser.END_DOCUMENT:
                    Assert.fail();
                    break;
                case XmlPullParser.START_TAG:
                    onChildTag(aSource);
                    break;
                case XmlPullParser.END_TAG: {

                    if (aSource.getName().compareToIgnoreCase(mTag) == 0) {
                        onParseEnd(aSource);
                        parseDone = true;
                    }

                }
                break;
                case XmlPullParser.TEXT: {
                    onText(aSource);
                }
                break;
            }
        }
    }

    protected void onParseStart(XmlPullParser aSource) {

    }

    protected void onChildTag(XmlPullParser aSource) throws XmlPullParserException, IOException, XmlParsableExeption {

    }

    protected void onText(XmlPullParser aSource) throws XmlPullParserException, IOException {

    }

    protected void onParseEnd(XmlPullParser aSource) {

    }

    protected String tag() {
        return mTag;
    }

}
