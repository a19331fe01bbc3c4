package ru.belrolia.reader4.data.handshake;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.data.hs.AppVersionSupport;
import ru.belrolia.reader4.data.hs.Handshake;
import ru.belrolia.reader4.data.hs.Section;
import ru.belrolia.reader4.data.hs.Sources;

/**
 * The older screens' view of the loaded handshake: its sections as feed groups, its feeds, its
 * sources and the app version support of its extra data.
 */
public class Hs implements Serializable {
    private final Handshake handshake;
    private final ArrayList<FeedGroup> groups = new ArrayList<>();

    public Hs(Handshake handshake) {
        this.handshake = handshake;
        List<Section> sections = handshake.getSections();
        if (sections != null) {
            for (Section section : sections) {
                groups.add(new FeedGroup(section));
            }
        }
    }

    public Handshake getHandshake() {
        return handshake;
    }

    public ArrayList<FeedGroup> getGroups() {
        return groups;
    }

    /**
     * The feed with this id in any group, or null.
     */
    public Feed GetFeed(String id) {
        if (id == null) {
            return null;
        }
        for (FeedGroup group : groups) {
            for (Feed feed : group.getFeeds()) {
                if (id.equalsIgnoreCase(feed.getId())) {
                    return feed;
                }
            }
        }
        return null;
    }

    /**
     * The feed marked as default, else the first feed.
     */
    public Feed getDefault() {
        Feed first = null;
        for (FeedGroup group : groups) {
            for (Feed feed : group.getFeeds()) {
                if (feed.getHsFeed().isDefault()) {
                    return feed;
                }
                if (first == null) {
                    first = feed;
                }
            }
        }
        return first;
    }

    public Sources getSources() {
        return handshake.getSources();
    }

    /**
     * The handshake's extra data, or null when it has none.
     */
    public ExtraData getExtraData() {
        return handshake.getExtra() == null ? null : new ExtraData(handshake.getExtra().getAppVersionSupport());
    }

    /**
     * The handshake's extra data: its app version support, null when the handshake gives none.
     */
    public static class ExtraData implements Serializable {
        private final AppVersionSupport appVersionSupport;

        ExtraData(AppVersionSupport appVersionSupport) {
            this.appVersionSupport = appVersionSupport;
        }

        public AppVersionSupport getAppVersionSupport() {
            return appVersionSupport;
        }
    }
}
