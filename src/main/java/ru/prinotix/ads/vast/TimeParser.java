/*
 * Converts VAST clock times into milliseconds, throwing InvalidVASTException on null or malformed
 * input.
 */
package ru.prinotix.ads.vast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * VAST times: HH:MM:SS or HH:MM:SS.mmm.
 */
class TimeParser {
	/**
	 * Minutes and seconds take one or two digits with no range check, so "0:75:00" passes as 75
	 * minutes. Surrounding whitespace is allowed.
	 */
	private static final Pattern TIME = Pattern.compile("^\\s*(\\d+):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,3}))?\\s*$");

	/**
	 * The time in ms; "00:00:15.5" gives 15500.
	 */
	static long parseTime(String time) throws InvalidVASTException {
		Matcher m = time == null ? null : TIME.matcher(time);
		if (m == null || !m.matches()) {
			throw new InvalidVASTException("Invalid VAST time: " + time);
		}
		long ms = 0;
		if (m.group(4) != null) {
			// Pads the fraction to three digits: "5" becomes 500 ms and "05" becomes 50 ms.
			String fraction = (m.group(4) + "00").substring(0, 3);
			ms = Long.parseLong(fraction);
		}
		return ((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 1000 + ms;
	}
}
