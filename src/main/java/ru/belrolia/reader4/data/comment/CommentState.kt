package ru.belrolia.reader4.data.comment

/**
 * Sending state of a comment; comments that come from the chat are sent.
 */
enum class CommentState {
    SEND_OK
}
