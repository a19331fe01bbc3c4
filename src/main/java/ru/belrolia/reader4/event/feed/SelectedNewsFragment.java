package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The feed page that became the shown one; that page loads its articles, the others let theirs go.
 */
public class SelectedNewsFragment extends BaseEvent {
    private final String mFeedId;

    public SelectedNewsFragment(String feedId) {
        mFeedId = feedId;
    }

    public String getFeedId() {
        return mFeedId;
    }
}
