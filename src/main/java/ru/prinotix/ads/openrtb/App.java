/*
 * Builds the OpenRTB app object from the application context held by AdsManager. The constructor
 * reads the package name, label and version name. Callers fill the app and content keyword lists
 * through the live lists the getters return. toJSON always writes bundle and name, and writes ver,
 * keywords and content only when they are set. writeToParcel and the Parcel constructor must keep
 * one field order: bundle, name, version, app keywords, content keywords.
 */
package ru.prinotix.ads.openrtb;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotix.ads.AdsManager;

/**
 * OpenRTB app object: this application's package, label and version, with targeting keywords of
 * the app and of the content it shows.
 */
public class App implements Parcelable {

	/**
	 * OpenRTB content object: what the app is showing.
	 */
	public static class Content {
		/**
		 * App reads this list directly for JSON, parcelling and equality, so Content adds nothing
		 * beyond the list itself.
		 */
		private List<String> keywords = new ArrayList<String>();

		public List<String> getKeywords() {
			return keywords;
		}
	}

	private String bundle;
	private String name;
	private String version;
	private List<String> keywords = new ArrayList<String>();
	private Content content = new Content();

	/**
	 * AdsManager must already hold an application context. If the package lookup throws, version
	 * stays null and toJSON omits ver.
	 */
	App() {
		Context context = AdsManager.getInstance().getApplicationContext();
		bundle = context.getPackageName();
		name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(bundle, 0);
			version = info.versionName;
		} catch (Exception ignored) {
		}
	}

	private App(Parcel in) {
		bundle = in.readString();
		name = in.readString();
		version = in.readString();
		// readStringList fills the lists the field initializers have already created, so reading
		// keeps the same list objects the getters hand out.
		in.readStringList(keywords);
		in.readStringList(content.keywords);
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public Content getContent() {
		return content;
	}

	JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("bundle", bundle);
		json.put("name", name);
		if (version != null) {
			json.put("ver", version);
		}
		if (keywords.size() > 0) {
			json.put("keywords", TextUtils.join(",", keywords));
		}
		if (content.keywords.size() > 0) {
			// The content object appears only with at least one content keyword; ["news","sport"]
			// gives {"keywords":"news,sport"}.
			json.put("content", new JSONObject().put("keywords", TextUtils.join(",", content.keywords)));
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bundle);
		dest.writeString(name);
		dest.writeString(version);
		dest.writeStringList(keywords);
		dest.writeStringList(content.keywords);
	}

	public static final Parcelable.Creator<App> CREATOR = new Creator<App>() {
		@Override
		public App createFromParcel(Parcel in) {
			return new App(in);
		}

		@Override
		public App[] newArray(int size) {
			return new App[size];
		}
	};

	@Override
	public int hashCode() {
		// Hashes the five values joined with "|", each keyword list taking its toString text, so
		// it stays consistent with equals below.
		return TextUtils.join("|", new Object[] { bundle, name, version, keywords, content.keywords }).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof App)) {
			return false;
		}
		App other = (App) obj;
		// TextUtils.equals counts two null strings as equal, so two apps whose version lookups
		// both failed can still match.
		return TextUtils.equals(bundle, other.bundle) && TextUtils.equals(name, other.name)
				&& TextUtils.equals(version, other.version) && keywords.equals(other.keywords)
				&& content.keywords.equals(other.content.keywords);
	}
}
