package ru.prinotix.ads.openrtb;

/**
 * A bid request that can't be sent as it is set up.
 */
public class InvalidRequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidRequestException(String message) {
		super(message);
	}
}
