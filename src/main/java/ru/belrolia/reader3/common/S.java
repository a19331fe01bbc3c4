/*
 * The event ids lie in 1001 to 1019 and setting ids from 2001 upward, so a setting's id, also sent
 * as an event when saved, never equals an event id; Geo keeps its setting at 2101 in the same
 * range.
 */
package ru.belrolia.reader3.common;

import java.util.ArrayList;
import java.util.HashMap;

import rianvova.SettingHelper;

import ru.belrolia.reader3.data.DataFetchedBanner;

/**
 * The app's event ids (SettingHelper.Event) and its small stored settings. A setting's id is also
 * the event sent when it is saved.
 */
public class S {
	/**
	 * Handshake outcomes: applied, updated, or failed.
	 */
	public static final int EVENT_HANDSHAKE_APPLY = 1001;
	public static final int EVENT_HANDSHAKE_UPDATE = 1002;
	public static final int EVENT_HANDSHAKE_ERROR = 1003;
	public static final int EVENT_CHANGE_LANG = 1004;
	public static final int EVENT_REFRESH_INTERFACE = 1005;
	public static final int EVENT_STYLE_PREPARED = 1006;
	public static final int EVENT_STYLE_ERROR = 1007;
	public static final int EVENT_STYLE_INVALID_TOKEN = 1008;
	/**
	 * A banner fetch sends one of these two, the second when nothing came.
	 */
	public static final int EVENT_BANNER_FETCHED = 1009;
	public static final int EVENT_BANNER_FETCHED_NULL = 1010;
	public static final int EVENT_GEO_REQUEST_SUCCESS = 1011;
	/**
	 * U.Show sends the ON event when its help popup opens and the OFF event when the second OK
	 * closes it; these three cover the list screen.
	 */
	public static final int EVENT_MAINPAGES_POPUP_ON = 1012;
	public static final int EVENT_MAINPAGES_POPUP_OFF = 1013;
	public static final int EVENT_MAINPAGES_BACK_POPUP_ON = 1014;
	/**
	 * The same pair and Back event for the article screen's popup.
	 */
	public static final int EVENT_ONE_POPUP_ON = 1015;
	public static final int EVENT_ONE_POPUP_OFF = 1016;
	public static final int EVENT_ONE_BACK_POPUP_ON = 1017;
	public static final int REQUEST_MAINPAGES_BACK = 1018;
	public static final int REQUEST_ONE_BACK = 1019;

	/**
	 * The only setting id with its own constant; QUERIES uses it, so a listener can match its
	 * saved event against a named value.
	 */
	public static final int SETTING_QUERIES = 2001;

	/**
	 * These first-run flags start true.
	 */
	public static final SettingHelper.SettingSingleSync<Boolean> FIRST = new SettingHelper.SettingSingleSync<Boolean>(2002, true);
	public static final SettingHelper.SettingSingleSync<Boolean> FIRST_ONE = new SettingHelper.SettingSingleSync<Boolean>(2003, true);
	public static final SettingHelper.SettingSingleSync<Boolean> IS_SB_SPLASH = new SettingHelper.SettingSingleSync<Boolean>(2004, false);
	public static final SettingHelper.SettingSingleSync<ArrayList<String>> QUERIES = new SettingHelper.SettingSingleSync<ArrayList<String>>(SETTING_QUERIES, new ArrayList<String>());
	/**
	 * Each default map is created once, when the class loads, and is the same instance every time
	 * it is used as the default.
	 */
	public static final SettingHelper.SettingSingleSync<HashMap<String, Long>> FULLBAN_LAST = new SettingHelper.SettingSingleSync<HashMap<String, Long>>(2005, new HashMap<String, Long>());
	public static final SettingHelper.SettingSingleSync<HashMap<String, Integer>> FULLBAN_COUNT = new SettingHelper.SettingSingleSync<HashMap<String, Integer>>(2006, new HashMap<String, Integer>());
	public static final SettingHelper.SettingSingleSync<HashMap<String, DataFetchedBanner>> BANNER_FETCH = new SettingHelper.SettingSingleSync<HashMap<String, DataFetchedBanner>>(2007, new HashMap<String, DataFetchedBanner>());
}
