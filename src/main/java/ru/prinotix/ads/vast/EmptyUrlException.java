package ru.prinotix.ads.vast;

/**
 * A tracking element without a URL; the parsers skip it.
 */
public class EmptyUrlException extends Exception {
	private static final long serialVersionUID = 1L;
}
