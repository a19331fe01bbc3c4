package ru.prinotix.ads.mraid;

/**
 * The outcome of one MRAID command: success, or failure with the message sent back to the ad.
 */
public class CommandResult {
	private final boolean successful;
	private final String errorMessage;

	public CommandResult(boolean successful, String errorMessage) {
		this.successful = successful;
		this.errorMessage = errorMessage;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
