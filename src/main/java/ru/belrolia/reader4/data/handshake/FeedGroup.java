/*
 * Wraps a handshake section, giving its id and title and wrapping each of its feeds in a Feed that
 * points back to this group.
 */
package ru.belrolia.reader4.data.handshake;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.hs.Section;

/**
 * A group of feeds in the older screens' handshake: one section of the handshake.
 */
public class FeedGroup implements Serializable {
    private final Section section;
    private final ArrayList<Feed> feeds = new ArrayList<>();

    public FeedGroup(Section section) {
        this.section = section;
        // A section without a feed list gives an empty group rather than a null list.
        if (section.getFeeds() != null) {
            for (ru.belrolia.reader4.data.hs.Feed feed : section.getFeeds()) {
                feeds.add(new Feed(feed, this));
            }
        }
    }

    public String getId() {
        return section.getId();
    }

    public String getTitle() {
        return section.getTitle();
    }

    public ArrayList<Feed> getFeeds() {
        return feeds;
    }
}
