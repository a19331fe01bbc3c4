package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The title of the feed now shown, for the feed screen's bar.
 */
public class UpdateFeedBarTitle extends BaseEvent {
    private final String mTitle;

    public UpdateFeedBarTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
