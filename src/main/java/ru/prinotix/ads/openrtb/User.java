/*
 * Holds the user targeting for the OpenRTB user object: year of birth, gender and keywords. toJSON
 * leaves each value out while it is unset, meaning a year of 0 or less, a null gender or an empty
 * keyword list. Year, gender and keywords go through a Parcel in that order on both sides.
 */
package ru.prinotix.ads.openrtb;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpenRTB user object: the targeting the app knows about its user.
 */
public class User implements Parcelable {

	public enum Gender {
		/**
		 * Each gender is sent as its one-letter code.
		 */
		MALE("M"), FEMALE("F"), OTHER("O");

		private final String value;

		Gender(String value) {
			this.value = value;
		}
	}

	private int yearOfBirth;
	private Gender gender;
	private List<String> keywords = new ArrayList<String>();

	User() {
	}

	private User(Parcel in) {
		yearOfBirth = in.readInt();
		// Gender was written with writeValue, so a null gender is read back as null.
		gender = (Gender) in.readValue(Gender.class.getClassLoader());
		in.readStringList(keywords);
	}

	public int getYearOfBirth() {
		return yearOfBirth;
	}

	public Gender getGender() {
		return gender;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		// A year of 0 or less counts as unknown, which is the default for a new User.
		if (yearOfBirth > 0) {
			json.put("yob", yearOfBirth);
		}
		if (gender != null) {
			json.put("gender", gender.value);
		}
		if (keywords.size() > 0) {
			json.put("keywords", TextUtils.join(",", keywords));
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(yearOfBirth);
		dest.writeValue(gender);
		dest.writeStringList(keywords);
	}

	public static final Parcelable.Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};

	@Override
	public int hashCode() {
		// A null gender adds 0 and each gender adds ordinal+1, keeping null apart from MALE. For
		// 1990, FEMALE and no keywords: (1990*31+2)*31+1 = 1912453.
		return (yearOfBirth * 31 + (gender == null ? 0 : gender.ordinal() + 1)) * 31 + keywords.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof User)) {
			return false;
		}
		User other = (User) obj;
		return yearOfBirth == other.yearOfBirth && gender == other.gender && keywords.equals(other.keywords);
	}
}
