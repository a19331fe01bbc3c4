package ru.belrolia.reader4.event;

/**
 * Posted when the first loading ends; status 2 means the articles are loaded.
 */
public class DoFinish {
    private final int statusCode;

    public DoFinish(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
