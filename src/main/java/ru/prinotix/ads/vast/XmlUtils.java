package ru.prinotix.ads.vast;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull-parser helpers of the VAST readers. Each expects the parser on a start tag.
 */
class XmlUtils {

	static String readAttribute(XmlPullParser parser, String name, String defaultValue) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? defaultValue : value;
	}

	/**
	 * Whether the ad server asks for the URL to be called from the device itself (direct="true")
	 * rather than through its events batch.
	 */
	static boolean isDirect(XmlPullParser parser) {
		String value = readAttribute(parser, "direct", "false");
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	/**
	 * The element's text (CDATA included); leaves the parser on its end tag.
	 */
	static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				skip(parser);
			}
		}
		return text.toString();
	}

	/**
	 * Skips the element with all it holds; leaves the parser on its end tag.
	 */
	static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	}
}
