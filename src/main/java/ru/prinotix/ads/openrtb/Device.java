/*
 * Gathers facts about the running device and its network once, at construction, and renders them
 * as the "device" JSON of a bid request. The constructor pulls IP addresses from the network
 * interfaces, the device id from UDID, and carrier, language, connectivity and screen density from
 * the AdsManager application context and Build. Each time toJSON runs it adds CPU and SDK data to
 * the extension, read fresh rather than stored in fields. All stored fields go through a Parcel in
 * one fixed order.
 */
package ru.prinotix.ads.openrtb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.AdsManager;
import ru.prinotix.ads.UDID;

/**
 * The device object provides information pertaining to the device through which the user is interacting.
 * Device information includes its hardware, platform, location, and carrier data.
 */
class Device implements Parcelable {

	private String os = "Android";
	private String ipv4;
	private String ipv6;
	private Geo geo;
	private String idsha1;
	private String carrier;
	private String language;
	private String manufacturer;
	private String model;
	private String osv;
	/**
	 * Sent unchanged as "js"; deviceType below is likewise sent as "devicetype". Nothing in this
	 * class changes either after construction, though a Parcel can restore other values.
	 */
	private int jsSupported = 1;
	/**
	 * Replaced in the constructor by the type derived from the active network; stays UNKNOWN when
	 * no network is active.
	 */
	private ConnectionType connectionType = ConnectionType.UNKNOWN;
	private JSONObject extension;
	private int deviceType = 1;

