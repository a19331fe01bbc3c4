package ru.prinotix.ads.vast;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a video or image resource
 */
public class MediaFile implements Parcelable{
	/**
	 * Only two delivery kinds are modeled. fromValue maps every value other than "progressive" in
	 * any case to STREAMING, which checkValidity then rejects.
	 */
	private enum DeliveryMethod {
		STREAMING("streaming"),
		PROGRESSIVE("progressive");
		
		private final String value;
		
		private DeliveryMethod(String value) {
			this.value = value;
		}
		
		public static DeliveryMethod fromValue(String attrValue) {
			return attrValue.equalsIgnoreCase(PROGRESSIVE.value) ? PROGRESSIVE : STREAMING;
		}
	}
	
	private String id;
	private DeliveryMethod delivery;
	private String type;
	private int bitrate;
	private int minBitrate;
	private int maxBitrate;
	private int width;
	private int height;
	private boolean scalable;
	private boolean maintainAspectRatio;
	private String codec;
	private String apiFramework;
	
	private String url;
	
	/**
	 * Expects the parser on a MediaFile start tag. Attributes are read before readText because
	 * readText moves the parser past the start tag. Throws InvalidVASTException for files this
	 * player cannot use. Throws NumberFormatException when width, height or a bitrate attribute is
	 * not a number.
	 */
	static MediaFile fromXml(XmlPullParser parser) throws XmlPullParserException, IOException, InvalidVASTException {
		MediaFile file = new MediaFile();
		
		parser.require(XmlPullParser.START_TAG, null, "MediaFile");
		// Get attributes
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String name = parser.getAttributeName(i);
			if (name.equalsIgnoreCase("delivery")) {
				// A missing delivery attribute leaves delivery null, and checkValidity rejects
				// that just as it rejects STREAMING.
				file.delivery = DeliveryMethod.fromValue(parser.getAttributeValue(i));
			} else if (name.equalsIgnoreCase("type")) {
				file.type = parser.getAttributeValue(i);
			} else if (name.equalsIgnoreCase("width")) {
				file.width = Integer.parseInt(parser.getAttributeValue(i));
			} else if (name.equalsIgnoreCase("height")) {
				file.height = Integer.parseInt(parser.getAttributeValue(i));
			} else if (name.equalsIgnoreCase("codec")) {
				file.codec = parser.getAttributeValue(i);
			} else if (name.equalsIgnoreCase("id")) {
				file.id = parser.getAttributeValue(i);
			} else if (name.equalsIgnoreCase("bitrate")) {
				file.bitrate = Integer.parseInt(parser.getAttributeValue(i));
			} else if (name.equalsIgnoreCase("minBitrate")) {
				file.minBitrate = Integer.parseInt(parser.getAttributeValue(i));
			} else if (name.equalsIgnoreCase("maxBitrate")) {
				file.maxBitrate = Integer.parseInt(parser.getAttributeValue(i));
			} else if (name.equalsIgnoreCase("scalable")) {
				// Boolean.parseBoolean yields true only for "true" in any case; an absent
				// attribute leaves false.
				file.scalable = Boolean.parseBoolean(parser.getAttributeValue(i));
			} else if (name.equalsIgnoreCase("maintainAspectRatio")) {
				file.maintainAspectRatio = Boolean.parseBoolean(parser.getAttributeValue(i));
			} else if (name.equalsIgnoreCase("apiFramework")) {
				file.apiFramework = parser.getAttributeValue(i);
			}
		}
		// url
		file.url = XmlUtils.readText(parser).trim();
		// Check validity
		file.checkValidity();
		
