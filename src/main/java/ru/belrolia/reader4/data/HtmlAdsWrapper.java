/*
 * Wraps an HTML ad, known only by its id, so it can sit in article bodies, article lists and
 * comment lists alike. It reports type "web_ad" with numeric type 260, compares and hashes by id
 * alone, and carries only the id through a Parcel.
 */
package ru.belrolia.reader4.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.comment.IComment;

public class HtmlAdsWrapper implements Serializable, IBodyItem, IArticle, IComment {

    private final String mId;

    public HtmlAdsWrapper(final String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String getType() {
        return "web_ad";
    }

    @Override
    public int getIntType() {
        return 260;
    }

    /**
     * Two wrappers with the same id, including both null, are equal whatever the instance.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final HtmlAdsWrapper that = (HtmlAdsWrapper) o;
        return Objects.equals(mId, that.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    /////
    // Parcelable
    //
    public HtmlAdsWrapper(Parcel in) {
        // Reads the single string that writeToParcel writes, so the two must stay in step if
        // fields are added.
        mId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mId);
    }

    public static final Parcelable.Creator<HtmlAdsWrapper> CREATOR = new Parcelable.Creator<HtmlAdsWrapper>() {
        public HtmlAdsWrapper createFromParcel(Parcel in) {
            return new HtmlAdsWrapper(in);
        }

        public HtmlAdsWrapper[] newArray(int size) {
            return new HtmlAdsWrapper[size];
        }
    };

}
