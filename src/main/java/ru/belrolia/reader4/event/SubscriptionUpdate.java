/*
 * Event carrying a message string set once; send builds and posts it, and getMessage returns the
 * same string.
 */
package ru.belrolia.reader4.event;

public class SubscriptionUpdate extends BaseEvent {

    private final String mString;

    public SubscriptionUpdate(String string) {
        mString = string;
    }

    public static void send(String str) {
        new SubscriptionUpdate(str).post();
    }

    public String getMessage() {
        return mString;
    }

}
