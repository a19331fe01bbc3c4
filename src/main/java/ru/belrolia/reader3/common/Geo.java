package ru.belrolia.reader3.common;

import java.util.Locale;

import rianvova.SettingHelper;

import ru.belrolia.reader3.data.DataHandshake;

/**
 * The local feed: the handshake's geo feed of the device's country is offered once (an event the
 * list screen answers with a dialog); the one accepted is stored and shown.
 */
public class Geo {
	static final SettingHelper.SettingSingleSync<String> VISIBLE = new SettingHelper.SettingSingleSync<String>(2101, "");
	static boolean asked;

	public static void RequestAsync() {
		DataHandshake h = DataHandshake.Current();
		if (asked || h == null || !h.IsContainGeo())
			return;
		asked = true;
		DataHandshake.DataFeed feed = h.GetGeoFeed(Locale.getDefault().getCountry());
		if (feed != null && !feed.getId().equals(VISIBLE.Get()))
			SettingHelper.Event(S.EVENT_GEO_REQUEST_SUCCESS, feed);
	}

	public static void SetVisibleFeed(DataHandshake.DataFeed aFeed) {
		VISIBLE.Save(aFeed == null ? "" : aFeed.getId());
		if (Loader.Self() != null && Loader.Self().GetSettings() != null)
			SettingHelper.Event(S.EVENT_HANDSHAKE_UPDATE, null);
	}
}
