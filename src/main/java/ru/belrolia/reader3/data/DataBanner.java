/*
 * Builds a banner model from a fetched body that is either XML with a <banner> element or an
 * HTML-like page with a <body> element. On the XML path the Vova annotation parser fills a nested
 * DataBan tree, and the constructor copies its links, event ids, button labels and images into the
 * public fields. On the HTML path, nested XmlParsable subclasses stage values in BannerParser
 * fields and copy them to the outer fields only when the <body> parse ends. The fullscreen count
 * and period are kept as raw strings and converted on first read. isDataFetchCached reparses a
 * fetched body to test whether its images are already available.
 */
package ru.belrolia.reader3.data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import rianvova.AbstractData;
import rianvova.HttpJob;
import rianvova.Q;
import rianvova.ReaderApplication;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.banner.BannerImage;
import ru.belrolia.reader3.banner.XmlParsable;

public class DataBanner extends AbstractData {
	/**
	 * Caches for getFullscreenCount and getFullscreenPeriod; null until the first getter call,
	 * then fixed for the life of the object.
	 */
	Integer count;
	Long period;
	@Override
	public String getId() {
		// The id is a constant, so every instance reports the same id.
		return "banner";
	}

	/**
	 * Ignores its argument, which keeps the id fixed at "banner".
	 */
	@Override
	public void setId(String string) {
	}
	
	/**
	 * Values for aBannerType, stored in mType; createDefaultBanner passes DEFAULT.
	 */
	public static final int DEFAULT = 1;
	public static final int MAD_BANNER = 2;
	public static final int ADRIVER = 3;
	
	/**
	 * Set true only on the XML path when is_stub is exactly "1"; the HTML path leaves it false.
	 */
	public Boolean mIs_stub = false;
	
	public static int EVENT_SHOW_BIG_BANNER = 10;
	public static int EVENT_SHOW_SMALL_BANNER = 1;
	public static int EVENT_WEB = 2;
	public static int EVENT_CALL = 3;
	public static int EVENT_MAPS = 4;
	public static int EVENT_SMS = 5;
	public static int EVENT_EMAIL = 6;
	public static int EVENT_VIDEO = 7;
	
	/**
	 * Labels start as localized defaults and are replaced by the XML button text when it is
	 * present; the video label uses the audio string.
	 */
	public String mButtonWeb = Q.getStr(R.string.bannerDetailView_web);
	public String mButtonPhone = Q.getStr(R.string.bannerDetailView_call);
	public String mButtonSms = Q.getStr(R.string.bannerDetailView_sms);
	public String mButtonEmail = Q.getStr(R.string.bannerDetailView_email);
	public String mButtonMap = Q.getStr(R.string.bannerDetailView_maps);
	public String mButtonVideo = Q.getStr(R.string.bannerDetailView_audio);
	
	public int mType;
	
	public String mWebUrl;
	public String mPhoneNumber;
	public String mSmsNumber;
	public String mEmail;
	public String mVideoUrl;
	public String mMapref;
	public String mMarketRef;

	/**
	 * Event ids for each action, filled only on the XML path; they stay null for HTML bodies.
	 */
	public String mWebUrlEvent;
	public String mPhoneNumberEvent;
	public String mSmsNumberEvent;
	public String mEmailEvent;
	public String mVideoUrlEvent;
	public String mMaprefEvent;
	
	public String mSplashBannerEvent;
	
	public String mSmallBannerView;
	
	public String mBigBannerView;
	
	public String mFullscreenEvent;
	/**
	 * Raw XML strings, converted lazily by the getters below.
	 */
	public String mFullscreenCount;
	public String mFullscreenPeriod;
	
	public String mImgBaseUrl;
	public BannerImage mSmallImage;
	public BannerImage mLargeImage;
	public BannerImage mFullImage;
	
	public String mBannerShowUrl;
	public String mEventURL;
	public String mClickURL;
	
	/**
	 * Converts seconds to milliseconds: "30" gives 30000. A null or non-numeric value gives 1000.
	 * The result is cached, so later changes to mFullscreenPeriod have no effect.
	 */
	public Long getFullscreenPeriod() {
		if (period == null) {
			try {
				period = Long.parseLong(mFullscreenPeriod) * 1000L;
			} catch (Exception e) {
				period = 1000L;
			}
		}
		return period;
	}
	
