/*
 * Gson model that pairs a chat room id with that room's notification on/off flag.
 */
package ru.belrolia.reader4.data.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChatRoomNotificationsState(
        @SerializedName("id") @Expose var id: String,
        @SerializedName("isActive") @Expose var isActive: Boolean)
