package ru.belrolia.reader4.event;

import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.hs.Feed;

/**
 * Asks for the feed of a tag and comes back with it: error code 0 and the tag feed when its
 * articles were loaded, 300 when they were not.
 */
public class TagCallbackEvent extends BaseEvent {
    private final long mEventId;
    private final TagItem mTagItem;
    private int mErrorCode;
    private String mErrorDescription;
    private Feed mTagFeed;

    public TagCallbackEvent(long id, TagItem tagItem) {
        mEventId = id;
        mTagItem = tagItem;
    }

    public long getEventId() {
        return mEventId;
    }

    public TagItem getTagItem() {
        return mTagItem;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int code) {
        mErrorCode = code;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public Feed getTagFeed() {
        return mTagFeed;
    }

    public void setTagFeed(Feed tagFeed) {
        mTagFeed = tagFeed;
    }
}
