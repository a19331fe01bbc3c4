/*
 * Immutable record pairing an article id with a millisecond timestamp, compared by both values so
 * it can be kept in hash-based collections and serialized inside PushItemSupply.
 */
package ru.belrolia.reader4.data.notification;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class PushItem implements Serializable {

    private static final long serialVersionUID = -7660278243308548707L;
    private final long mTimeStamp;

    @NonNull
    private final String mArticleId;

    public PushItem(long timeStamp, @NonNull String articleId) {
        mTimeStamp = timeStamp;
        mArticleId = articleId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PushItem pushItem = (PushItem) o;
        //noinspection SimplifiableIfStatement
        if (mTimeStamp != pushItem.mTimeStamp) return false;

        return mArticleId.equals(pushItem.mArticleId);
    }

    @NonNull
    public String getArticleId() {
        return mArticleId;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into an int by XORing its high and low halves, then mixes in
        // the article id, covering the same two fields that equals compares.
        int result = (int) (mTimeStamp ^ (mTimeStamp >>> 32));
        result = 31 * result + mArticleId.hashCode();
        return result;
    }
}
