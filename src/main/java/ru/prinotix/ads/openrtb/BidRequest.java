/*
 * Collects the slots of one ad call and renders them as the top-level bid request JSON. Each added
 * slot contributes its Impression, which receives a sequential id. App and Device are captured at
 * construction, while User and the extension object are created lazily on first access. toJSON
 * walks the impressions and the nested App, Device and User objects, then fills the extension with
 * the publisher credentials held by AdsManager. The whole object, including the impression
 * counter, can be written to and rebuilt from a Parcel.
 */
package ru.prinotix.ads.openrtb;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotix.ads.AdsManager;

public class BidRequest implements Parcelable {

	/**
	 * Random UUID generated once per request and sent as "id".
	 */
	private String requestId;
	private List<Impression> impressions = new ArrayList<Impression>();
	private App app;
	private User user;
	private Device device;
	private AuctionType auctionType = AuctionType.SECOND_PRICE;
	private long tmax;
	private List<String> blockedCategories = new ArrayList<String>();
	private List<String> blockedAdvertisiers = new ArrayList<String>();
	/**
	 * Next id handed to an added impression: the first gets "1", the second "2", and so on. It is
	 * kept in the parcel, so a restored request continues the numbering.
	 */
	private int nextImpressionId = 1;
	private JSONObject extension;
	
	public BidRequest() {
		// Device collects its data from the AdsManager application context, so AdsManager must
		// hold a context before a request is created.
		requestId = UUID.randomUUID().toString();
		app = new App();
		device = new Device();
	}
	
	/**
	 * Mirrors writeToParcel field for field; any change to the write order must be repeated here.
	 */
	private BidRequest(Parcel in) throws JSONException {
		requestId = in.readString();
		nextImpressionId = in.readInt();
		impressions = new ArrayList<Impression>();
		in.readList(impressions, Impression.class.getClassLoader());
		app = (App)in.readValue(App.class.getClassLoader());
		device = (Device)in.readValue(Device.class.getClassLoader());
		user = (User)in.readValue(User.class.getClassLoader());
		auctionType = (AuctionType)in.readValue(AuctionType.class.getClassLoader());
		tmax = in.readLong();
		blockedCategories = new ArrayList<String>();
		in.readList(blockedCategories, null);
		blockedAdvertisiers = new ArrayList<String>();
		in.readList(blockedAdvertisiers, null);
		extension = in.readByte() == 0 ? null : new JSONObject(in.readString());
	}
	
	void addImpression(Impression impression) {
		// Overwrites any id the impression already had. Adding the same slot twice puts its
		// impression in the list twice, and the second id replaces the first on that shared
		// object.
		impression.setId(Integer.toString(nextImpressionId++));
		impressions.add(impression);
	}
	
	public void addSlot(Slot slot) {
		addImpression(slot.getImpression());
	}
	
	List<Impression> getImpressions() {
		// Read-only view backed by the live list, so later additions show through it.
		return Collections.unmodifiableList(impressions);
	}
	
	public List<Slot> getSlots() {
		// Rebuilt on every call from each impression's link to its slot; changes to the returned
		// list do not affect the request.
		ArrayList<Slot> slots = new ArrayList<Slot>();
		for(Impression i : impressions) {
			slots.add(i.getSlot());
		}
		return slots;
	}
	
	public App getApp() {
		return app;
	}
	
	public User getUser() {
		// Because the User is created on first access, toJSON includes a "user" object once this
		// has been called.
		if(user == null) {
			user = new User();
		}
		return user;
	}
	
	public Location getUserLocation() {
		// Reads the location through the Device captured at construction and its Geo.
		return device.getGeo().getLocation();
	}
	
	public String getRequestId() {
		return requestId;
	}
	
	public JSONObject getExtension() {
		// Returns the same object that toJSON later fills, so keys the caller adds are sent, and
		// keys toJSON adds become visible here.
		if(extension == null) {
			extension = new JSONObject();
		}
		return extension;
	}
	
