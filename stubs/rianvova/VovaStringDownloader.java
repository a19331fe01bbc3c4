/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): a blocking text download.
 */
package rianvova;

public class VovaStringDownloader {
	/** The body at aUrl, or null on failure. */
	public static String GetSync(String aUrl) {
		try {
			return Vova.Download(aUrl);
		} catch (Exception e) {
			ThreadTransanction.BAssert.log("download " + aUrl + ": " + e);
			return null;
		}
	}
}
