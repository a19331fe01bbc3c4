/*
 * Writes analytics events to the debug log under the tag "TagM"; each public method only names its
 * event and passes at most one value to Event.
 */
package ru.belrolia.reader3.tagmanager;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events of the oldest version. Here a plain stand-in for the tag manager service: the
 * events are logged.
 */
public class TagM {
	/**
	 * A null value logs the bare name, e.g. "favourite"; otherwise the line reads like "share:
	 * GOOGLE".
	 */
	static void Event(String aName, String aValue) {
		Log.d("TagM", aName + (aValue == null ? "" : ": " + aValue));
	}

	public static void init(Context aContext) {
		Event("init", null);
	}

	public static void EventOpenScreen(String aScreen) {
		Event("openScreen", aScreen);
	}

	public static void EventArticleEnd(String aId) {
		Event("articleEnd", aId);
	}

	public static void EventFavourite() {
		Event("favourite", null);
	}

	public static void EventFirstLaunch() {
		Event("firstLaunch", null);
	}

	public static void EventSearch(String aQuery) {
		Event("search", aQuery);
	}

	public static void EventShare(String aChannel) {
		Event("share", aChannel);
	}

	public static void EventVideoPlayer() {
		Event("videoPlayer", null);
	}

	public static void EventVideoPlayerEnd() {
		Event("videoPlayerEnd", null);
	}

	public static void EventViktorinaRating(String aTitle, String aRating) {
		// The title and the rating share one value, joined by a space.
		Event("quizRating", aTitle + " " + aRating);
	}
}