	/**
	 * Throws InvalidRequestException when no impression has been added; each impression's own
	 * toJSON may throw as well, for example for a banner slot without a placementId. auctionType
	 * and tmax are sent only when they differ from their defaults, second price and 0.
	 */
	JSONObject toJSON() throws InvalidRequestException, JSONException {
		if(impressions.size() == 0) {
			throw new InvalidRequestException("At least one impression is required for a valid request. Add Impression to your BidRequest.");
		}
		JSONObject json = new JSONObject();
		json.put("id", requestId);
		JSONArray imp = new JSONArray();
		for(Impression i : impressions) {
			imp.put(i.toJSON());
		}
		json.put("imp", imp);
		if(app != null) {
			json.put("app", app.toJSON());
		}
		if(device != null) {
			json.put("device", device.toJSON());
		}
		if(user != null) {
			json.put("user", user.toJSON());
		}
		if(auctionType != AuctionType.SECOND_PRICE) {
			json.put("at", auctionType.value);
		}
		if(tmax != 0) {
			json.put("tmax", tmax);
		}
		if(blockedCategories.size() > 0) {
			json.put("bcat", blockedCategories);
		}
		if(blockedAdvertisiers.size() > 0) {
			json.put("badv", blockedAdvertisiers);
		}
		if(extension == null) {
			extension = new JSONObject();
		}
		// These writes happen on every call and change the stored extension; put replaces existing
		// keys, so repeated calls give the same values.
		extension.put("appid", AdsManager.getInstance().getPublisherAppId());
		extension.put("appkey", AdsManager.getInstance().getPublisherAppSecret());
		// "logsenabled" is set only when logging is on and the device is not a test device; once
		// set, later calls do not remove it.
		if(AdsManager.getInstance().isLoggingEnabled() && !AdsManager.getInstance().isTestDevice()) {
			extension.put("logsenabled", 1);
		}
		extension.put("apps", new JSONArray());
		json.put("ext", extension);
		return json;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(requestId);
		dest.writeInt(nextImpressionId);
		dest.writeList(impressions);
		dest.writeValue(app);
		dest.writeValue(device);
		dest.writeValue(user);
		dest.writeValue(auctionType);
		dest.writeLong(tmax);
		dest.writeList(blockedCategories);
		dest.writeList(blockedAdvertisiers);
		if(extension == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeString(extension.toString());
		}
	}
	
	public static final Parcelable.Creator<BidRequest> CREATOR = new Creator<BidRequest>() {
		
		@Override
		public BidRequest createFromParcel(Parcel in) {
			try {
				return new BidRequest(in);
			} catch (Exception e) {
				throw new RuntimeException("Cannot deserialize BidRequest", e);
			}
		}

		@Override
		public  BidRequest[] newArray(int size) {
			return new BidRequest[size];
		}
	};
	
	@Override
	public String toString() {
		try {
			return toJSON().toString();
		} catch (Exception e) {
			throw new RuntimeException("Cannot create bid request", e);
		}
	}

	/**
	 * value is the number sent as "at".
	 */
	private enum AuctionType {
		FIRST_PRICE(1), SECOND_PRICE(2);
		private int value;
		private AuctionType(int value) {
			this.value = value;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((app == null) ? 0 : app.hashCode());
		result = prime * result + ((auctionType == null) ? 0 : auctionType.hashCode());
		result = prime * result + ((blockedAdvertisiers == null) ? 0 : blockedAdvertisiers.hashCode());
		result = prime * result + ((blockedCategories == null) ? 0 : blockedCategories.hashCode());
		result = prime * result + ((impressions == null) ? 0 : impressions.hashCode());
		result = prime * result + nextImpressionId;
		result = prime * result + (int) (tmax ^ (tmax >>> 32));
		result = prime * result + ((user != null) ? user.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof BidRequest))
			return false;
		BidRequest other = (BidRequest) obj;
		if (app == null) {
			if (other.app != null)
				return false;
		} else if (!app.equals(other.app))
			return false;
		if (auctionType != other.auctionType)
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
		if (impressions == null) {
			if (other.impressions != null)
				return false;
		} else if (!impressions.equals(other.impressions))
			return false;
		if (nextImpressionId != other.nextImpressionId)
			return false;
		if (tmax != other.tmax)
			return false;
		if (user == null) {
			if (other.user != null)
				return false;
		} else if (!user.equals(other.user))
			return false;
		return true;
	}
	
}
