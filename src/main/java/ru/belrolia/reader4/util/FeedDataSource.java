package ru.belrolia.reader4.util;

import java.util.ArrayList;

import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.data.handshake.FeedGroup;

/**
 * The drawer's items: each group of the loaded handshake followed by its feeds.
 */
public final class FeedDataSource {
    private FeedDataSource() {
    }

    public static ArrayList<Object> getMenuItems() {
        ArrayList<Object> items = new ArrayList<>();
        if (AppContext.getInstance() != null && AppContext.getInstance().handshake != null) {
            for (FeedGroup group : AppContext.getInstance().handshake.getGroups()) {
                items.add(group);
                items.addAll(group.getFeeds());
            }
        }
        return items;
    }
}
