/*
 * Reads one VAST Ad element from a pull parser into an inline ad or a wrapper. fromXml walks the
 * children of Ad, hands InLine and Wrapper to their parsers and skips all else, rejecting an Ad
 * that yields neither. InLine.fromXml collects every Impression, keeps only the first Linear and
 * the first Companion from Creatives, and gathers extension tracking events through a listener.
 * Each reader leaves the parser on the end tag of the element it was given. The enclosing loops
 * rely on this to stop at their own end tag.
 */
package ru.prinotix.ads.vast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One VAST Ad element: either an InLine ad or a Wrapper pointing at the next document.
 */
public class VASTAd {

	/**
	 * The inline ad: its impressions, its own (extension) tracking events, the first Linear
	 * creative and the first companion banner.
	 */
	public static class InLine {
		/**
		 * In document order; the getter returns a read-only view of it.
		 */
		private List<VASTImpression> impressions = new ArrayList<VASTImpression>();
		/**
		 * Filled by the Extensions listener; its getter returns this list itself, not a read-only
		 * view.
		 */
		private final List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
		private Linear linear;
		private CompanionAd companion;

		static InLine fromXml(XmlPullParser parser) throws XmlPullParserException, IOException, InvalidVASTException {
			final InLine inline = new InLine();
			parser.require(XmlPullParser.START_TAG, null, "InLine");
			// Ends at InLine's own end tag, because every child handler consumes its child's end
			// tag.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equalsIgnoreCase("Impression")) {
					inline.impressions.add(VASTImpression.fromXml(parser));
				} else if (name.equalsIgnoreCase("Creatives")) {
					inline.readCreatives(parser);
				} else if (name.equalsIgnoreCase("Extensions")) {
					// The local inline is final so that this anonymous listener can add to it.
					VIExtensions.parseExtensions(parser, new VIExtensions.ParserListener() {
						@Override
						public void onNewTrackingEvent(TrackingEvent event) {
							inline.trackingEvents.add(event);
						}
					});
				} else {
					XmlUtils.skip(parser);
				}
			}
			return inline;
		}

		private void readCreatives(XmlPullParser parser) throws XmlPullParserException, IOException, InvalidVASTException {
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				// Children of Creatives other than Creative are skipped whole.
				if (!parser.getName().equalsIgnoreCase("Creative")) {
					XmlUtils.skip(parser);
					continue;
				}
				while (parser.next() != XmlPullParser.END_TAG) {
					if (parser.getEventType() != XmlPullParser.START_TAG) {
						continue;
					}
					String name = parser.getName();
					// Once a Linear is read, later Linear elements fall through to skip, so the
					// first one in the document wins.
					if (name.equalsIgnoreCase("Linear") && linear == null) {
						linear = Linear.fromXml(parser);
					} else if (name.equalsIgnoreCase("CompanionAds") && companion == null) {
						// Walks the CompanionAds children in place; the loop stops on the
						// CompanionAds end tag.
						while (parser.next() != XmlPullParser.END_TAG) {
							if (parser.getEventType() != XmlPullParser.START_TAG) {
								continue;
							}
							// Only the first Companion across all creatives is kept; the rest are
							// skipped.
							if (parser.getName().equalsIgnoreCase("Companion") && companion == null) {
								companion = CompanionAd.fromXml(parser);
							} else {
								XmlUtils.skip(parser);
							}
						}
					} else {
						XmlUtils.skip(parser);
					}
				}
			}
		}

		public List<VASTImpression> getImpressions() {
			return Collections.unmodifiableList(impressions);
		}

		public List<TrackingEvent> getTackingEvents() {
			return trackingEvents;
		}

		public Linear getLinear() {
			return linear;
		}

		public CompanionAd getCompanion() {
			return companion;
		}

		@Override
		public String toString() {
			return "InLine [impressions=" + impressions + ", linear=" + linear + ", companion=" + companion + "]";
		}
	}

	private InLine inline;
	private Wrapper wrapper;

	/**
	 * Expects the parser on the Ad start tag and leaves it on its end tag.
	 */
	static VASTAd fromXml(XmlPullParser parser) throws XmlPullParserException, IOException, InvalidVASTException {
		VASTAd ad = new VASTAd();
		// Throws XmlPullParserException unless the parser is on an Ad start tag.
		parser.require(XmlPullParser.START_TAG, null, "Ad");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equalsIgnoreCase("InLine")) {
				ad.inline = InLine.fromXml(parser);
			} else if (name.equalsIgnoreCase("Wrapper")) {
				// A second InLine or Wrapper overwrites the first, and an Ad holding both keeps
				// both.
				ad.wrapper = Wrapper.fromXml(parser);
			} else {
				XmlUtils.skip(parser);
			}
		}
		if (ad.inline == null && ad.wrapper == null) {
			throw new InvalidVASTException("Ad holds neither InLine nor Wrapper");
		}
		return ad;
	}

	private VASTAd() {
	}

	public InLine getInline() {
		return inline;
	}

	public Wrapper getWrapper() {
		return wrapper;
	}

	@Override
	public String toString() {
		return "VASTAd [inline=" + inline + ", wrapper=" + wrapper + "]";
	}
}
