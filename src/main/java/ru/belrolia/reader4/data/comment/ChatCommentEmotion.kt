package ru.belrolia.reader4.data.comment

/**
 * The reaction counts of a comment as the chat sends them.
 */
data class ChatCommentEmotion(
        val like: Int = 0,
        val haha: Int = 0,
        val wow: Int = 0,
        val sad: Int = 0,
        val angry: Int = 0,
        val dislike: Int = 0
)