	/**
	 * Parses the raw count, for example "3" gives 3; a null or non-numeric value gives 50. The
	 * result is cached after the first call.
	 */
	public Integer getFullscreenCount() {
		if (count == null) {
			try {
				count = Integer.parseInt(mFullscreenCount);
			} catch (Exception e) {
				count = 50;
			}
		}
		return count;
	}
	
	/**
	 * Loads def_banner.xml from the app assets. If opening it throws IOException, the body stays
	 * empty and matches neither constructor branch, so only the type is set.
	 */
	public static DataBanner createDefaultBanner() throws XmlPullParserException, IOException, XmlParsable.XmlParsableExeption {
		String body = "";
		try {
			body = HttpJob.StringUtils.inputStreamToString(ReaderApplication.Self().getAssets().open("def_banner.xml"));
		} catch (IOException e) {
		}
		
		DataBanner dataBanner = new DataBanner(body, DEFAULT, null, null, null, null);
		return dataBanner;
	}
	
	public DataBanner() {
	}
	
	/**
	 * aBody must be non-null because replace is called on it. The URL fields are stored first,
	 * since the image objects built below read mImgBaseUrl.
	 */
	public DataBanner(String aBody, int aBannerType, String aBannerShowUrl, String aImgBaseUrl, String aEventURL, String aClickUrl)
			throws XmlPullParserException, IOException, XmlParsable.XmlParsableExeption {
		
		mType = aBannerType;
		mBannerShowUrl = aBannerShowUrl;
		mImgBaseUrl = aImgBaseUrl;
		mEventURL = aEventURL;
		mClickURL = aClickUrl;
		
		// Newlines are stripped so the whole body is logged on one line.
		ThreadTransanction.BAssert.log("banner_job " + aBody.replace("\n", ""));
		
		// Бывает так, что прилетает не XML, а html
		
		if (aBody.contains("<banner")) {
			// Parse errors are printed rather than thrown.
			DataBannerXml xml = new DataBannerXml();
			
			DataBan ban = null;
			try {
				InputStream ins = new ByteArrayInputStream(aBody.getBytes());
				Vova.XMLExtension.VovaXMLParser.Parse(xml, ins);
				ban = xml.banner;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			ThreadTransanction.BAssert.log("banner_job is_stub = " + ban.is_stub);
			
			// Only the exact string "1" marks a stub; null or any other value clears the flag.
			if (ban.is_stub != null && ban.is_stub.equals("1")) {
				mIs_stub = true;
			} else {
				mIs_stub = false;
			}
			
			mSplashBannerEvent = ban.event_id;
			
			// Each action block changes the fields only when its element exists; otherwise the
			// fields keep their defaults.
			if (ban.web_link != null) {
				mWebUrl = ban.web_link.url;
				mWebUrlEvent = ban.web_link.event_id;
				mButtonWeb = (ban.web_link.button == null) ? Q.getStr(R.string.bannerDetailView_web) : ban.web_link.button;
			}
			if (ban.phone != null) {
				mPhoneNumber = ban.phone.link;
				mPhoneNumberEvent = ban.phone.event_id;
				mButtonPhone = (ban.phone.button == null) ? Q.getStr(R.string.bannerDetailView_call) : ban.phone.button;
			}
			if (ban.sms != null) {
				mSmsNumber = ban.sms.link;
				mSmsNumberEvent = ban.sms.event_id;
				mButtonSms = (ban.sms.button == null) ? Q.getStr(R.string.bannerDetailView_sms) : ban.sms.button;
			}
			if (ban.mail != null) {
				mEmail = ban.mail.link;
				mEmailEvent = ban.mail.event_id;
				mButtonEmail = (ban.mail.button == null) ? Q.getStr(R.string.bannerDetailView_email) : ban.mail.button;
			}
			if (ban.maps != null) {
				mMapref = ban.maps.address;
				mMaprefEvent = ban.maps.event_id;
				mButtonMap = (ban.maps.button == null) ? Q.getStr(R.string.bannerDetailView_maps) : ban.maps.button;
			}
			if (ban.video != null) {
				mVideoUrl = ban.video.link;
				mVideoUrlEvent = ban.video.event_id;
				mButtonVideo = (ban.video.button == null) ? Q.getStr(R.string.bannerDetailView_audio) : ban.video.button;
			}
			// Images combine the picture name with mImgBaseUrl and a size constant; the view event
			// id comes from the same element.
			if (ban.small_picture != null) {
				mSmallImage = new BannerImage(ban.small_picture.name, mImgBaseUrl, BannerImage.SMALL);
				mSmallBannerView = ban.small_picture.event_id;
			}
			if (ban.big_picture != null) {
				mLargeImage = new BannerImage(ban.big_picture.name, mImgBaseUrl, BannerImage.BIG);
				mBigBannerView = ban.big_picture.event_id;
			}
			
			// The fullscreen image requires both a launch picture matching this screen and a
			// launch_banner element. Otherwise the fullscreen fields stay null, and the getters
			// fall back to 1000 ms and 50.
			DataBan.DataLaunchPicture dlp = ban.getLaunchPicture();
			if (dlp != null && ban.launch_banner != null) {
				mFullImage = new BannerImage(dlp.name, mImgBaseUrl, BannerImage.LAUNCH);
				mFullscreenEvent = ban.launch_banner.event_id;
				mFullscreenCount = ban.launch_banner.count;
				mFullscreenPeriod = ban.launch_banner.period;
			}
		} else if (aBody.contains("<body>")) {
			// BannerParser is an inner class; it writes its results to this instance's fields when
			// parsing reaches the end of <body>.
			XmlPullParser parser = XmlParsable.createStringParser(aBody);
			BannerParser bannerParser = new BannerParser();
			bannerParser.parse(parser);
		}
	}
	
	/**
	 * Handles the HTML form rooted at <body>. Its <pre> child holds the small image, and its
	 * <code> child holds the large image and the <a> data links.
	 */
	private class BannerParser extends XmlParsable {
		private static final String XML_TAG_START = "body";
		private static final String XML_TAG_SMALL_IMAGES = "pre";
		private static final String XML_TAG_LARGE_IMAGES_SECTION = "code";
		private static final String XML_TAG_DATA = "a";
		
		private static final String XML_ATTR_DATA_VALUE = "href";
		
		/**
		 * Staging fields filled by the nested parsers and published together in onParseEnd.
		 */
		private String mNewWebUrl;
		private String mNewPhoneNumber;
		private String mNewSmsNumber;
		private String mNewEmail;
		private String mNewAudioUrl;
		private String mNewMapref;
		private String mNewMarketRef;
		
		private BannerImage mNewSmallImage;
		private BannerImage mNewLargeImage;
		
		public BannerParser() {
			super(XML_TAG_START);
		}
		
		@Override
		protected void onChildTag(XmlPullParser aSource) throws XmlPullParserException, IOException, XmlParsableExeption {
			if (aSource.getName().equalsIgnoreCase(XML_TAG_SMALL_IMAGES)) {
				new SmallImagesParser().parse(aSource);
			} else if (aSource.getName().equalsIgnoreCase(XML_TAG_LARGE_IMAGES_SECTION)) {
				new LargeImagesSectionParser().parse(aSource);
			}
		}
		
		@Override
		protected void onParseEnd(XmlPullParser aSource) {
			// Every field is overwritten, so a value missing from the HTML leaves the outer field
			// null.
			mWebUrl = mNewWebUrl;
			mPhoneNumber = mNewPhoneNumber;
			mSmsNumber = mNewSmsNumber;
			mEmail = mNewEmail;
			mVideoUrl = mNewAudioUrl;
			mMapref = mNewMapref;
			mMarketRef = mNewMarketRef;
			
			mSmallImage = mNewSmallImage;
			mLargeImage = mNewLargeImage;
			
		}
		
		/**
		 * Each <img> inside <pre> replaces the previous one, so the last one wins. It also passes
		 * the outer banner to Vova.Banner.SetBanner while values are still staged, before
		 * onParseEnd copies them.
		 */
		private class SmallImagesParser extends XmlParsable {
			
			SmallImagesParser() {
				super(XML_TAG_SMALL_IMAGES);
			}
			
			@Override
			protected void onChildTag(XmlPullParser aSource) throws XmlPullParserException, IOException, XmlParsableExeption {
				if (aSource.getName().equalsIgnoreCase("img")) {
					mNewSmallImage = new BannerImage(aSource, mImgBaseUrl);
					Vova.Banner.SetBanner(DataBanner.this);
				}
			}
			
		}
		
		/**
		 * Inside <code>, an <img> sets the large image, and each <a> hands its href to a
		 * DataParser that decides which field it fills.
		 */
		private class LargeImagesSectionParser extends XmlParsable {
			LargeImagesSectionParser() {
				super(XML_TAG_LARGE_IMAGES_SECTION);
			}
			
			@Override
			protected void onChildTag(XmlPullParser aSource) throws XmlPullParserException, IOException, XmlParsableExeption {
				if (aSource.getName().equalsIgnoreCase("img")) {
					mNewLargeImage = new BannerImage(aSource, mImgBaseUrl);
				} else if (aSource.getName().equalsIgnoreCase(XML_TAG_DATA)) {
					String value = aSource.getAttributeValue(null, XML_ATTR_DATA_VALUE);
					new DataParser(value).parse(aSource);
				}
			}
		}
		
		/**
		 * The anchor text picks the target field, matched without regard to case. For example, <a
		 * href="tel:123">Phone</a> sets mNewPhoneNumber to "tel:123". Unknown text is logged and
		 * ignored.
		 */
		private class DataParser extends XmlParsable {
			private static final String WEB_FIELD_TAG = "web";
			private static final String PHONE_FIELD_TAG = "phone";
			private static final String SMS_FIELD_TAG = "sms";
			private static final String MAIL_FIELD_TAG = "mail";
			private static final String AUDIO_FIELD_TAG = "audio";
			private static final String MARKET_FIELD_TAG = "iTunes";
			private static final String MAPS_FIELD_TAG = "maps";
			
			private final String mValue;
			
			public DataParser(String aDataValue) {
				super(XML_TAG_DATA);
				
				mValue = aDataValue;
			}
			
			@Override
			protected void onText(XmlPullParser aSource) throws XmlPullParserException, IOException {
				
				String name = aSource.getText();
				
				if (name.equalsIgnoreCase(WEB_FIELD_TAG)) {
					mNewWebUrl = mValue;
				} else if (name.equalsIgnoreCase(PHONE_FIELD_TAG)) {
					mNewPhoneNumber = mValue;
				} else if (name.equalsIgnoreCase(SMS_FIELD_TAG)) {
					mNewSmsNumber = mValue;
				} else if (name.equalsIgnoreCase(MAIL_FIELD_TAG)) {
					mNewEmail = mValue;
				} else if (name.equalsIgnoreCase(MAPS_FIELD_TAG)) {
					mNewMapref = mValue;
				} else if (name.equalsIgnoreCase(AUDIO_FIELD_TAG)) {
					mNewAudioUrl = mValue;
				} else if (name.equalsIgnoreCase(MARKET_FIELD_TAG)) {
					mNewMarketRef = mValue;
				} else {
					ThreadTransanction.BAssert.log("Banner: unknown tag = " + name + " value = " + mValue);
				}
			}
		}
	}
	
	/**
	 * Mirrors the <banner> element; the Vova XML parser fills the annotated fields from children
	 * of the same name.
	 */
	public static class DataBan {
		
		public static class DataButton {
			@Vova.XMLExtension.Data
			public String link;
			@Vova.XMLExtension.Data
			public String event_id;
			@Vova.XMLExtension.Data
			public String button;
		}
		
		public static class DataPic {
			@Vova.XMLExtension.Data
			public String name;
			@Vova.XMLExtension.Data
			public String event_id;
		}
		
		public static class DataLaunchPicture {
			@Vova.XMLExtension.Data
			public String name;
			@Vova.XMLExtension.Data
			public String aspect;
			
			/**
			 * Caches the parsed ratio; it stays null while parsing fails.
			 */
			Float num_aspect;
			/**
			 * "16:9" gives 16/9f, about 1.778, and "4:0" gives Infinity. A null or malformed
			 * aspect returns NaN without caching, so it is parsed again on the next call.
			 */
			public float getAspect() {
				if (num_aspect == null) {
					try {
						String str[] = aspect.split(":");
						num_aspect = Integer.parseInt(str[0]) / (float) Integer.parseInt(str[1]);
					} catch (Exception e) {
					}
				}
				return num_aspect == null ? Float.NaN : num_aspect;
			}
		}
		
		public static class DataLaunchBanner {
			@Vova.XMLExtension.Data
			public String event_id;
			@Vova.XMLExtension.Data
			public String count;
			@Vova.XMLExtension.Data
			public String period;
		}
		
		public static class DataMap {
			@Vova.XMLExtension.Data
			public String address;
			@Vova.XMLExtension.Data
			public String button;
			@Vova.XMLExtension.Data
			public String event_id;
		}
		
		public static class DataWeb {
			@Vova.XMLExtension.Data
			public String url;
			@Vova.XMLExtension.Data
			public String button;
			@Vova.XMLExtension.Data
			public String event_id;
		}
		
		@Vova.XMLExtension.Data
		public String event_id;
		
		@Vova.XMLExtension.Data
		public String is_stub;
		
		@Vova.XMLExtension.Data
		public DataWeb web_link;
		
		@Vova.XMLExtension.Data
		public DataButton phone;
		@Vova.XMLExtension.Data
		public DataButton sms;
		@Vova.XMLExtension.Data
		public DataButton mail;
		@Vova.XMLExtension.Data
		public DataButton video;
		@Vova.XMLExtension.Data
		public DataMap maps;
		
		// small image
		@Vova.XMLExtension.Data
		public DataPic small_picture;
		
		// big image
		@Vova.XMLExtension.Data
		public DataPic big_picture;
		
		@Vova.XMLExtension.Data
		public DataLaunchBanner launch_banner;
		@Vova.XMLExtension.DataList
		public ArrayList<DataLaunchPicture> launch_picture;
		
		/**
		 * Caches the chosen picture after the first successful selection.
		 */
		DataLaunchPicture launch_pic;
		// Picks the launch picture whose aspect is closest to the screen's
		public DataLaunchPicture getLaunchPicture() {
			float origin_aspect = Q.getW() / Q.getH();
			// On phones only portrait pictures (aspect below 1) are compared to width/height; on
			// other devices only landscape pictures are compared to height/width. The best
			// difference starts at 1, so a picture is chosen only if it differs by less than 1. A
			// difference of 0.2 replaces one of 0.3, and NaN aspects never match. If nothing
			// matches, null is returned and the selection is retried on the next call.
			if (launch_pic == null && launch_picture != null) {
				float selected_aspect = 1;
				
				for (DataLaunchPicture dp : launch_picture) {
					Float full_aspect = dp.getAspect();
					if (full_aspect != null) {
						if (Vova.Utils.IsPhone() && full_aspect < 1) {
							float display_aspect = Q.getW() / Q.getH();
							
							if (selected_aspect > Math.abs(display_aspect - full_aspect)) {
								selected_aspect = Math.abs(display_aspect - full_aspect);
								launch_pic = dp;
							}
						} else if (!Vova.Utils.IsPhone() && full_aspect > 1) {
							float display_aspect = Q.getH() / Q.getW();
							
							if (selected_aspect > Math.abs(display_aspect - full_aspect)) {
								selected_aspect = Math.abs(display_aspect - full_aspect);
								launch_pic = dp;
							}
						}
					}
				}
			}
			return launch_pic;
		}
	}

	/**
	 * Root object for the Vova parser; its banner field receives the <banner> element.
	 */
	public static class DataBannerXml {
		@Vova.XMLExtension.Data
		public DataBan banner;
	}
	
	/**
	 * Returns true only for a <banner> XML body that parses and whose small, big and
	 * screen-matched launch images all pass BannerImage.isExist with the fetched base URL. An
	 * image that is absent counts as present. HTML bodies and other bodies return false.
	 */
	public static boolean isDataFetchCached(DataFetchedBanner f_banner) {
		
		String body = f_banner.bodyData;
		
		if (body.contains("<banner")) {
			DataBan ban = null;
			try {
				InputStream ins = new ByteArrayInputStream(body.getBytes());
				// Parses through the DataBannerXml wrapper. A failure
				// is printed and leaves ban null.
				DataBannerXml xml = new DataBannerXml();
				Vova.XMLExtension.VovaXMLParser.Parse(xml, ins);
				ban = xml.banner;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (ban != null) {
				if ( (ban.small_picture == null || BannerImage.isExist(ban.small_picture.name, f_banner.aImgBaseUrl) ) 
						&& ( ban.big_picture == null || BannerImage.isExist(ban.big_picture.name, f_banner.aImgBaseUrl) ) ) {
					
					// Uses the same screen-aspect selection as the constructor, so the check
					// covers the same picture the banner would load.
					DataBan.DataLaunchPicture dlp = ban.getLaunchPicture();
					
					if ( dlp == null || BannerImage.isExist(dlp.name, f_banner.aImgBaseUrl) )
						return true;
				}
			}
			
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		// Lists the seven action values in field order, ending with a trailing comma and space;
		// null fields print as "null".
		return String.format("%s, %s, %s, %s, %s, %s, %s, ", mWebUrl, mPhoneNumber, mSmsNumber, mEmail, mVideoUrl, mMapref, mMarketRef);
	}
}
