/*
 * An Article whose id is computed from its creation time and feedId instead of being stored, and
 * whose equals and hashCode look only at those two values.
 */
package ru.belrolia.reader4.data.article;

public class BlockSpace extends Article {

    private long time = System.currentTimeMillis();
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public String getId() {
        // Creation time in milliseconds plus feedId.hashCode(), as a decimal string; a null feedId
        // throws NullPointerException here.
        return String.valueOf(time + feedId.hashCode());
    }

    @Override
    public void setId(String id) {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BlockSpace that = (BlockSpace) o;

        if (time != that.time) return false;
        return feedId != null ? feedId.equals(that.feedId) : that.feedId == null;

    }

    @Override
    public int hashCode() {
        int result = (int) (time ^ (time >>> 32));
        result = 31 * result + (feedId != null ? feedId.hashCode() : 0);
        return result;
    }
}
