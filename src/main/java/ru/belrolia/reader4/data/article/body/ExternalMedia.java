/*
 * Describes one media element of an embedded post: its type code, source URL and pixel size. It
 * also carries a poster image whose URL and size can be filled through the PosterItem setters.
 * Instances are plain mutable holders, and equality and hashing use the seven private fields.
 */
package ru.belrolia.reader4.data.article.body;

import com.PosterItem;

import java.io.Serializable;
import java.util.Objects;

public class ExternalMedia implements Serializable, PosterItem {
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExternalMedia that = (ExternalMedia) o;
        // The five ints are compared cheaply with == first, then the two URLs with Objects.equals,
        // where two nulls count as equal.
        return mType == that.mType
                && mWidth == that.mWidth
                && mHeight == that.mHeight
                && mPosterWidth == that.mPosterWidth
                && mPosterHeight == that.mPosterHeight
                && Objects.equals(mSourceUrl, that.mSourceUrl)
                && Objects.equals(mPosterUrl, that.mPosterUrl);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the int fields and combines the same seven values that equals
        // compares, so equal media hash alike.
        return Objects.hash(mType, mSourceUrl, mWidth, mHeight, mPosterUrl, mPosterWidth, mPosterHeight);
    }

    private int mType;
    private String mSourceUrl;
    private int mWidth;
    private int mHeight;

    private String mPosterUrl;
    private int mPosterWidth;
    private int mPosterHeight;
    /**
     * This field is public and left out of equals and hashCode, so two media that differ only in
     * this value are equal.
     */
    public String mAverageColor;

    public ExternalMedia() {
    }

    public int getHeight() {
        return mHeight;
    }

    public int getPosterHeight() {
        return mPosterHeight;
    }

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public int getPosterWidth() {
        return mPosterWidth;
    }

    public String getSourceUrl() {
        return mSourceUrl;
    }

    public int getType() {
        return mType;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    @Override
    public void setPosterHeight(int posterHeight) {
        mPosterHeight = posterHeight;
    }

    @Override
    public void setPosterPointerType(int pointerType) {
        //Not implemented
    }

    @Override
    public void setPosterUrl(String posterUrl) {
        mPosterUrl = posterUrl;
    }

    @Override
    public void setPosterWidth(int posterWidth) {
        mPosterWidth = posterWidth;
    }

    public void setSourceUrl(String sourceUrl) {
        mSourceUrl = sourceUrl;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
