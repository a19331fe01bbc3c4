/*
 * Gson model for one chat notification of a user. Every field is a non-null String, including
 * message_id and count.
 */
package ru.belrolia.reader4.data.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatUserNotification(
    @SerializedName("id") @Expose var id: String,
    @SerializedName("type") @Expose var type: String,
    @SerializedName("subtype") @Expose var subtype: String,
    @SerializedName("message") @Expose var message: String,
    @SerializedName("message_id") @Expose var messageId: String,
    @SerializedName("count") @Expose var count: String
)
