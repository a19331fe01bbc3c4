/*
 * GDPR consent info of the handshake's extra: its version string, null when absent.
 */
package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GdprInfo(
    @SerializedName("version") @Expose var version: String? = null,
) : Serializable
