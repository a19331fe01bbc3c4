/*
 * Builds a CommentsResponse by hand from the root JSON object. Comments are deserialized one at a
 * time, null results are skipped and missing reactions are filled in. The commenting flag and next
 * page are read only when they have the expected JSON kind.
 */
package com

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.data.comment.CommentsResponse
import ru.belrolia.reader4.data.comment.NextPageComment
import java.lang.reflect.Type

/**
 * Reads a CommentsResponse with its defaults kept (no comments, commenting open); every comment
 * gets reactions, six zero units when the server sent none.
 */
class CommentsResponseAdapter : JsonDeserializer<CommentsResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CommentsResponse {
        val root = json.asJsonObject
        val comments = ArrayList<Comment>()
        // A missing or non-array "comments" leaves the list empty instead of failing.
        root.get("comments")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach {
            val comment: Comment = context.deserialize(it, Comment::class.java) ?: return@forEach
            if (comment.reactions == null) comment.reactions = ReactionsParser.createItem("", "", "")
            comments.add(comment)
        }
        // An absent or non-primitive flag counts as open (true).
        val open = root.get("isCommentingOpen")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: true
        val next: NextPageComment? = root.get("nextPageComment")?.takeIf { it.isJsonObject }
            ?.let { context.deserialize(it, NextPageComment::class.java) }
        return CommentsResponse(comments, open, next)
    }
}
