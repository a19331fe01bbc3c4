package com;

import ru.belrolia.reader4.data.article.TagItem;
import ru.belrolia.reader4.data.hs.Feed;
import ru.belrolia.reader4.event.TagCallbackEvent;

/**
 * Makes the tag of the event the tag feed (ApiConfig.setTagFeed), loads its first page into the
 * cache and answers with the event: code 0 and the feed when loaded, else 300.
 */
public class TagFeedTask implements Runnable {
    public final TagCallbackEvent event;

    public TagFeedTask(TagCallbackEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        final TagItem tag = event.getTagItem();
        ApiConfig.setTagFeed(tag.getIssuer(), tag.getId(), tag.getTitle());
        final Feed feed = ApiConfig.getTagFeed();
        if (feed != null && FeedLoadTask.load(feed, 1)) {
            event.setTagFeed(feed);
            event.setErrorCode(0);
        } else {
            event.setErrorCode(300);
        }
        event.post();
    }
}
