/*
 * Describes one banner ad placement and turns it into the JSON object a bid request sends for it.
 * The public constructor links a new Impression back to this slot, so the owning request reaches
 * the slot through that impression. Sizes are kept in pixels and converted to density-independent
 * units only when toJSON runs. toJSON needs a positive size and a non-empty placementId, set
 * through Slot.setPlacementId before the request is built. The same fields travel through a Parcel
 * in a fixed order that the Parcel constructor reads back one for one.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerSlot extends Slot implements Parcelable {
	
	/**
	 * Width and height are in pixels; toJSON divides them by the display density before sending.
	 */
	private int width;
	private int height;
	/**
	 * Holds the raw int of a Position, so a number read from a Parcel stays stored even if no enum
	 * constant matches it; defaults to 0, which is UNKNOWN.
	 */
	private int position;
	private List<String> blockedCategories = new ArrayList<String>();
	private List<String> blockedAdvertisiers = new ArrayList<String>();
	private List<String> allowedMimeTypes = new ArrayList<String>();
	private JSONObject extension;
	
	public BannerSlot(int width, int height) {
		// The Impression receives this slot, which is how BidRequest.getSlots later maps
		// impressions back to slots.
		setImpression(new Impression(this));
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later value. The extension and placementId are each preceded by a flag
	 * byte, where 0 means null.
	 */
	protected BannerSlot(Parcel in) throws JSONException {
		width = in.readInt();
		height = in.readInt();
		blockedCategories = new ArrayList<String>();
		in.readList(blockedCategories, null);
		blockedAdvertisiers = new ArrayList<String>();
		in.readList(blockedAdvertisiers, null);
		allowedMimeTypes = new ArrayList<String>();
		in.readList(allowedMimeTypes, null);
		extension = in.readByte() == 0 ? null : new JSONObject(in.readString());
		placementId = in.readByte() == 0 ? null : in.readString();
		position = in.readInt();
	}
	
	public void setPosition(Position position) {
		this.position = position.val;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public Position getPosition() {
		// Returns null when the stored value matches no constant.
		return Position.fromVal(position);
	}
	
	void setExtension(JSONObject extension) {
		this.extension = extension;
	}
	
	/**
	 * Builds the banner JSON. Example: width 320 and height 50 on a density 2.0 screen give
	 * "w":160 and "h":25. The three lists are added only when non-empty, while position is always
	 * written.
	 */
	JSONObject toJSON() throws InvalidRequestException, JSONException {
		if(width <= 0 || height <= 0) {
			throw new InvalidRequestException("Invalid banner size: " + width + "x" + height);
		}
		if(TextUtils.isEmpty(placementId)) {
			throw new InvalidRequestException("You must specify placementId for banner slot using Slot.setPlacementId(String placementId) before starting the request");
		}
		JSONObject json = new JSONObject();
		json.put("w", pxToDp(width));
		json.put("h", pxToDp(height));
		json.put("pos", position);
		if(blockedCategories.size() > 0) {
			json.put("btype", new JSONArray(blockedCategories));
		}
		if(blockedAdvertisiers.size() > 0) {
			json.put("battr", new JSONArray(blockedAdvertisiers));
		}
		if(allowedMimeTypes.size() > 0) {
			json.put("mimes", new JSONArray(allowedMimeTypes));
		}
		// The extension is copied through its string form, so adding placement_id never changes
		// the object passed to setExtension and repeated calls start from the same content.
		JSONObject extFinal;
		if(extension == null) {
			extFinal = new JSONObject();
		} else {
			extFinal = new JSONObject(extension.toString());
		}
		extFinal.put("placement_id", placementId);
		json.put("ext", extFinal);
		return json;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeList(blockedCategories);
		dest.writeList(blockedAdvertisiers);
		dest.writeList(allowedMimeTypes);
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
		dest.writeInt(position);
	}
	
	/**
	 * Wraps a JSONException from a malformed extension string in an unchecked exception, since
	 * createFromParcel cannot throw checked ones.
	 */
	public static final Parcelable.Creator<BannerSlot> CREATOR = new Creator<BannerSlot>() {
		
		@Override
		public BannerSlot createFromParcel(Parcel in) {
			try {
				return new BannerSlot(in);
			} catch (JSONException e) {
				throw new RuntimeException("Cannot deserialize BidRequest");
			}
		}

		@Override
		public BannerSlot[] newArray(int size) {
			return new BannerSlot[size];
		}
	};
	
	@Override
	public String toString() {
		return "BannerSlot [width=" + width + ", height=" + height + ", position=" + position + ", blockedCategories=" + blockedCategories + ", blockedAdvertisiers=" + blockedAdvertisiers + ", allowedMimeTypes=" + allowedMimeTypes + ", extension=" + extension + ", placementId=" + placementId + "]";
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getImpression() == null || getImpression().getId() == null) ? 0 : getImpression().getId().hashCode());
		result = prime * result + ((allowedMimeTypes == null) ? 0 : allowedMimeTypes.hashCode());
		result = prime * result + ((blockedAdvertisiers == null) ? 0 : blockedAdvertisiers.hashCode());
		result = prime * result + ((blockedCategories == null) ? 0 : blockedCategories.hashCode());
		result = prime * result + height;
		result = prime * result + width;
		result = prime * result + position;
		result = prime * result + ((placementId != null) ? placementId.hashCode() : 0);
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		if (!(obj instanceof BannerSlot))
			return false;
		BannerSlot other = (BannerSlot) obj;
		if (!other.getImpression().getId().equals(getImpression().getId()))
			return false;
		if (allowedMimeTypes == null) {
			if (other.allowedMimeTypes != null)
				return false;
		} else if (!allowedMimeTypes.equals(other.allowedMimeTypes))
			return false;
		if (blockedAdvertisiers == null) {
			if (other.blockedAdvertisiers != null)
				return false;
		} else if (!blockedAdvertisiers.equals(other.blockedAdvertisiers))
			return false;
		if (blockedCategories == null) {
			if (other.blockedCategories != null)
				return false;
		} else if (!blockedCategories.equals(other.blockedCategories))
			return false;
		if (height != other.height)
			return false;
		if (width != other.width)
			return false;
		if(position != other.position)
			return false;
		if(!TextUtils.equals(placementId, other.placementId))
			return false;
		return true;
	}

	public enum Position {

		UNKNOWN(0), DEFINATLY_VISIBLE(1), MAYBE_VISIBLE(2), BELOW_THE_FOLD(3);
		
		private final int val;
		
		private Position(int val) {
			this.val = val;
		}
		
		/**
		 * Linear search over the four constants; returns null for any other value, so callers of
		 * getPosition must handle null.
		 */
		public static Position fromVal(int val) {
			for(Position p : values()) {
				if(p.val == val) {
					return p;
				}
			}
			return null;
		}
	}
	
}
