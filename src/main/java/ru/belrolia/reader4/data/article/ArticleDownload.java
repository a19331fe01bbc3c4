/*
 * An Article for a download entry that is identified by its creation time and feed. Its id falls
 * back to a value computed from both when none was set, and equals and hashCode compare only those
 * two values, ignoring mId, isInProgress and every inherited field.
 */
package ru.belrolia.reader4.data.article;

import android.text.TextUtils;

public class ArticleDownload extends Article {

    private long time = System.currentTimeMillis();
    private String feedId;
    private String mId = null;
    private boolean isInProgress;

    public boolean isInProgress() {
        return isInProgress;
    }

    public void setInProgress(boolean inProgress) {
        isInProgress = inProgress;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public void setId(String id) {
        // Writes mId, not the inherited id field, which stays null unless set some other way.
        mId = id;
    }

    @Override
    public String getId() {
        // TextUtils.isEmpty is true for null and the empty string; then time 1000 with a feedId
        // hash of 5 yields "1005". A null feedId throws NullPointerException on this path.
        return TextUtils.isEmpty(mId) ? String.valueOf(time + feedId.hashCode()) : mId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArticleDownload that = (ArticleDownload) o;

        if (time != that.time) return false;
        return feedId != null ? feedId.equals(that.feedId) : that.feedId == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into an int by XOR-ing its high and low halves, the same way
        // Long.hashCode does.
        int result = (int) (time ^ (time >>> 32));
        result = 31 * result + (feedId != null ? feedId.hashCode() : 0);
        return result;
    }
}
