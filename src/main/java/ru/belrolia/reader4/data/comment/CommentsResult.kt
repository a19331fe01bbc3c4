package ru.belrolia.reader4.data.comment

/**
 * The comments list to show and whether new comments may be written.
 */
data class CommentsResult(val commentingOpen: Boolean, val comments: ArrayList<IComment>)
