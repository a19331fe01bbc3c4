/*
 * A place record holding a title, a geo URL and name, and coordinates. All of these are set only
 * by the five-argument constructor and read through getters.
 */
package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;
import java.util.Objects;

public class LocItem implements Serializable {
	private static final long serialVersionUID = -4969679271864364745L;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		LocItem locItem = (LocItem) o;
		// All five strings are compared with Objects.equals, so coordinates match textually:
		// "55.75" and "55.750" count as different locations.
		return Objects.equals(mTitle, locItem.mTitle)
				&& Objects.equals(mGeoUrl, locItem.mGeoUrl)
				&& Objects.equals(mGeoName, locItem.mGeoName)
				&& Objects.equals(mGeoLatitude, locItem.mGeoLatitude)
				&& Objects.equals(mGeoLongitude, locItem.mGeoLongitude);
	}

	@Override
	public int hashCode() {
		// Hashes the same five strings that equals compares.
		return Objects.hash(mTitle, mGeoUrl, mGeoName, mGeoLatitude, mGeoLongitude);
	}

	private String mTitle;
	private String mGeoUrl;
	private String mGeoName;
	/**
	 * Latitude and longitude are kept as strings, with no parsing or range check in this class.
	 */
	private String mGeoLatitude;
	private String mGeoLongitude;

	public LocItem() {
	}

	public LocItem(String title, String geoUrl, String geoName, String geoLatitude,
			String geoLongitude) {
		mTitle = title;
		mGeoUrl = geoUrl;
		mGeoName = geoName;
		mGeoLatitude = geoLatitude;
		mGeoLongitude = geoLongitude;
	}

	public String getGeoLatitude() {
		return mGeoLatitude;
	}

	public String getGeoLongitude() {
		return mGeoLongitude;
	}

	public String getGeoName() {
		return mGeoName;
	}

	public String getGeoUrl() {
		return mGeoUrl;
	}
	
	public String getTitle() {
		return mTitle;
	}

}
