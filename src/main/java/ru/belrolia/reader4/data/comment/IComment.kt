package ru.belrolia.reader4.data.comment

import android.os.Parcelable

/**
 * A row of a comments list: a comment, the load-more item (NextPageComment) or an ad.
 */
interface IComment : Parcelable {
    fun getIntType(): Int
}
