/*
 * Wraps one Slot as an OpenRTB impression with an id and an optional floor price. The id and floor
 * are set through package-private setters after construction. toJSON then writes a banner or video
 * object chosen by the slot's runtime class. Parcelling writes id, slot, floor and currency, and
 * the Parcel constructor reads them back in that same order, linking the slot to the new
 * impression. equals and hashCode use id, slot and floor but not the currency.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpenRTB impression object: one slot of a bid request, with its id in the request and its floor
 * price.
 */
public class Impression implements Parcelable {

	/**
	 * Null until setId; while null, org.json's put leaves the id key out of the JSON.
	 */
	private String id;
	private Slot slot;
	private BigDecimal bidFloor;
	private Currency bidFloorCurrency;

	Impression(Slot slot) {
		this.slot = slot;
	}

	/**
	 * The slot is read back and pointed at this impression again.
	 */
	private Impression(Parcel in) {
		id = in.readString();
		// The slot was written with writeValue, so readValue needs Slot's class loader to rebuild
		// its concrete class.
		slot = (Slot) in.readValue(Slot.class.getClassLoader());
		// Links the read slot to this newly built impression.
		slot.setImpression(this);
		bidFloor = (BigDecimal) in.readSerializable();
		bidFloorCurrency = (Currency) in.readSerializable();
	}

	String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	Slot getSlot() {
		return slot;
	}

	void setBidFloor(BigDecimal bidFloor, Currency bidFloorCurrency) {
		this.bidFloor = bidFloor;
		this.bidFloorCurrency = bidFloorCurrency;
	}

	JSONObject toJSON() throws InvalidRequestException, JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		// A slot that is neither a BannerSlot nor a VideoSlot yields an impression with only id
		// and floor.
		if (slot instanceof BannerSlot) {
			json.put("banner", ((BannerSlot) slot).toJSON());
		} else if (slot instanceof VideoSlot) {
			json.put("video", ((VideoSlot) slot).toJSON());
		}
		// The currency goes out only together with a floor; a currency set with a null floor is
		// dropped.
		if (bidFloor != null) {
			json.put("bidfloor", bidFloor.doubleValue());
			if (bidFloorCurrency != null) {
				json.put("bidfloorcur", bidFloorCurrency.getCurrencyCode());
			}
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeValue(slot);
		dest.writeSerializable(bidFloor);
		dest.writeSerializable(bidFloorCurrency);
	}

	public static final Parcelable.Creator<Impression> CREATOR = new Creator<Impression>() {
		@Override
		public Impression createFromParcel(Parcel in) {
			return new Impression(in);
		}

		@Override
		public Impression[] newArray(int size) {
			return new Impression[size];
		}
	};

	@Override
	public int hashCode() {
		// slot must be non-null here and in equals, since its methods are called without a check.
		int result = id == null ? 0 : id.hashCode();
		result = 31 * result + slot.hashCode();
		return 31 * result + (bidFloor == null ? 0 : bidFloor.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Impression)) {
			return false;
		}
		Impression other = (Impression) obj;
		// BigDecimal.equals counts scale, so floors 1.0 and 1.00 differ. The currency is not
		// compared, so 1.00 in two currencies are equal.
		return (id == null ? other.id == null : id.equals(other.id)) && slot.equals(other.slot)
				&& (bidFloor == null ? other.bidFloor == null : bidFloor.equals(other.bidFloor));
	}
}
