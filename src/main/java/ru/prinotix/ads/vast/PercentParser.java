/*
 * Turns a VAST percentage into a float, wrapping any failure, including null input, in
 * InvalidVASTException.
 */
package ru.prinotix.ads.vast;

/**
 * VAST percentages such as "25%".
 */
class PercentParser {

	static float parsePercent(String percent) throws InvalidVASTException {
		try {
			String value = percent.trim();
			// "25" without the sign is rejected, while " 25 % " passes and, after both trims,
			// gives 25.0.
			if (!value.endsWith("%")) {
				throw new NumberFormatException();
			}
			return Float.parseFloat(value.substring(0, value.length() - 1).trim());
		} catch (Exception e) {
			throw new InvalidVASTException("Invalid VAST percentage: " + percent, e);
		}
	}
}
