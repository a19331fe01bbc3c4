/*
 * Holds a title row placed in an article list, with an optional target list id and target URL. The
 * one-argument constructor leaves both targets null. Because all fields are final, the values
 * given at construction never change, and equals and hashCode stay stable.
 */
package ru.belrolia.reader4.data.article;

import java.util.Objects;

public class NewsBlockTitleItem implements IArticle {

    /**
     * Not read anywhere in this class.
     */
    private final static String TAG = "NewsBlockTitleItem";
    private final String mTitle;
    private final String mTargetListId;
    private final String mTargetUrl;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        NewsBlockTitleItem that = (NewsBlockTitleItem) obj;

        // The title is compared with String.equals directly, while both targets are compared
        // null-safely.
        if (!mTitle.equals(that.mTitle)) return false;
        if (!Objects.equals(mTargetListId, that.mTargetListId)) return false;
        return Objects.equals(mTargetUrl, that.mTargetUrl);
    }

    @Override
    public int hashCode() {
        // Combines title, list id and URL with the multiplier 31, and a null target adds 0.
        int result = mTitle.hashCode();
        result = 31 * result + (mTargetListId != null ? mTargetListId.hashCode() : 0);
        result = 31 * result + (mTargetUrl != null ? mTargetUrl.hashCode() : 0);
        return result;
    }

    public NewsBlockTitleItem(String title, String targetListId, String targetUrl) {
        mTitle = title;
        mTargetListId = targetListId;
        mTargetUrl = targetUrl;
    }

    public NewsBlockTitleItem(String title) {
        mTitle = title;
        mTargetListId = null;
        mTargetUrl = null;
    }

    public String getTargetListId() {
        return mTargetListId;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
