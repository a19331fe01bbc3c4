package ru.belrolia.reader4.util.network;

/**
 * Outcome of one NetworkWrapper call. responseCode is the HTTP status, -1 for a transport failure
 * and 0 when no request was made; result is the body of a 2xx response.
 */
public class RequestResult {
    public int responseCode;
    public String message;
    public String result;
    public String lastModified;
}
