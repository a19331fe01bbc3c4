/*
 * Holds the settings under the handshake's "extra" key: consent and privacy policy versions,
 * recommendation settings, app life cycle and version support, and the chat flag for anonymous
 * reactions. Each nested object stays null when its key is absent, and the flag stays false.
 */
package ru.belrolia.reader4.data.hs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Extra(
    @SerializedName("gdprInfo") @Expose var gdprInfo: GdprInfo? = null,
    @SerializedName("privacyPolicyVersion") @Expose var privacyPolicyVersion: String? = null,
    @SerializedName("relap") @Expose var relap: RelapInfo? = null,
    @SerializedName("recommendations") @Expose var recommendations: Recommendations? = null,
    @SerializedName("appLifeCycle") @Expose var appLifeCycle: AppLifeCycle? = null,
    @SerializedName("appVersionSupport") @Expose var appVersionSupport: AppVersionSupport? = null,
    @SerializedName("chatCanAnonymousReactOnMessage") @Expose var chatCanAnonymousReactOnMessage: Boolean = false,
) : Serializable
