/*
 * Holds a version string and a url read from JSON through Gson, and turns the version into an
 * integer on demand. isValid and versionNumber both parse first and cache the result in a private
 * field, which equals and hashCode leave out.
 */
package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SelfUpdateInfo : Serializable {
    companion object

    @SerializedName("version")
    @Expose
    var version: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    private var versionNumber = 0

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as SelfUpdateInfo

        if (version != that.version) return false
        return url == that.url
    }

    override fun hashCode(): Int {
        var result = version?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    fun isValid(): Boolean {
        parseVersionNumber()
        // Passes only with a non-empty url and a parsed number other than -1 or 0: version "12"
        // gives 12 and passes, while "1.2" gives -1 and fails.
        return !(url.isNullOrEmpty() || versionNumber == -1 || versionNumber == 0)
    }

    fun versionNumber(): Int {
        parseVersionNumber()
        return versionNumber
    }

    // Parses version once; 0 means not parsed yet, -1 means invalid
    fun parseVersionNumber() {
        if (versionNumber == -1) return
        if (versionNumber != 0) return
        if (version.isNullOrEmpty()) {
            versionNumber = -1
            return
        }
        versionNumber = version?.toIntOrNull() ?: -1
    }
}
