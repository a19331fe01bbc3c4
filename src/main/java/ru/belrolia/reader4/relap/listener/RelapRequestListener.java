package ru.belrolia.reader4.relap.listener;

/**
 * The outcome of a request to the recommendation service.
 */
public interface RelapRequestListener {
    void onError(String error);

    void onSuccess();
}
