/*
 * Checked exception that carries only a message, passed to Exception.
 */
package ru.belrolia.reader4.util.iab;

public class IabAsyncInProgressException extends Exception {
    public IabAsyncInProgressException(String message) {
        super(message);
    }
}
