/*
 * Event carrying one waiting flag; send(true) or send(false) posts a fresh instance whose flag
 * listeners read through isWait.
 */
package ru.belrolia.reader4.event;

public class SubscriptionWait extends BaseEvent {

    private final boolean mIsWait;

    public SubscriptionWait(boolean isWait) {
        mIsWait = isWait;
    }

    public static void send(boolean isWait) {
        new SubscriptionWait(isWait).post();
    }

    public boolean isWait() {
        return mIsWait;
    }

}
