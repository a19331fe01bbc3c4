package ru.belrolia.reader4.event.settings;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The HTML of an information page (terms, privacy, about) to show.
 */
public class DoUpdateContentInfo extends BaseEvent {

    private final String mData;

    public DoUpdateContentInfo(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
