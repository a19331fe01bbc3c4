/*
 * Life-cycle part of the handshake's extra, filled by Gson: flags for a deprecated or discontinued
 * app and an optional announcement text.
 */
package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppLifeCycle(
    @SerializedName("isDeprecatedApp") @Expose var isDeprecatedApp: Boolean = false,
    @SerializedName("isDiscontinuedApp") @Expose var isDiscontinuedApp: Boolean = false,
    @SerializedName("announcement") @Expose var announcement: String? = null,
) : Serializable
