package ru.belrolia.reader4.event;

/**
 * A request for loading, answered by posting the same instance back with its status set; status 2
 * means success. Instances compare by identity, so each screen sees only its own answer.
 */
public class BaseStateEvent {
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
