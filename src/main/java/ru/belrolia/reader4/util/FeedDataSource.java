package ru.belrolia.reader4.util;

import java.util.ArrayList;

import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.FeedGroup;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * The drawer's items: each group of the loaded handshake followed by its feeds, without the feeds
 * hidden in the settings.
 */
public final class FeedDataSource {
    private FeedDataSource() {
    }

    public static ArrayList<Object> getMenuItems() {
        ArrayList<Object> items = new ArrayList<>();
        if (AppContext.getInstance() != null && AppContext.getInstance().handshake != null) {
            for (FeedGroup group : AppContext.getInstance().handshake.getGroups()) {
                items.add(group);
                for (Feed feed : group.getFeeds()) {
                    if (!Boolean.FALSE.equals(TinyDbWrap.getInstance().isShowFeed(feed.getId()))) {
                        items.add(feed);
                    }
                }
            }
        }
        return items;
    }
}
