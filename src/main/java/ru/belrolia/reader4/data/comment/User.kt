/*
 * The author of a comment as Gson reads it, Parcelable so it can be written to a Parcel and
 * rebuilt through CREATOR.
 */
package ru.belrolia.reader4.data.comment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The author of a comment.
 */
data class User(
        @SerializedName("id") @Expose val id: String?,
        @SerializedName("isActive") @Expose val isActive: Boolean?,
        @SerializedName("nickname") @Expose val nickname: String?,
        @SerializedName("avatar") @Expose val avatar: String?
) : Parcelable {

    /**
     * Reads in the writing order id, isActive, nickname, avatar; as? turns any value that is not a
     * Boolean into null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // writeValue records the value's type too, so a null isActive is written and read back as
        // null.
        parcel.writeValue(isActive)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
