/*
 * Stores an embedded video's id and origin URL, both passed to the two-argument constructor since
 * there are no setters. getIntType reports the fixed code 70.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

public class ExternalYoutubeBodyItem extends ExternalBaseBodyItem {
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ExternalYoutubeBodyItem that = (ExternalYoutubeBodyItem) o;
        // Both strings must match, after the base fields do. Objects.equals makes null match null.
        return Objects.equals(mOriginalId, that.mOriginalId)
                && Objects.equals(mOriginUrl, that.mOriginUrl);
    }

    @Override
    public int hashCode() {
        // Combines the base hash with the same two fields that equals compares.
        return Objects.hash(super.hashCode(), mOriginalId, mOriginUrl);
    }

    private String mOriginalId;
    private String mOriginUrl;

    public ExternalYoutubeBodyItem() {
    }

    public ExternalYoutubeBodyItem(String originalId, String originUrl) {
        this();
        mOriginalId = originalId;
        mOriginUrl = originUrl;
    }

    @Override
    public int getIntType() {
        return 70;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public String getOriginalId() {
        return mOriginalId;
    }
}