	/**
	 * Scans every interface and address in enumeration order and returns the first non-loopback
	 * address of the requested family, uppercased. Returns null when there is none, or when the
	 * lookup throws, after logging the error.
	 */
	static String getIPAddress(boolean useIPv4) {
	    try {
	        List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface intf : interfaces) {
	            List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
	            for (InetAddress addr : addrs) {
	                if (!addr.isLoopbackAddress()) {
	                    String s = addr.getHostAddress().toUpperCase(Locale.US);
	                    boolean isIPv4 = InetAddressUtils.isIPv4Address(s);
	                    if (useIPv4) {
	                        if (isIPv4) 
	                            return s;
	                    } else {
	                        // An IPv6 address such as FE80::1%WLAN0 is returned as FE80::1.
	                        if (!isIPv4) {
	                            int delim = s.indexOf('%'); // drop ip6 zone suffix
	                            return delim<0 ? s : s.substring(0, delim);
	                        }
	                    }
	                }
	            }
	        }
	    } catch (Exception ex) {
	    	AdsLog.e("Cannot retrieve device ip address", ex);
	    }
	    return null;
	}
	
	/**
	 * Must run after AdsManager holds an application context, since the carrier, language,
	 * connectivity and density lookups all read it.
	 */
	Device() {
		ipv4 = getIPAddress(true);
		ipv6 = getIPAddress(false);
		geo = new Geo(true);
		// A failure computing the id leaves idsha1 null, and toJSON then omits "dpidsha1".
		try {
			idsha1 = UDID.id();
		} catch (Exception e) {
			AdsLog.e("Cannot create device id sha", e);
		}
		Context context = AdsManager.getInstance().getApplicationContext();
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		carrier = manager.getNetworkOperatorName();
		language = context.getResources().getConfiguration().locale.getLanguage();
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		osv = Build.VERSION.RELEASE;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = cm.getActiveNetworkInfo();
		connectionType = ConnectionType.fromNetworkInfo(activeInfo);
		try {
			// Density is stored in the extension here, so it survives parceling along with the
			// rest of the extension.
			extension = new JSONObject();
			extension.put("density", context.getResources().getDisplayMetrics().density);
		} catch (JSONException e) {
			throw new RuntimeException("Unknown internal error", e);
		}
	}
	
	/**
	 * Reads fields in the order writeToParcel writes them. An unparsable extension string is
	 * logged and leaves extension null instead of failing.
	 */
	private Device(Parcel in) {
		ipv4 = in.readString();
		ipv6 = in.readString();
		geo = (Geo)in.readValue(Geo.class.getClassLoader());
		idsha1 = in.readString();
		carrier = in.readString();
		language = in.readString();
		manufacturer = in.readString();
		model = in.readString();
		os = in.readString();
		osv = in.readString();
		jsSupported = in.readInt();
		connectionType = (ConnectionType)in.readValue(ConnectionType.class.getClassLoader());
		deviceType = in.readInt();
		String ext = in.readString();
		if(ext != null) {
			try {
				extension = new JSONObject(ext);
			} catch (JSONException e) {
				AdsLog.e("Cannot restore device extension", e);
			}
		}
	}

	public Geo getGeo() {
		return geo;
	}
	
	/**
	 * Null fields are omitted, while js, connectiontype and devicetype are always written.
	 */
	JSONObject toJSON() throws InvalidRequestException, JSONException {
		JSONObject json = new JSONObject();
		if(ipv4 != null) {
			json.put("ip", ipv4);
		}
		if(ipv6 != null) {
			json.put("ipv6", ipv6);
		}
		if(geo != null) {
			json.put("geo", geo.toJSON());
		}
		if(idsha1 != null) {
			json.put("dpidsha1", idsha1);
		}
		if(carrier != null) {
			json.put("carrier", carrier);
		}
		if(language != null) {
			json.put("language", language);
		}
		if(manufacturer != null) {
			json.put("make", manufacturer);
		}
		if(model != null) {
			json.put("model", model);
		}
		if(os != null) {
			json.put("os", os);
		}
		if(osv != null) {
			json.put("osv", osv);
		}
		json.put("js", jsSupported);
		json.put("connectiontype", connectionType.val);
		json.put("devicetype", deviceType);
		if(extension == null) {
			extension = new JSONObject();
		}
		// A CPU speed of 0 is treated as unknown: it neither disables MRAID nor is sent as
		// cpu_freq. Example: a speed of 1000000 on SDK 16 gives mraid_disabled true, and 0 on SDK
		// 16 gives false.
		long cpuFreq = CpuInfo.getCpuSpeedHz();
		boolean mraidDisabled = false;
		mraidDisabled |= Build.VERSION.SDK_INT < 14;
		mraidDisabled |= cpuFreq != 0 && cpuFreq < 1200000;
		extension.put("mraid_disabled", mraidDisabled);
		// sdk_int is sent as a string, not a number.
		extension.put("sdk_int", Integer.toString(Build.VERSION.SDK_INT));
		if(cpuFreq != 0) {
			extension.put("cpu_freq", cpuFreq);
		}
		extension.put("cpu_cores", CpuInfo.getCoresCount());
		// The keys above go into the stored extension, so a later writeToParcel carries them too.
		json.put("ext", extension);
		return json;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ipv4);
		dest.writeString(ipv6);
		dest.writeValue(geo);
		dest.writeString(idsha1);
		dest.writeString(carrier);
		dest.writeString(language);
		dest.writeString(manufacturer);
		dest.writeString(model);
		dest.writeString(os);
		dest.writeString(osv);
		dest.writeInt(jsSupported);
		dest.writeValue(connectionType);
		dest.writeInt(deviceType);
		// A null extension is written as a null string, which the Parcel constructor checks for.
		dest.writeString(extension != null ? extension.toString() : null);
	}
	
	public static final Parcelable.Creator<Device> CREATOR = new Creator<Device>() {
		
		@Override
		public Device createFromParcel(Parcel in) {
			return new Device(in);
		}
		
		@Override
		public Device[] newArray(int size) {
			return new Device[size];
		}
	};
	
	private enum ConnectionType {
		
		UNKNOWN(0),
		ETHERNET(1),
		WIFI(2),
		CELLULAR_UNKNOWN(3),
		CELLULAR_2G(4),
		CELLULAR_3G(5),
		CELLULAR_4G(6);
		
		private int val;
		
		private ConnectionType(int val) {
			this.val = val;
		}
		
		/**
		 * A null NetworkInfo gives UNKNOWN. WIMAX is grouped with the mobile types, so its subtype
		 * decides the generation. Any mobile subtype not listed becomes CELLULAR_UNKNOWN, and any
		 * other network type becomes UNKNOWN.
		 */
		public static ConnectionType fromNetworkInfo(NetworkInfo info) {
			ConnectionType type = UNKNOWN;
			if(info != null) {
				switch (info.getType()) {
				case ConnectivityManager.TYPE_ETHERNET:
					type = ETHERNET;
					break;
				case ConnectivityManager.TYPE_WIFI:
					type = WIFI;
					break;
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_WIMAX:
					switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						type = CELLULAR_2G;
						break;
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
						type = CELLULAR_3G;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
					case 15: // HSPAP
						type = CELLULAR_4G;
						break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					default:
						type = CELLULAR_UNKNOWN;
						break;
					}
					break;
				default:
					type = UNKNOWN;
					break;
				} 
			}
			return type;
		}
		
	}
	
}
