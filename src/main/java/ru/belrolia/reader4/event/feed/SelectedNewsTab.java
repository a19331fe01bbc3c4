/*
 * Event that selects a news tab in one of two ways: by feed id, with the index set to -1, or by
 * index, with the feed id left null.
 */
package ru.belrolia.reader4.event.feed;

import ru.belrolia.reader4.event.BaseEvent;

public class SelectedNewsTab extends BaseEvent {

    private final String mFeedId;
    private final int mIndex;

    public SelectedNewsTab(String feedId) {
        mFeedId = feedId;
        mIndex = -1;
    }

    public SelectedNewsTab(int index) {
        mFeedId = null;
        mIndex = index;
    }

    public
    String getFeedId() {
        return mFeedId;
    }

    public int getIndex() {
        return mIndex;
    }
}
