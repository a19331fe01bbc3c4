package ru.belrolia.reader4.data.comment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The comments of a chat room: {"comments", "isCommentingOpen", "nextPageComment"}; the last is
 * there while older comments remain.
 */
data class CommentsResponse(
        @SerializedName("comments") @Expose val comments: ArrayList<Comment> = ArrayList(),
        @SerializedName("isCommentingOpen") @Expose val isCommentingOpen: Boolean = true,
        @SerializedName("nextPageComment") @Expose val nextPageComment: NextPageComment? = null
) {
    /** The older comments list's answer (reader4's CommentsActivity): its rows, newest first. */
    @JvmField var items: MutableList<CommentItem> = ArrayList()
    /** The article of a page of rows; null when the answer is one comment. */
    @JvmField var pageInfo: String? = null
    /** Set when the server refused the request. */
    @JvmField var completed: Boolean = false
}
