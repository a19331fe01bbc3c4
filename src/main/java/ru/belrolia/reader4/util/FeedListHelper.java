package ru.belrolia.reader4.util;

import java.util.ArrayList;

import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.FeedGroup;
import ru.belrolia.reader4.data.handshake.Hs;

/**
 * The feeds of every group of a handshake, in order; none for a null handshake.
 */
public final class FeedListHelper {
    private FeedListHelper() {
    }

    public static ArrayList<Feed> getFeeds(Hs handshake) {
        ArrayList<Feed> feeds = new ArrayList<>();
        if (handshake != null) {
            for (FeedGroup group : handshake.getGroups()) {
                feeds.addAll(group.getFeeds());
            }
        }
        return feeds;
    }
}
