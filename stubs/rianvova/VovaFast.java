/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): the banner network's
 * requests (blocking).
 */
package rianvova;

import java.util.HashMap;

public class VovaFast {
	/** The body at aUrl, or null on failure. */
	public static String StringFromUrl_Adriver(String aUrl) {
		return VovaStringDownloader.GetSync(aUrl);
	}

	/** The key=value lines (or &-separated pairs) of the body at aUrl; null on failure. */
	public static HashMap<String, String> GetMap_Adriver(String aUrl) {
		return HttpLoader.GetMap(aUrl);
	}
}
