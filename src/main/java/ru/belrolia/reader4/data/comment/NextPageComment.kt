/*
 * Holds where the next page of a comment room starts, read by Gson under the snake_case names and
 * shown as the list row of view type 20. As a Parcelable it writes its five strings in field order
 * and is rebuilt through CREATOR.
 */
package ru.belrolia.reader4.data.comment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The load-more row of a comments list: where the next page of a room starts.
 */
data class NextPageComment(
        @SerializedName("issuer") @Expose val issuer: String?,
        @SerializedName("room_id") @Expose val room_id: String?,
        @SerializedName("article_id") @Expose val article_id: String?,
        @SerializedName("after_datetime") @Expose val after_datetime: String?,
        @SerializedName("after_id") @Expose val after_id: String?
) : IComment {

    /**
     * Reads the strings in the order writeToParcel writes them; changing one side without the
     * other shifts every field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun getIntType(): Int {
        return 20
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(issuer)
        parcel.writeString(room_id)
        parcel.writeString(article_id)
        parcel.writeString(after_datetime)
        parcel.writeString(after_id)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Android
     * Parcelable mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<NextPageComment> {
        override fun createFromParcel(parcel: Parcel): NextPageComment {
            return NextPageComment(parcel)
        }

        override fun newArray(size: Int): Array<NextPageComment?> {
            return arrayOfNulls(size)
        }
    }
}
