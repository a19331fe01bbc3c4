/*
 * Holds the device location sent as the OpenRTB geo object. With fromDevice true, the constructor
 * requires fine or coarse location permission and then keeps the newest non-null last known fix
 * among the enabled providers. Otherwise location stays null. toJSON writes lat, lon and type only
 * when there is a location, else an empty object. The Location goes through a Parcel as one
 * parcelable value.
 */
package ru.prinotix.ads.openrtb;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotix.ads.AdsManager;

/**
 * OpenRTB geo object: the device's last known location, when the app may read it.
 */
public class Geo implements Parcelable {

	/**
	 * Written as the type of every fix, whichever provider gave it.
	 */
	private static final int TYPE_GPS = 1;

	private Location location;

	/**
	 * With fromDevice, the freshest last known location of the location providers.
	 */
	Geo(boolean fromDevice) {
		if (fromDevice) {
			Context context = AdsManager.getInstance().getApplicationContext();
			// Either permission is enough. With neither, no provider is asked and location stays
			// null.
			boolean allowed = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (allowed && manager != null) {
				for (String provider : manager.getProviders(true)) {
					// A SecurityException from one provider is swallowed so the remaining
					// providers are still tried.
					try {
						Location last = manager.getLastKnownLocation(provider);
						// Keeps the fix with the latest time; gps at time 1000 and network at time
						// 5000 leaves the network fix.
						if (last != null && (location == null || last.getTime() > location.getTime())) {
							location = last;
						}
					} catch (SecurityException ignored) {
					}
				}
			}
		}
	}

	private Geo(Parcel in) {
		location = in.readParcelable(Location.class.getClassLoader());
	}

	public Location getLocation() {
		return location;
	}

	JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		if (location != null) {
			json.put("lat", location.getLatitude());
			json.put("lon", location.getLongitude());
			json.put("type", TYPE_GPS);
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(location, flags);
	}

	public static final Parcelable.Creator<Geo> CREATOR = new Creator<Geo>() {
		@Override
		public Geo createFromParcel(Parcel in) {
			return new Geo(in);
		}

		@Override
		public Geo[] newArray(int size) {
			return new Geo[size];
		}
	};
}
