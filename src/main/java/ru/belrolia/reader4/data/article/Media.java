/*
 * Describes one media item such as an image or poster: URLs, type code, texts, poster and hi-res
 * sizes, crop data, an etag, a podcast id and a duration. Two constructors fill subsets of the
 * fields and leave the others at their defaults. equals and hashCode use the same 21 fields, so
 * the two public colour fields do not affect equality.
 */
package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.Objects;

public class Media implements Serializable {

    private String mId;
    private String mSourceUrl;
    private String mDownloadUrl;
    /**
     * A numeric type code; the three-argument constructor always sets it to 40.
     */
    private int mType;
    private String mIssuer;
    private String mTitle;
    private String mDescription;
    private String mCopyright;
    private String mPosterUrl;
    private int mPosterWidth;
    private int mPosterHeight;
    private boolean mPosterIsBottomCropped;
    private int mHiresWidth;
    private int mHiresHeight;
    private String mHiresMimeType;
    private boolean mIsUseHires;
    private boolean mIsKeepingAspect;
    private String mCropArea;
    private String mEtag;
    private String podcastId;

    private long duration;

    public Media() {
    }

    /**
     * The parameter order differs from the field order: issuer comes second, before sourceUrl.
     * Hi-res size, crop area, podcastId, duration and the boolean flags stay at 0, null or false.
     */
    public Media(String id, String issuer, String sourceUrl, String downloadUrl,
                 int type, String title, String description, String copyright,
                 String posterUrl, int posterWidth, int posterHeight, String etag) {
        mId = id;
        mSourceUrl = sourceUrl;
        mDownloadUrl = downloadUrl;
        mType = type;
        mIssuer = issuer;
        mTitle = title;
        mDescription = description;
        mCopyright = copyright;
        mPosterUrl = posterUrl;
        mPosterWidth = posterWidth;
        mPosterHeight = posterHeight;
        mEtag = etag;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, so equal media have equal hashes.
        return Objects.hash(mId, mSourceUrl, mDownloadUrl, mType, mIssuer, mTitle, mDescription, mCopyright, mPosterUrl, mPosterWidth, mPosterHeight, mPosterIsBottomCropped, mHiresWidth, mHiresHeight, mHiresMimeType, mIsUseHires, mIsKeepingAspect, mCropArea, mEtag, podcastId, duration);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Media media = (Media) obj;
        // mSourceUrl and mIssuer may be null, which the no-arg and 12-argument constructors do
        // not prevent, so they are compared null-safely like the other fields.
        return (mType == media.mType && mPosterWidth == media.mPosterWidth && mPosterHeight == media.mPosterHeight && mPosterIsBottomCropped == media.mPosterIsBottomCropped && mHiresWidth == media.mHiresWidth && mHiresHeight == media.mHiresHeight && mIsUseHires == media.mIsUseHires && mIsKeepingAspect == media.mIsKeepingAspect && duration == media.duration && Objects.equals(mId, media.mId) && Objects.equals(mSourceUrl, media.mSourceUrl) && Objects.equals(mDownloadUrl, media.mDownloadUrl) && Objects.equals(mIssuer, media.mIssuer) && Objects.equals(mTitle, media.mTitle) && Objects.equals(mDescription, media.mDescription) && Objects.equals(mCopyright, media.mCopyright) && Objects.equals(mPosterUrl, media.mPosterUrl) && Objects.equals(mHiresMimeType, media.mHiresMimeType) && Objects.equals(mCropArea, media.mCropArea) && Objects.equals(mEtag, media.mEtag) && Objects.equals(podcastId, media.podcastId));
    }

    /**
     * Poster-only media: the URL fills id, source and download URL, but mPosterUrl itself stays
     * null. mIssuer is set to "".
     */
    public Media(String posterUrl, int posterWidth, int posterHeight) {
        mId = posterUrl;
        mSourceUrl = posterUrl;
        mDownloadUrl = posterUrl;
        mPosterWidth = posterWidth;
        mPosterHeight = posterHeight;
        mIssuer = "";
        mType = 40;
    }

    public String getCopyright() {
        return mCopyright;
    }

    public String getCropArea() {
        return mCropArea;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getEtag() {
        return mEtag;
    }

    public int getHiresHeight() {
        return mHiresHeight;
    }

    public String getHiresMimeType() {
        return mHiresMimeType;
    }

    public int getHiresWidth() {
        return mHiresWidth;
    }

    public String getId() {
        return mId;
    }

    public String getIssuer() {
        return mIssuer;
    }

    public String getPodcastId() {
        return podcastId;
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

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public boolean isKeepingAspect() {
        return mIsKeepingAspect;
    }

    public boolean isPosterBottomCropped() {
        return mPosterIsBottomCropped;
    }

    public boolean isUseHires() {
        return mIsUseHires;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Duration and podcastId are the only fields with setters, and both take part in equals and
     * hashCode.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPodcastId(String podcastId) {
        this.podcastId = podcastId;
    }

    /**
     * These public fields have no accessors and are left out of equals and hashCode.
     */
    public String  mAverageColor;
    public String  mPosterAverageColor;

}
