package ru.belrolia.reader4.util.iab;

/**
 * The outcome of a billing operation: its response code (0 success) and message.
 */
public class IabResult {
    public final int response;
    public final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
