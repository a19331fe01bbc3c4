/*
 * Chat comment model that Gson fills from JSON and that can be passed as a Parcelable. parent
 * nests a replied-to comment of the same type, so a reply chain is parceled recursively.
 */
package ru.belrolia.reader4.data.comment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem

data class Comment(
        @SerializedName("id") @Expose var id: String,
        @SerializedName("isActive") @Expose val isActive: Boolean?,
        @SerializedName("user") @Expose val user: User?,
        @SerializedName("body") @Expose var body: String?,
        @SerializedName("publishedAt") @Expose val publishedAt: Long,
        @SerializedName("publishedAtMicroTime") @Expose val publishedAtMicroTime: String?,
        @SerializedName("inReplayToMessage") @Expose val parent: Comment?,
        val state: CommentState = CommentState.SEND_OK
) : IComment {
    /**
     * Declared outside the constructor, so the data-class equals, hashCode and copy ignore it.
     */
    @SerializedName("reactions") @Expose var reactions: ReactionsBodyItem? = null
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes seven values in a fixed order that the Parcel constructor reads back in the same
     * order. Changing either side alone shifts every later value. state is not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(isActive)
        parcel.writeParcelable(user, flags)
        parcel.writeString(body)
        parcel.writeLong(publishedAt)
        parcel.writeString(publishedAtMicroTime)
        parcel.writeParcelable(parent, flags)
    }

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(parcel)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Passes seven arguments, so state falls back to SEND_OK. A null id read back becomes an empty
     * string. isActive goes through readValue so that null survives.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readParcelable(User::class.java.classLoader),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readParcelable(Comment::class.java.classLoader)
    )

    override fun getIntType(): Int {
        return 10
    }


}
