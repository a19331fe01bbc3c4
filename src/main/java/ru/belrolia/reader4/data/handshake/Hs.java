package ru.belrolia.reader4.data.handshake;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

    public ExtraData getExtraData() {
        return new ExtraData();
    }

    /**
     * The handshake's extra data. The news API gives no app version support, so it is null.
     */
    public static class ExtraData implements Serializable {
        private AppVersionSupport appVersionSupport;

        public AppVersionSupport getAppVersionSupport() {
            return appVersionSupport;
        }
    }

    /**
     * Lowest app versions that are deprecated or unsupported, and the loyalty switch.
     */
    public static class AppVersionSupport implements Serializable {
        private Integer deprecated;
        private Integer unsupported;
        private int loyalty;

        public Integer getDeprecated() {
            return deprecated;
        }

        public Integer getUnsupported() {
            return unsupported;
        }

        public int getLoyalty() {
            return loyalty;
        }
    }
}
