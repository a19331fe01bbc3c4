/*
 * Lightweight placeholder for a native ad that keeps only an int hash code and a numeric item
 * type, so it can stand in article bodies and lists without holding the ad itself.
 */
package ru.belrolia.reader4.data;

import java.io.Serializable;
import java.util.Objects;

import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.article.IBodyItem;

/**
 * Stub for a native ad {@link NativeAdsWrapper}, identified by its hash code and view type.
 */
public class StubNativeAdsWrapper implements Serializable, IBodyItem, IArticle {

    /**
     * Compared as a plain int, so distinct ads whose hash codes collide count as the same stub.
     */
    private final int mAdWrapperHashCode;
    private final int mType;

    public StubNativeAdsWrapper(int adWrapperHashCode, int type) {
        mAdWrapperHashCode = adWrapperHashCode;
        mType = type;
    }

    public int getAdWrapperHashCode() {
        return mAdWrapperHashCode;
    }

    @Override
    public String getType() {
        return "ad";
    }

    @Override
    public int getIntType() {
        return mType;
    }

    /**
     * Equal only when both the stored hash code and the type match; getType always returns "ad"
     * and plays no part in the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StubNativeAdsWrapper that = (StubNativeAdsWrapper) o;
        return mAdWrapperHashCode == that.mAdWrapperHashCode &&
                mType == that.mType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAdWrapperHashCode, mType);
    }

    public String toString() {
        return "adWrapper hashcode:" + mAdWrapperHashCode;
    }

}
