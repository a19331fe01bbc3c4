package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The settings screen now shown and its title, for the toolbar.
 */
public class UpdateSettingsBar extends BaseEvent {

    private final int mState;
    private final String mTitle;

    public UpdateSettingsBar(int state, String title) {
        mState = state;
        mTitle = title;
    }

    public int getState() {
        return mState;
    }

    public String getTitle() {
        return mTitle;
    }
}
