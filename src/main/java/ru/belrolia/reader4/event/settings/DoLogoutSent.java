package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The answer to a logout from the personal office.
 */
public class DoLogoutSent extends BaseEvent {

    private final boolean mSuccessful;

    public DoLogoutSent(boolean successful) {
        mSuccessful = successful;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }
}
