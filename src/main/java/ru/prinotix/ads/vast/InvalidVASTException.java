package ru.prinotix.ads.vast;

/**
 * A VAST document that can't be read or used.
 */
public class InvalidVASTException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidVASTException(String message) {
		super(message);
	}

	public InvalidVASTException(String message, Throwable cause) {
		super(message, cause);
	}
}
