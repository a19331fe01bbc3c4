package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The answer to sending feedback from the settings.
 */
public class DoFeedbackSent extends BaseEvent {

    private final boolean mSuccess;

    public DoFeedbackSent(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
