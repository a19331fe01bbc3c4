/*
 * Holds a global notification flag plus the states of each room.
 */
package ru.belrolia.reader4.data.comment

import java.io.Serializable

data class ChatRoomsNotificationStateResponse(
    var isActive: Boolean
) : Serializable {

    /**
     * This field is declared outside the constructor, so the generated toString and copy leave it
     * out, and a copy starts with an empty list.
     */
    val roomStates = mutableListOf<ChatRoomNotificationsState>()

    // Equality depends only on the room states, not on isActive
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatRoomsNotificationStateResponse

        if (roomStates != other.roomStates) return false

        return true
    }

    override fun hashCode(): Int {
        return roomStates.hashCode()
    }
}
