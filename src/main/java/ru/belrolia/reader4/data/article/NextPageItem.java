/*
 * Holds an IArticle list entry identified by a complex id plus a creation timestamp, with a
 * mutable in-progress flag. Equality and hashing cover every field, the flag included.
 */
package ru.belrolia.reader4.data.article;

import java.util.Objects;

public class NextPageItem implements IArticle {

    private String mId;
    private String mComplexId;
    private String mQueryValue;
    private boolean isInProgress;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NextPageItem nextPageItem = (NextPageItem) o;
        return isInProgress == nextPageItem.isInProgress &&
                Objects.equals(mId, nextPageItem.mId) &&
                Objects.equals(mComplexId, nextPageItem.mComplexId) &&
                Objects.equals(mQueryValue, nextPageItem.mQueryValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mComplexId, mQueryValue, isInProgress);
    }

    public NextPageItem() {

    }

    /**
     * The id is the complex id followed by the clock's milliseconds, so "feed" created at 1234 ms
     * gives "feed1234", and a null complex id gives "null1234".
     */
    public NextPageItem(String pComplexId) {
        mId = pComplexId + System.currentTimeMillis();
        mComplexId = pComplexId;
    }

    public String getComplexId() {
        return mComplexId;
    }

    public String getId() {
        return mId;
    }

    public String getQueryValue() {
        return mQueryValue;
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    /**
     * Changing the flag changes equals and hashCode, so an instance held in a hash-based
     * collection has to be taken out before the flag is toggled.
     */
    public void setInProgress(boolean pIsInProgress) {
        isInProgress = pIsInProgress;
    }

}
