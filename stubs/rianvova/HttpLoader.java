/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): a download read as a map.
 */
package rianvova;

import java.util.HashMap;

public class HttpLoader {
	/** The key=value pairs (one a line, or &-separated) of the body at aUrl; null on failure. */
	public static HashMap<String, String> GetMap(String aUrl) {
		String body = VovaStringDownloader.GetSync(aUrl);
		if (body == null)
			return null;
		HashMap<String, String> map = new HashMap<String, String>();
		for (String pair : body.split("[\\r\\n&]+")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
		return map;
	}
}
