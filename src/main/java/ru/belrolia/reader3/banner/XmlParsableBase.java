/*
 * Lets a caller offer the current parser event; the result says whether it was consumed.
 */
package ru.belrolia.reader3.banner;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface XmlParsableBase {
    boolean parseIfMatch(XmlPullParser aSource) throws XmlPullParserException, IOException,
            XmlParsable.XmlParsableExeption;
}
