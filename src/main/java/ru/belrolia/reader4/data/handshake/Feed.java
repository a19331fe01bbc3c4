package ru.belrolia.reader4.data.handshake;

import java.io.Serializable;
import java.util.List;

import ru.belrolia.reader4.data.hs.Block;

/**
 * A feed in the older screens' handshake: one feed of a handshake section.
 */
public class Feed implements Serializable {
    private final ru.belrolia.reader4.data.hs.Feed feed;
    private final FeedGroup group;

    public Feed(ru.belrolia.reader4.data.hs.Feed feed, FeedGroup group) {
        this.feed = feed;
        this.group = group;
    }

    public ru.belrolia.reader4.data.hs.Feed getHsFeed() {
        return feed;
    }

    public FeedGroup getGroup() {
        return group;
    }

    public String getId() {
        return feed.getId();
    }

    public String getTitle() {
        return feed.getTitle();
    }

    public List<Block> getBlocks() {
        return feed.getBlocks();
    }

    /**
     * The feed's article categories: the news API files a feed's articles under the feed's id.
     */
    public List<String> getArticleCategories() {
        return java.util.Collections.singletonList(feed.getId());
    }

    public ExtraData getExtraData() {
        return new ExtraData(group.getId());
    }

    /**
     * The feed's extra data: sid is the id of its section ("main" for the main feeds).
     */
    public static class ExtraData implements Serializable {
        private final String sid;

        public ExtraData(String sid) {
            this.sid = sid;
        }

        public String getSid() {
            return sid;
        }
    }
}
