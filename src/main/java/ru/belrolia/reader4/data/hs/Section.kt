/*
 * Models one section of a JSON payload read through Gson: an id and a title, a list of feeds,
 * nested Extra and Catalog objects, and a customizable flag. Equality and hashing are by value, so
 * feeds, extra and catalog compare through their own equals, and the list compares element by
 * element in order.
 */
package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Section : Serializable {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("feeds")
    @Expose
    var feeds: List<Feed>? = null

    @SerializedName("extra")
    @Expose
    var extra: Extra? = null

    @SerializedName("catalog")
    @Expose
    var catalog: Catalog? = null

    @SerializedName("isCustomizable")
    @Expose
    var isCustomizable: Boolean = false
        /**
         * The setter is private to this class, but Gson fills the field by reflection, and the
         * value stays false when the key is absent.
         */
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val section = other as Section

        if (id != section.id) return false
        if (title != section.title) return false
        if (feeds != section.feeds) return false
        if (extra != section.extra) return false
        if (catalog != section.catalog) return false
        return isCustomizable == section.isCustomizable
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (feeds?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        result = 31 * result + (catalog?.hashCode() ?: 0)
        result = 31 * result + isCustomizable.hashCode()
        return result
    }
}
