package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * An edition chosen in the settings, and how loading its handshake goes: 0 started, 2 loaded, any
 * other value failed.
 */
public class SelectEditionFromSettings extends BaseEvent {

    private final String mEditionValue;
    private final int mStateHsLoading;

    public SelectEditionFromSettings(String editionValue, int stateHsLoading) {
        mEditionValue = editionValue;
        mStateHsLoading = stateHsLoading;
    }

    public String getEditionValue() {
        return mEditionValue;
    }

    public int getStateHsLoading() {
        return mStateHsLoading;
    }
}
