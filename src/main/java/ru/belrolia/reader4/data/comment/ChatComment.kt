package ru.belrolia.reader4.data.comment

/**
 * A message of the comments chat (Gson names): type "chat_message", "chat_message_delete" or
 * "chat_emoji_add", the message and room it belongs to, its author, text, time, the message it
 * answers and, for emoji messages, the reaction counts.
 */
data class ChatComment(
        val type: String? = null,
        val messageId: String = "",
        val id: String? = null,
        val articleId: String = "",
        val userId: String? = null,
        val nickname: String? = null,
        val avatar: String? = null,
        val body: String? = null,
        val date: ChatDate? = null,
        val parentId: String = "",
        val parent: ChatParent? = null,
        val emotions: ChatCommentEmotion? = null
) {
    /** A time as seconds and microseconds. */
    data class ChatDate(val sec: Long = 0, val usec: Long = 0)

    /** The author and text of the message answered. */
    data class ChatParent(
            val userId: String? = null,
            val nickname: String? = null,
            val avatar: String? = null,
            val body: String? = null
    )
}
