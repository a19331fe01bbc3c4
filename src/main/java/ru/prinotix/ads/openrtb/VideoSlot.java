/*
 * Describes one video ad slot for an OpenRTB-style bid request and turns it into the request's
 * video JSON object. The public constructor sets defaults, the setters change them, and toJSON
 * checks the values before it writes them. writeToParcel and the Parcel constructor carry the same
 * state between Android components. They must read and write the fields in exactly the same order.
 * equals and hashCode compare the impression id and the slot's own fields, but they leave out
 * extension and placementId.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSlot extends Slot implements Parcelable {

	/**
	 * These are special start-delay values. toJSON accepts PAUSE_ROLL (-3) and anything above it,
	 * so -4 and below are rejected.
	 */
	public static final int PRE_ROLL = 0;
	public static final int GENERIC_MID_ROLL = -1;
	public static final int GENERIC_POST_ROLL = -2;
	public static final int PAUSE_ROLL = -3;

	/**
	 * The public constructor fills this with only "video/mp4", and no setter in this class changes
	 * it.
	 */
	private List<String> allowedMimeTypes;
	private Linearity linearity;
	private int minDuration;
	private int maxDuration;
	/**
	 * EnumSet iteration follows enum declaration order, so the JSON arrays always list codes in
	 * ascending order, for example [3, 6] for the default protocols.
	 */
	private EnumSet<Protocol> responseProtocols;
	private EnumSet<DeliveryMethod> deliveryMethods;
	private int width;
	private int height;
	private int startDelay;
	private int minBitrate;
	private int maxBitrate;
	private boolean boxingAllowed;
	/**
	 * This is optional extra data for the "ext" object. toJSON copies it before adding
	 * placement_id, so the stored object is never changed.
	 */
	private JSONObject extension;

	/**
	 * Sets the defaults: linear, boxing allowed, minDuration 0, maxDuration 300, start delay 0
	 * (PRE_ROLL), no bitrate limits, VAST3 and its wrapper, and progressive delivery only.
	 */
	public VideoSlot(int width, int height) {
		super();
		allowedMimeTypes = new ArrayList<String>();
		linearity = Linearity.LINEAR;
		boxingAllowed = true;
		// The Impression is built with this slot, and equals and hashCode depend on its id.
		setImpression(new Impression(this));
		allowedMimeTypes.add("video/mp4");
		this.width = width;
		this.height = height;
		this.maxDuration = 300;
		this.responseProtocols = EnumSet.of(Protocol.VAST3, Protocol.VAST3WRAPPER);
		this.deliveryMethods = EnumSet.of(DeliveryMethod.PROGRESSIVE);
	}

	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setLinearity(Linearity linearity) {
		this.linearity = linearity;
	}

	public void setMinDuration(int minDuration) {
		this.minDuration = minDuration;
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	public void setStartDelay(int startDelay) {
		this.startDelay = startDelay;
	}

	public int getStartDelay() {
		return startDelay;
	}

	public void setMinBitrate(int minBitrate) {
		this.minBitrate = minBitrate;
	}

	public void setMaxBitrate(int maxBitrate) {
		this.maxBitrate = maxBitrate;
	}

	void setExtension(JSONObject extension) {
		this.extension = extension;
	}

	/**
	 * Checks run before any JSON is built, and the first failing check throws. Zero durations and
	 * bitrates count as "blank" and are allowed, but a zero or negative width or height is not.
	 */
	JSONObject toJSON() throws InvalidRequestException, JSONException {
		if(width <= 0 || height <= 0) {
			throw new InvalidRequestException("Invalid banner size: " + width + "x" + height);
		}
		if(minDuration < 0) {
			throw new InvalidRequestException("Minimal duration cannot be negative (set 0 for blank)");
		}
		if(maxDuration < 0) {
			throw new InvalidRequestException("Maximum duration cannot be negative (set 0 for blank)");
		}
		// Rejects -4 and below. For example, startDelay = -3 passes and -4 throws.
		if(startDelay <= PAUSE_ROLL - 1) {
			throw new InvalidRequestException("Invalid start delay: " + startDelay);
		}
		if(minBitrate < 0 || maxBitrate < 0) {
			throw new InvalidRequestException("Invalid bitrate limits: " + minBitrate + "-" + maxBitrate);
		}
		final JSONObject json = new JSONObject();
		json.put("mimes", new JSONArray(this.allowedMimeTypes));
		json.put("linearity", this.linearity.value);
		json.put("minduration", this.minDuration);
		json.put("maxduration", this.maxDuration);
		final JSONArray protocols = new JSONArray();
		for(final Protocol protocol : this.responseProtocols) {
			protocols.put(protocol.value);
		}
		json.put("protocol", protocols);
		// Width and height are stored in pixels but sent after conversion by the inherited pxToDp.
		json.put("w", pxToDp(this.width));
		json.put("h", pxToDp(this.height));
		json.put("startdelay", this.startDelay);
		// A zero bitrate means no limit, so the key is left out rather than sent as 0.
		if(this.minBitrate != 0) {
			json.put("minbitrate", minBitrate);
		}
		if(this.maxBitrate != 0) {
			json.put("maxbitrate", maxBitrate);
		}
		// The key is written only to turn boxing off, because omitting it leaves boxing allowed.
		if(!this.boxingAllowed) {
			json.put("boxingallowed", 0);
		}
		final JSONArray deliveries = new JSONArray();
		for(final DeliveryMethod method : this.deliveryMethods) {
			deliveries.put(method.value);
		}
		json.put("delivery", deliveries);
		final JSONObject extFinal;
		if(this.extension == null) {
			extFinal = new JSONObject();
		} else {
			// The string round trip makes a separate copy, so the put on the next line affects
			// only the request.
			extFinal = new JSONObject(this.extension.toString());
		}
		extFinal.put("placement_id", this.placementId);
		json.put("ext", extFinal);
		return json;
	}

	private enum Protocol {

		VAST1(1),
		VAST2(2),
		VAST3(3),
		VAST1WRAPPER(4),
		VAST2WRAPPER(5),
		VAST3WRAPPER(6);

		private final int value;

		private Protocol(int value) {
			this.value = value;
		}
	}

	private enum DeliveryMethod {

		STREAMING(1),
		PROGRESSIVE(2);

		private final int value;

		private DeliveryMethod(int value) {
			this.value = value;
		}
	}

	/**
	 * Linearity is the only one of the three code enums that callers outside the class can use,
	 * through setLinearity.
	 */
	public static enum Linearity {

		LINEAR(1),
		NON_LINEAR(2);

		private final int value;

		private Linearity(int value) {
			this.value = value;
		}
	}

	/**
	 * Reads in the same order that writeToParcel writes. Moving any read or write in one method
	 * without the other would shift every later field. The first lines set defaults that the reads
	 * then overwrite.
	 */
	protected VideoSlot(Parcel in) throws JSONException {
		allowedMimeTypes = new ArrayList<String>();
		linearity = Linearity.LINEAR;
		boxingAllowed = true;
		allowedMimeTypes = new ArrayList<String>();
		in.readList(allowedMimeTypes, null);
		linearity = (Linearity) in.readValue(Linearity.class.getClassLoader());
		minDuration = in.readInt();
		maxDuration = in.readInt();
		// readValue returns the EnumSet as a plain Object, so the generic cast is unchecked.
		responseProtocols = (EnumSet<Protocol>) in.readValue(Protocol.class.getClassLoader());
		width = in.readInt();
		height = in.readInt();
		startDelay = in.readInt();
		minBitrate = in.readInt();
		maxBitrate = in.readInt();
		boxingAllowed = in.readByte() != 0;
		deliveryMethods = (EnumSet<DeliveryMethod>) in.readValue(DeliveryMethod.class.getClassLoader());
		// A presence byte comes before each nullable string: 0 means null and 1 means a string
		// follows. This matches the flags written in writeToParcel.
		extension = in.readByte() == 0? null : new JSONObject(in.readString());
		placementId = in.readByte() == 0? null : in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(allowedMimeTypes);
		dest.writeValue(linearity);
		dest.writeInt(minDuration);
		dest.writeInt(maxDuration);
		dest.writeValue(responseProtocols);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(startDelay);
		dest.writeInt(minBitrate);
		dest.writeInt(maxBitrate);
		dest.writeByte((byte) (boxingAllowed ? 1 : 0));
		dest.writeValue(deliveryMethods);
		if(extension == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeString(extension.toString());
		}
		if(placementId == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeString(placementId);
		}
	}

	/**
	 * The Android Parcelable contract requires this static field to rebuild slots from a Parcel.
	 */
	public static final Parcelable.Creator<VideoSlot> CREATOR = new Parcelable.Creator<VideoSlot>() {

		@Override
		public VideoSlot createFromParcel(Parcel in) {
			try {
				return new VideoSlot(in);
			} catch(JSONException e) {
				// The Parcel constructor parses the extension text, so malformed JSON there
				// becomes an unchecked failure.
				throw new RuntimeException("Cannot deserialize BidRequest");
			}
		}

		@Override
		public VideoSlot[] newArray(int size) {
			return new VideoSlot[size];
		}
	};

	@Override
	public String toString() {
		return "VideoSlot [" + (allowedMimeTypes != null ? "allowedMimeTypes=" + allowedMimeTypes + ", " : "")
				+ (linearity != null ? "linearity=" + linearity + ", " : "") + "minDuration=" + minDuration
				+ ", maxDuration=" + maxDuration + ", "
				+ (responseProtocols != null ? "responseProtocols=" + responseProtocols + ", " : "") + "width="
				+ width + ", height=" + height + ", startDelay=" + startDelay + ", minBitrate=" + minBitrate
				+ ", maxBitrate=" + maxBitrate + ", boxingAllowed=" + boxingAllowed + ", "
				+ (deliveryMethods != null ? "deliveryMethods=" + deliveryMethods + ", " : "")
				+ (extension != null ? "extension=" + extension : "") + "]";
	}

	/**
	 * Uses the usual multiply-by-31 pattern over the same fields that equals compares. It excludes
	 * extension and placementId so that equal objects keep equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A missing impression or id adds 0 instead of failing.
		result = prime * result + ((getImpression() == null || getImpression().getId() == null) ? 0 : getImpression().getId().hashCode());
		result = prime * result + ((allowedMimeTypes == null) ? 0 : allowedMimeTypes.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (boxingAllowed ? 1231 : 1237);
		result = prime * result + ((deliveryMethods == null) ? 0 : deliveryMethods.hashCode());
		result = prime * result + height;
		result = prime * result + ((linearity == null) ? 0 : linearity.hashCode());
		result = prime * result + maxBitrate;
		result = prime * result + maxDuration;
		result = prime * result + minBitrate;
		result = prime * result + minDuration;
		result = prime * result + ((responseProtocols == null) ? 0 : responseProtocols.hashCode());
		result = prime * result + startDelay;
		result = prime * result + width;
		return result;
	}

	/**
	 * The class check runs first, then the impression ids, then this class's own fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null || getClass() != obj.getClass()) {
			return false;
		}
		if(!(obj instanceof VideoSlot)) {
			return false;
		}
		VideoSlot other = (VideoSlot) obj;
		// The impression ids are compared before any field, so two slots with equal settings but
		// different impressions are not equal.
		if(!other.getImpression().getId().equals(getImpression().getId())) {
			return false;
		}
		if(allowedMimeTypes == null) {
			if(other.allowedMimeTypes != null) {
				return false;
			}
		} else if(!allowedMimeTypes.equals(other.allowedMimeTypes)) {
			return false;
		}
		if(boxingAllowed != other.boxingAllowed) {
			return false;
		}
		if(deliveryMethods == null) {
			if(other.deliveryMethods != null) {
				return false;
			}
		} else if(!deliveryMethods.equals(other.deliveryMethods)) {
			return false;
		}
		if(height != other.height) {
			return false;
		}
		// Enum constants are singletons, so reference comparison is enough here.
		if(linearity != other.linearity) {
			return false;
		}
		if(maxBitrate != other.maxBitrate) {
			return false;
		}
		if(maxDuration != other.maxDuration) {
			return false;
		}
		if(minBitrate != other.minBitrate) {
			return false;
		}
		if(minDuration != other.minDuration) {
			return false;
		}
		if(responseProtocols == null) {
			if(other.responseProtocols != null) {
				return false;
			}
		} else if(!responseProtocols.equals(other.responseProtocols)) {
			return false;
		}
		if(startDelay != other.startDelay) {
			return false;
		}
		if(width != other.width) {
			return false;
		}
		return true;
	}
}
