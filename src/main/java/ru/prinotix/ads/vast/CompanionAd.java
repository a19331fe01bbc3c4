/*
 * Turns a VAST Companion element into a parcelable ad that knows its size, click target, tracking
 * events and displayable content. fromXml reads the size, density and upscale attributes, then
 * walks the child elements; an HTML or IFrame resource given as an http(s) url is downloaded at
 * once on the calling thread, while inline markup is stored directly. Either kind is then checked
 * for MRAID and rewritten if needed. Sizes are kept as SizeSpec objects and turned into pixels
 * only when getWidth or getHeight is called with a container size. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
package ru.prinotix.ads.vast;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.AdsManager;
import ru.prinotix.ads.mraid.MraidUtils;

public class CompanionAd implements Parcelable {
	
	public enum BannerType {
		HTML,
		MRAID
	}
	
	/**
	 * Represents a static resource in form of an image url
	 */
	private static class StaticResource implements Serializable {
		
		private static final long serialVersionUID = 1L;
		String url;
		String type;
	}
	/**
	 * Represents an html resource in form of an url which points to an HTML page or iframe
	 */
	private static class HTMLResource implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		/** Web page url */
		String url;
		
		/** Web page html */
		String html;
		
		/** Banner type (whether it's MRAID or plain HTML) */
		BannerType type;
		
		/**
		 * Blocks the caller with network I/O and fills html with the UTF-8 body. The two
		 * precondition checks run before the try, so they escape as RuntimeException, while
		 * connection failures and non-2xx codes are wrapped in InvalidVASTException.
		 */
		void open() throws InvalidVASTException {
			
			if (TextUtils.isEmpty(url)) {
				throw new RuntimeException("Attempting to open an empty url");
			}
			if (!TextUtils.isEmpty(html)) {
				throw new RuntimeException("Attempting to open an url that is already loaded");
			}
			
			InputStream in = null;
			HttpURLConnection urlConection = null;
			
			try{
				urlConection = (HttpURLConnection)new URL(url).openConnection();
				urlConection.setConnectTimeout(15000);
				urlConection.setReadTimeout(15000);
				urlConection.setUseCaches(false);
				urlConection.setDoInput(true);
				
				int code = urlConection.getResponseCode();
				// Any status outside 200..299, for example 302 or 404, is rejected here instead of
				// being read as banner markup.
				if(code < 200 || code >= 300) {
					throw new Exception("Server responded with code " + code);
				}
				
				in = urlConection.getInputStream();
				Writer writer = new StringWriter();
				char[] buffer = new char[8192];
				Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
				html = writer.toString();
				
			}catch(Exception ex) {
				throw new InvalidVASTException("Cannot load banner from url: " + url, ex);
			}finally {
				if(in != null) {
					try {in.close();} catch (Exception ignored) {}
				}
				if(urlConection != null) {
					urlConection.disconnect();
				}
			}
		}
		
		/**
		 * Checks if the html contains an mraid script
		 */
		void checkMraidDefinition() {
			// Must run after html is set, either by open or from inline text, because both the
			// check and the script insertion work on the html string.
			if(MraidUtils.isMraid(html)) {
				html = MraidUtils.insertMraidScript(html);
				type = BannerType.MRAID;
			} else {
				type = BannerType.HTML;
			}
		}
	}
	
	private static class SizeSpec implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		/** Integer value in dips */
		int dip;
		
		/** Integer percentage */
		int percent;
		
		/**
		 * Set by fromXml from the Companion density attribute once all attributes are read; 1
		 * means no scaling.
		 */
		float resourceDensity = 1;
		
		/**
		 * "50%" matches the pattern and sets percent to 50, while "300" sets dip to 300. A
		 * non-numeric value such as "auto" makes parseInt throw, so the method returns null and
		 * the ad's size reads as -1.
		 */
		public static SizeSpec fromString(String str) {
			try {
				SizeSpec spec = new SizeSpec();
				Pattern pattern = Pattern.compile("^(\\d+)%$");
		    Matcher matcher = pattern.matcher(str);
		    if(matcher.find()) {
		    	spec.percent = Integer.parseInt(matcher.group(1));
		    } else {
		    	spec.dip = Integer.parseInt(str);
		    }
		    return spec;
			}catch(Exception ex) {
				return null;
			}
		}
		
		/**
		 * Gets size in pixels
		 * @param containerSizePx maximum available size in pixels.
		 */
		public int getPixelSize(int containerSizePx) {
			int size;
			// Worked example of the dip branch: dip 300 with resourceDensity 2 gives 150, and on a
			// device with density 3 that becomes 450 px. In the percent branch, 50 percent of a
			// 1080 px container gives 540; if neither field was set, the result is 0.
			if(dip != 0) {
				Resources r = AdsManager.getInstance().getApplicationContext().getResources();
				float density = r.getDisplayMetrics().density;
				// Scale from the ad's resource density to the device density
				int halfSize = Math.round(dip / resourceDensity);
				size = Math.round(halfSize * density);
			} else {
				size = containerSizePx * percent / 100;
			}
			
			return size;
		}
	}
	
	private SizeSpec width;
	private SizeSpec height;
	/**
	 * Stays true unless an upscale attribute is present with any value other than "true" in any
	 * case.
	 */
	private boolean upscaleAllowed = true;
	private String companionClickThrough;
	private TrackingEvent companionClickTracking;
	/**
	 * Starts empty but can become null after unparcelling, so callers of getTrackingEvents should
	 * allow for null.
	 */
	private List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
	private StaticResource staticResources;
	private HTMLResource htmlResource;
	
	public static CompanionAd fromXml(XmlPullParser parser) throws XmlPullParserException, IOException, InvalidVASTException {
		CompanionAd ad = new CompanionAd();
		parser.require(XmlPullParser.START_TAG, null, "Companion");
		// Ad resource density.
		// Ad can define a resource density which was used for filming.
		// We might need it later to scale the ad accordingly.
		float resourceDensity = 1f;
		// Get attributes
    for (int i = 0; i < parser.getAttributeCount(); i++) {
    	if (parser.getAttributeName(i).equalsIgnoreCase("width")) {
    		ad.width = SizeSpec.fromString(parser.getAttributeValue(i));
    	} else if(parser.getAttributeName(i).equalsIgnoreCase("height")) {
    		ad.height = SizeSpec.fromString(parser.getAttributeValue(i));
    	} else if(parser.getAttributeName(i).equalsIgnoreCase("density")) {
    		// An unparsable density throws NumberFormatException out of fromXml, unlike width and
    		// height, which fall back to null.
    		resourceDensity = Float.parseFloat(parser.getAttributeValue(i));
    	} else if(parser.getAttributeName(i).equalsIgnoreCase("upscale")) {
    		ad.upscaleAllowed = parser.getAttributeValue(i).equalsIgnoreCase("true");
    	}
    }
    // Density is applied after the loop because the density attribute may come after width or
    // height in the element.
    if(ad.width != null) {
    	ad.width.resourceDensity = resourceDensity;
    }
    if(ad.height != null) {
    	ad.height.resourceDensity = resourceDensity;
    }
		// StaticResource, HTMLResource, IFrameResource, CompanionClickThrough, CompanionClickTracking, TrackingEvents
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// Fields
				if (name.equalsIgnoreCase("StaticResource")) {
					ad.staticResources = new StaticResource();
					ad.staticResources.type = parser.getAttributeValue(null, "creativeType");
					ad.staticResources.url = XmlUtils.readText(parser);
				} else if (name.equalsIgnoreCase("HTMLResource") || name.equalsIgnoreCase("IFrameResource")) {
					ad.htmlResource = new HTMLResource();
					String url = XmlUtils.readText(parser).trim();
					if(url.startsWith("http://") || url.startsWith("https://")) {
						ad.htmlResource.url = url;
						ad.htmlResource.open();
					} else {
						ad.htmlResource.url = "http://ads.example/";
						ad.htmlResource.html = url;
					}
					ad.htmlResource.checkMraidDefinition();
				} else if (name.equalsIgnoreCase("CompanionClickThrough")) {
					ad.companionClickThrough = XmlUtils.readText(parser).trim();
				} else if (name.equalsIgnoreCase("CompanionClickTracking")) {
					try {
						// A click-tracking element with an empty url is logged and dropped,
						// leaving companionClickTracking null.
						ad.companionClickTracking = TrackingEvent.fromXml(parser);
					} catch(EmptyUrlException ex) {
						AdsLog.w("Empty tracking url for click tracking, companion ad");
					}
				} else if (name.equalsIgnoreCase("TrackingEvents")) {
					// Reads each child of TrackingEvents in turn; entries with empty urls are
					// logged and skipped without stopping the rest.
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						try {
							ad.trackingEvents.add(TrackingEvent.fromXml(parser));
						} catch(EmptyUrlException ex) {
							AdsLog.w("Empty tracking event for companion ad");
						}
					}
				} else {
					// Skip
					XmlUtils.skip(parser);
				}
			}
		}
		
		return ad;
	}
	
	private CompanionAd() {
	}
	
	private CompanionAd(Parcel source) {
		// Each read must match writeToParcel step for step, since the Parcel carries no field
		// names.
		width = (SizeSpec)source.readValue(SizeSpec.class.getClassLoader());
		height = (SizeSpec)source.readValue(SizeSpec.class.getClassLoader());
		upscaleAllowed = source.readByte() != 0;
		companionClickThrough = source.readString();
		companionClickTracking = source.readParcelable(TrackingEvent.class.getClassLoader());
		// A flag of 1 means a list, possibly empty, was written; 0 restores null, so a null list
		// and an empty list stay distinct.
		if(source.readByte() == 1) {
			trackingEvents = new ArrayList<TrackingEvent>();
			source.readList(trackingEvents, TrackingEvent.class.getClassLoader());
		} else {
			trackingEvents = null;
		}
		staticResources = (StaticResource)source.readValue(StaticResource.class.getClassLoader());
		htmlResource = (HTMLResource)source.readValue(HTMLResource.class.getClassLoader());
	}
	
	public int getWidth(int containerSizePx) {
		// Returns -1 when the width attribute was missing or unparsable; otherwise pixels,
		// computed as in SizeSpec.getPixelSize.
		return width == null ? -1 : width.getPixelSize(containerSizePx);
	}
	
	public int getHeight(int containerSizePx) {
		return height == null ? -1 : height.getPixelSize(containerSizePx);
	}
	
	public String getClickThrough() {
		return companionClickThrough;
	}
	
	public TrackingEvent getClickTracking() {
		return companionClickTracking;
	}
	
	public List<TrackingEvent> getTrackingEvents() {
		return trackingEvents;
	}
	
	/**
	 * Gets the content url to be displayed in a WebView. The content of the url
	 * may need to be processed to display correctly (as, for ex., with mraid banners).
	 */
	public String getContentUrl() {
		// An HTML resource url takes precedence over a static image url, and null is returned if
		// neither resource exists. For inline HTML this is the fixed base url.
		return htmlResource != null && htmlResource.url != null ?
				htmlResource.url : staticResources != null ?
						staticResources.url : null;
	}
	
	/**
	 * Gets the content of the banner in form of string.
	 * This method is a preferable way to get banner content.
	 */
	public String getContent() {
		// Only HTML and IFrame resources carry content, so static-image companions return null
		// here and must be shown through getContentUrl.
		return htmlResource != null && htmlResource.html != null ?
				htmlResource.html : null;
	}
	
	/**
	 * Gets the banner content type. 
	 */
	public BannerType getContentType() {
		// Falls back to HTML when there is no HTML resource, for example for a static-image
		// companion.
		return htmlResource != null && htmlResource.type != null ?
				htmlResource.type : BannerType.HTML;
	}
	
	/**
	 * Whether we need to upscale or not if the banner size is smaller than container.
	 */
	public boolean isUpscaleAllowed() {
		return upscaleAllowed;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(width);
		dest.writeValue(height);
		dest.writeByte((byte)(upscaleAllowed ? 1 : 0));
		dest.writeString(companionClickThrough);
		dest.writeParcelable(companionClickTracking, 0);
		// The leading flag byte lets the constructor tell a null list apart from an empty one.
		if(trackingEvents == null) {
			dest.writeByte((byte)0);
		} else {
			dest.writeByte((byte)1);
			dest.writeList(trackingEvents);
		}
		dest.writeValue(staticResources);
		dest.writeValue(htmlResource);
	}
	
	public static final Creator<CompanionAd> CREATOR = new Creator<CompanionAd>() {
		
		@Override
		public CompanionAd createFromParcel(Parcel source) {
			return new CompanionAd(source);
		}
		
		@Override
		public CompanionAd[] newArray(int size) {
			return new CompanionAd[size];
		}
	};
}
