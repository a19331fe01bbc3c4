package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * An edition chosen in the settings, and how loading its handshake goes: 0 started, 2 loaded, any
 * other value failed. The edition id is what the handshake asks for and what is stored; the value is
 * the locale it applies.
 */
public class SelectEditionFromSettings extends BaseEvent {

    private final String mEditionId;
    private final String mEditionValue;
    private final int mStateHsLoading;

    public SelectEditionFromSettings(String editionId, String editionValue, int stateHsLoading) {
        mEditionId = editionId;
        mEditionValue = editionValue;
        mStateHsLoading = stateHsLoading;
    }

    public String getEditionId() {
        return mEditionId;
    }

    public String getEditionValue() {
        return mEditionValue;
    }

    public int getStateHsLoading() {
        return mStateHsLoading;
    }
}
