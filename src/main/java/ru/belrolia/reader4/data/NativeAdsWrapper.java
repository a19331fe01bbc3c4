/*
 * Holds a loaded native ad, as a generic ad and a slider ad, together with its unit id, timestamp,
 * feed id and whether an impression was recorded, so it can appear in bodies, article lists and
 * comment lists. getIntType picks the numeric item type from the unit id, while equality and
 * hashing combine the id, generic ad, timestamp, impression flag and feed id.
 */
package ru.belrolia.reader4.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.SliderAd;

import java.io.Serializable;
import java.util.Objects;

import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.comment.IComment;

public class NativeAdsWrapper implements Serializable, IBodyItem, IArticle, IComment {

    /**
     * Not set by the constructor; it starts false until setImpressed is called.
     */
    private boolean isImpressed;
    private long timestamp;
    private final String mId;
    private String feedId;
    private NativeAd nativeGenericAd;
    private SliderAd nativeAdUnit;

    public NativeAdsWrapper(String id, NativeAd nativeGenericAd, SliderAd nativeUnitAd, long timestamp) {
        mId = id;
        this.nativeGenericAd = nativeGenericAd;
        this.nativeAdUnit = nativeUnitAd;
        this.timestamp = timestamp;
    }

    public boolean isImpressed() {
        return isImpressed;
    }

    public void setImpressed(final boolean impressed) {
        isImpressed = impressed;
    }

    public String getId() {
        return mId;
    }

    public void setId(String value) {

    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getType() {
        return "ad";
    }

    @Override
    public int getIntType() {
        // Three listed unit ids, compared ignoring case, map to 240 and every other id maps to
        // 230.
        if ("R-M-XXXXXX-17".equalsIgnoreCase(mId)) {
            return 240;
        } else if ("R-M-XXXXXX-9".equalsIgnoreCase(mId)) {
            return 240;
        } else if ("R-M-XXXXXX-16".equalsIgnoreCase(mId)) {
            return 240;
        } else {
            return 230;
        }
    }

    public NativeAd getNativeGenericAd() {
        return nativeGenericAd;
    }

    public void setNativeGenericAd(NativeAd nativeGenericAd) {
        this.nativeGenericAd = nativeGenericAd;
    }

    public SliderAd getNativeAdUnit() {
        return nativeAdUnit;
    }

    public void setNativeAdUnit(SliderAd nativeAdUnit) {
        this.nativeAdUnit = nativeAdUnit;
    }

    /**
     * The slider ad is not compared, so two wrappers that differ only in it are equal. mId is
     * dereferenced directly, so a null id in this object throws here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NativeAdsWrapper that = (NativeAdsWrapper) o;
        return timestamp == that.timestamp &&
                isImpressed == that.isImpressed &&
                mId.equals(that.mId) &&
                Objects.equals(feedId, that.feedId) &&
                Objects.equals(nativeGenericAd, that.nativeGenericAd);
    }

    /**
     * Because the impression flag, timestamp and feed id go into the hash, calling their setters
     * changes hashCode, and an instance already stored in a hash-based set or map would no longer
     * be found.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mId, nativeGenericAd, timestamp, isImpressed, feedId);
    }

    public String toString() {
        return
                "id:" + mId +
                ", time:" + timestamp +
                ", " + nativeGenericAd;
    }

    public String getFeedId() {return feedId;}

    public void setFeedId(String feedId) {this.feedId = feedId;}
/////
     // Parcelable
     //
    public NativeAdsWrapper(Parcel parcel) {
        // Restores the id, generic ad, timestamp and impression flag in that order, reading the
        // flag as one byte where non-zero means true; the feed id and slider ad stay null.
        mId = parcel.readString();
        nativeGenericAd = parcel.readParcelable(NativeAd.class.getClassLoader());
        timestamp = parcel.readLong();
        isImpressed = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public static final Parcelable.Creator<NativeAdsWrapper> CREATOR = new Parcelable.Creator<NativeAdsWrapper>() {
        public NativeAdsWrapper createFromParcel(Parcel in) {
            return new NativeAdsWrapper(in);
        }

        public NativeAdsWrapper[] newArray(int size) {
            return new NativeAdsWrapper[size];
        }
    };

}
