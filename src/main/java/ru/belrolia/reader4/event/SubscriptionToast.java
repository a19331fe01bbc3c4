package ru.belrolia.reader4.event;

/**
 * A message about the subscription for the subscription screen to show as a toast.
 */
public class SubscriptionToast extends BaseEvent {

    private final String mMessage;

    public SubscriptionToast(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
