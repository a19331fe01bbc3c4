package ru.belrolia.reader4.data.comment

/**
 * The comments answer of the older comments API.
 */
data class CommentsOldResponse(
        val comments: ArrayList<Comment> = ArrayList(),
        val isCommentingOpen: Boolean = false
)