		return file;
	}
	
	private MediaFile() {
	}
	
	/**
	 * Reads in the same order writeToParcel writes; the two must change together.
	 */
	private MediaFile(Parcel source) {
		id = source.readString();
		// The enum travels through writeValue as Serializable.
		delivery = (DeliveryMethod)source.readValue(DeliveryMethod.class.getClassLoader());
		type = source.readString();
		bitrate = source.readInt();
		minBitrate = source.readInt();
		maxBitrate = source.readInt();
		width = source.readInt();
		height = source.readInt();
		scalable = source.readByte() != 0;
		maintainAspectRatio = source.readByte() != 0; 
		codec = source.readString();
		apiFramework = source.readString();
		url = source.readString();
	}
	
	private boolean checkValidity() throws InvalidVASTException {
		// Rejects both STREAMING and a null delivery.
		if(delivery != DeliveryMethod.PROGRESSIVE) {
			throw new InvalidVASTException("Streaming video ads are not supported");
		}
		// Zero is also what an absent width or height attribute leaves, so both attributes are
		// effectively required.
		if(width == 0 || height == 0) {
			throw new InvalidVASTException("Width and height must be greater than 0, got: " + width + "x" + height);
		}
		if(TextUtils.isEmpty(url)) {
			throw new InvalidVASTException("Empty media file url");
		}
		return true;
	}
	
	/**
	 * Identifies a file
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Bitrate value (in kilobits per second) of the media file. Do not use this
	 * value to restrict playback of a specific media file (for example, according
	 * to the hardware capabilities of a device) as Bitrate is optional. Use the
	 * {@link #getMinBitrate()} and {@link #getMaxBitrate()} attributes instead.
	 * 
	 * @return A value of 0 means that Bitrate wasn't set / is unknown
	 */
	public int getBitrate() {
		return bitrate;
	}
	
	/**
	 * Minimum bitrate (in kilobits per second). Use together with the
	 * {@link #getMaxBitrate()} attribute as a pair to describe a range of possible
	 * bitrates for the selected MediaFile.
	 * @return A value of 0 means that MinBitrate wasn't set / is unknown
	 */
	public int getMinBitrate() {
		return minBitrate;
	}
	
	/**
	 * Maximum bitrate (in kilobits per second). Use together with the MinBitrate
	 * attribute as a pair to describe a range of possible bitrates for the
	 * selected {@link MediaFile}
	 * @return A value of 0 means that MaxBitrate wasn't set / is unknown
	 */
	public int getMaxBitrate() {
		return maxBitrate;
	}
	
	/**
	 * Width (in pixels) of the player used for playback of the media file
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * Height (in pixels) of the player used for playback of the media file
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * Whether the player can or cannot scale the media file
	 */
	public boolean isScalable() {
		return scalable;
	}
	
	/**
	 * Whether aspect ratio should be maintained on playback
	 */
	public boolean isMaintainAspectRatio() {
		return maintainAspectRatio;
	}
	
	/**
	 * File codec
	 */
	public String getCodec() {
		return codec;
	}
	
	/**
	 * Resource url
	 */
	public String getUrl() {
		return url;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeValue(delivery);
		dest.writeString(type);
		dest.writeInt(bitrate);
		dest.writeInt(minBitrate);
		dest.writeInt(maxBitrate);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeByte((byte)(scalable ? 1 : 0));
		dest.writeByte((byte)(maintainAspectRatio ? 1 : 0));
		dest.writeString(codec);
		dest.writeString(apiFramework);
		dest.writeString(url);
	}
	
	public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
		
		@Override
		public MediaFile createFromParcel(Parcel source) {
			return new MediaFile(source);
		}
		
		@Override
		public MediaFile[] newArray(int size) {
			return new MediaFile[size];
		}
	};
	
	@Override
	public String toString() {
		return "MediaFile [id=" + id + ", delivery=" + delivery + ", type=" + 
				type + ", bitrate=" + bitrate + ", minBitrate=" + minBitrate +
				", maxBitrate=" + maxBitrate + ", width=" + width + ", height="+
				height + ", scalable=" + scalable + ", maintainAspectRatio=" +
				maintainAspectRatio + ", codec=" + codec + ", apiFramework=" + 
				apiFramework + ", url=" + url + "]";
	}
}
