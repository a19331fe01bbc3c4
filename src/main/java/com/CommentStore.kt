/*
 * Keeps an in-memory cache of chat comment responses per article and turns it into display lists.
 * loadComments fetches a room's messages over HTTP, either all of them or only those after a
 * next-page marker, merges them with the cached response and stores the result. getComments
 * rebuilds the list from the cache without any network call. handleMessage parses pushed chat
 * events and routes them to addComment, deleteComment or applyEmotion, which edit the cached
 * response in place. Cache access goes through the lock object, and every public method is also
 * synchronized on the companion.
 */
package com

import android.text.TextUtils
import com.google.gson.GsonBuilder
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.comment.ChatComment
import ru.belrolia.reader4.data.comment.ChatCommentEmotion
import ru.belrolia.reader4.data.comment.Comment
import ru.belrolia.reader4.data.comment.CommentState
import ru.belrolia.reader4.data.comment.CommentsResponse
import ru.belrolia.reader4.data.comment.CommentsResult
import ru.belrolia.reader4.data.comment.IComment
import ru.belrolia.reader4.data.comment.NextPageComment
import ru.belrolia.reader4.data.comment.User
import ru.belrolia.reader4.data.reaction.ReactionUnit
import ru.belrolia.reader4.data.reaction.ReactionsDatabase
import ru.belrolia.reader4.util.network.NetworkWrapper
import ru.belrolia.reader4.util.network.WebUtil

class CommentStore {
    companion object {
        private val lock = Any()
        /**
         * Holds the last parsed response per article id, which is the room_id sent to the server.
         * Only loadComments creates or replaces entries; the other mutators edit them in place.
         */
        private val cache = mutableMapOf<String, CommentsResponse>()

        /**
         * Inserts newComment into the cached response for comment.articleId, or replaces a
         * matching item with it, and always reports true.
         */
        @Synchronized
        fun addComment(issuerId: String, comment: ChatComment, newComment: Comment): Boolean {
            synchronized(lock) {
                var isExist = false

                cache.get(comment.articleId)?.let {
                    for (index in 0 until it.comments.size) {
                        val item = it.comments[index]
                        // The first branch matches the id, ignoring case. The second matches on
                        // body alone for items whose id is the literal "12345", so a later message
                        // with the same text takes over that slot.
                        if (item.id.equals(newComment.id, true) ||
                            (item.id == "12345" && item.body.equals(newComment.body))) {
                            it.comments[index] = newComment
                            isExist = true
                            break
                        }
                    }
                }

                // Gives a comment with no reactions six unselected, zero-count units of types 5 to
                // 50, in the same order applyEmotion uses. This runs after any replacement above,
                // but the list holds this same newComment object, so the stored item gets the
                // units too.
                if (newComment.reactions == null) {
                    newComment.reactions = ReactionsBodyItem(comment.articleId, issuerId, "")
                    val reaction5 = ReactionUnit(5, 0, false)
                    val reaction10 = ReactionUnit(10, 0, false)
                    val reaction20 = ReactionUnit(20, 0, false)
                    val reaction30 = ReactionUnit(30, 0, false)
                    val reaction40 = ReactionUnit(40, 0, false)
                    val reaction50 = ReactionUnit(50, 0, false)

                    val reactionUnitArray =
                        arrayListOf<ReactionUnit>(reaction5, reaction10, reaction20, reaction30, reaction40, reaction50)

                    newComment.reactions?.reactionUnits = reactionUnitArray
                }

                // Appending needs a cached response for the article, and only loadComments stores
                // one.
                if (!isExist) {
                    cache.get(comment.articleId)!!.comments.add(newComment)
                }

                return true
            }
        }

        @JvmStatic
        @Synchronized
        fun deleteComment(issuerId: String, articleId: String, commentId: String): Boolean {
            synchronized(lock) {
                var isExist = false

                cache.get(articleId)?.let {
                    for (index in 0 until it.comments.size) {
                        val item = it.comments[index]
                        if (item.id.equals(commentId, true)) {
                            it.comments.remove(item)
                            isExist = true
                            // Leaving the loop right after the removal keeps the index range,
                            // which was computed from the old size, from running past the
                            // shortened list.
                            break
                        }
                    }
                }

                return isExist
            }
        }

        @JvmStatic
        @Synchronized
        fun getComments(issuerId: String, articleId: String): ArrayList<IComment> {
            val cachedResponse: CommentsResponse?
            synchronized(lock) {
                cachedResponse = cache.get(articleId)
            }
            return buildCommentList(issuerId, articleId, cachedResponse)
        }

        @JvmStatic
        @Synchronized
        fun loadComments(issuerId: String, articleId: String, next_page: NextPageComment?): CommentsResult {
            val cachedResponse: CommentsResponse?
            synchronized(lock) {
                cachedResponse = cache.get(articleId)
            }
            val cachedComments = buildCommentList(issuerId, articleId, cachedResponse)
            if (ApiConfig.getSourceUrl(450) == null) {
                return CommentsResult(true, cachedComments)
            }

            val url = ApiConfig.getSourceUrl(450) + "/messages"
            // 4 loads only the messages after next_page, 2 loads the whole room
            val requestMode = if (next_page != null &&
                !TextUtils.isEmpty(next_page.after_datetime) &&
                !TextUtils.isEmpty(next_page.after_id))
                4
            else
                2

            val message = StringBuilder(300)
            val useragent = ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())
            val useragentValue = WebUtil.getCheckedUserAgentValue(useragent)

            // Example: issuer "i1", room "a7" and a next page with after_datetime "d" and after_id
            // "x" give ".../messages?issuer=i1&room_id=a7&after_datetime=d&after_id=x". Without a
            // complete next page, only the first two parameters are sent.
            message.append("?issuer=").append(issuerId).append("&room_id=").append(articleId)

            // requestMode is 4 only when next_page is non-null and both of its fields are
            // non-empty.
            if (requestMode > 2) {
                message.append("&after_datetime=").append(next_page!!.after_datetime)
                    .append("&after_id=").append(next_page.after_id)
            }

            val requestResult = NetworkWrapper.getArticlesResult(url + message, useragentValue)

            if (requestResult.responseCode == 200) {
                return try {
                    // A fresh Gson instance with the custom adapters for CommentsResponse and
                    // ReactionsBodyItem is built for each call.
                    var comments = GsonBuilder()
                        .registerTypeAdapter(CommentsResponse::class.java, CommentsResponseAdapter())
                        .registerTypeAdapter(ReactionsBodyItem::class.java, ReactionsBodyItemAdapter())
                        .create()
                        .fromJson(requestResult.result, CommentsResponse::class.java)

                    comments?.let {
                        // An incremental page holds only newer messages, so it is merged with the
                        // cached response before it replaces it. A full load replaces the cache
                        // outright.
                        if (requestMode > 2) {
                            comments = mergeResponses(cachedResponse, comments)
                        }

                        // The list is built before caching. buildCommentList sorts this same
                        // response object and edits its reaction units, so the cache receives the
                        // processed version.
                        val list = buildCommentList(issuerId, articleId, comments!!)

                        synchronized(lock) {
                            cache.set(articleId, comments!!)
                        }

                        // Only a successful parse passes the server's isCommentingOpen through;
                        // every fallback reports true.
                        CommentsResult(comments!!.isCommentingOpen, list)
                    } ?: run {
                        CommentsResult(true, cachedComments)
                    }
                } catch (ex: Exception) {
                    CommentsResult(true, cachedComments)
                }
            } else {
                return CommentsResult(true, cachedComments)
            }
        }

        @JvmStatic
        @Synchronized
        fun fetchTopComments(issuerId: String, articleId: String, limit: Int): CommentsResponse? {
            if (ApiConfig.getSourceUrl(450) == null) {
                return null
            }
            val chatDomain = ApiConfig.getSourceUrl(450)!!
            val url = "$chatDomain/messages/top"
            val message = StringBuilder(300)
            val useragent = ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())
            val useragentValue = WebUtil.getCheckedUserAgentValue(useragent)

            message.append("?issuer=").append(issuerId).append("&room_id=").append(articleId)

            message.append("&limit=").append(limit.toString())

            val requestResult = NetworkWrapper.getArticlesResult(url + message, useragentValue)

            if (requestResult.responseCode == 200) {
                return try {
                    GsonBuilder()
                        .registerTypeAdapter(CommentsResponse::class.java, CommentsResponseAdapter())
                        .registerTypeAdapter(ReactionsBodyItem::class.java, ReactionsBodyItemAdapter())
                        .create()
                        .fromJson(requestResult.result, CommentsResponse::class.java)
                } catch (ex: Exception) {
                    null
                }
            } else {
                return null
            }
        }

        /**
         * Adds each old comment whose id is absent from the new response onto the end of
         * newResponse.comments, then returns newResponse, which is mutated. If either argument is
         * null, the other one is returned. Example: old [a, b] and new [b', c] give [b', c, a], so
         * the newer copy of b wins. The order is settled later by the sort in buildCommentList.
         */
        private fun mergeResponses(oldResponse: CommentsResponse?, newResponse: CommentsResponse?): CommentsResponse? {
            if (oldResponse == null && newResponse == null) {
                return null
            } else if (oldResponse == null) {
                return newResponse
            } else if (newResponse == null) {
                return oldResponse
            }

            val newComments = newResponse.comments.associateBy { it.id }

            oldResponse.comments.forEach {
                if (newComments[it.id] == null)
                    newResponse.comments.add(it)
            }

            return newResponse
        }

        @JvmStatic
        @Synchronized
        fun handleMessage(issuerId: String, message: String): String {
            try {
                var id = ""
                val comment = GsonBuilder().create().fromJson(message, ChatComment::class.java)

                comment?.let {
                    var commentId = it.messageId

                    if (it.type.equals("chat_message", true)) {
                        if (it.id != null)
                            commentId = it.id!!

                        val newUser = User( it.userId,
                            true,
                            it.nickname,
                            it.avatar
                        )

                        // The timestamp is passed twice: as whole seconds and as the text
                        // "sec.usec". For example, sec 100 and usec 5 give "100.5".
                        val newComment = Comment(
                            commentId,
                            true,
                            newUser,
                            it.body,
                            it.date!!.sec,
                            "${it.date!!.sec}.${it.date!!.usec}",
                            it.parent?.let { parentItem ->
                                val newParentUser = User( parentItem.userId,
                                    true,
                                    parentItem.nickname,
                                    parentItem.avatar
                                )

                                // The parent is a stub built from the embedded parent fields, with
                                // zero time, empty timestamp text and no parent of its own. Its id
                                // comes from parentId.
                                val parent = Comment( it.parentId,
                                    true,
                                    newParentUser,
                                    parentItem.body,
                                    0,
                                    "",
                                    null
                                )
                                parent
                            },
                            CommentState.SEND_OK)

                        addComment(issuerId, it, newComment)
                    }
                    else if (it.type.equals("chat_message_delete", true)) {
                        deleteComment(issuerId, it.articleId, commentId!!)
                    }
                    else if (it.type.equals("chat_emoji_add", true)) {
                        applyEmotion(issuerId, it.articleId, commentId!!, it.emotions)
                    }

                    id = commentId!!
                }

                return id
            } catch (ignored: Exception) {
            }

            return ""
        }

        /**
         * Turns a response into the display list and mutates the response in place. It marks each
         * comment's locally chosen reaction, sorts the comments by publishedAt and puts
         * nextPageComment, when present, ahead of them. A null or empty response gives an empty
         * list, so the next-page marker is then dropped too.
         */
        private fun buildCommentList(
            issuerId: String,
            articleId: String,
            comments: CommentsResponse?
        ): ArrayList<IComment> {
            comments?.let {
                if (it.comments.isEmpty()) {
                    return arrayListOf()
                } else {
                    it.comments.forEach { comment ->
                        val reactions = comment.reactions

                        // The local key is the plain concatenation of issuer, article and comment
                        // id. For example, "i1", "a7" and "c3" give "i1a7c3"; applyEmotion builds
                        // the same key.
                        val localReaction = ReactionsDatabase.getDatabase(ReaderApp.getInstance())
                            .getReactionDao().getReaction("$issuerId$articleId${comment.id}")

                        val localReactionType: Int? = localReaction?.reactionType

                        // The matching unit is swapped for a selected copy appended at the end,
                        // which moves it to the last position. The break ends the iteration right
                        // after the list changes. Every cached comment must carry reactions by
                        // this point.
                        for (reaction in reactions!!.reactionUnits) {
                            val reactionType: Int = reaction.type

                            if (localReactionType != null && reactionType == localReactionType) {
                                reactions.reactionUnits.add(
                                    ReactionUnit(reaction.type, reaction.number, true)
                                )
                                reactions.reactionUnits.remove(reaction)
                                break
                            }
                        }
                    }

                    // The sort is ascending, oldest publishedAt first, and compareValues orders
                    // nulls first.
                    if (it.comments.size > 1) {
                        it.comments.sortWith(Comparator<Comment> { commentOld: Comment, commentNew: Comment ->
                            compareValues(commentOld.publishedAt, commentNew.publishedAt)
                        })
                    }

                    val info: MutableList<IComment> = arrayListOf()
                    it.nextPageComment?.let {
                        info.add(it)
                    }
                    info.addAll(it.comments)

                    // info was created by arrayListOf, so this cast holds.
                    return info as ArrayList<IComment>
                }
            } ?: run {
                return arrayListOf()
            }
        }

        @Synchronized
        fun applyEmotion(
            issuerId: String,
            articleId: String,
            commentId: String,
            emotions: ChatCommentEmotion?
        ): Boolean {
            synchronized(lock) {
                var isFound = false

                cache.get(articleId)?.let {
                    for (itemIndex in 0 until it.comments.size) {
                        if (it.comments[itemIndex].id.equals(commentId, true)) {
                            val comment = it.comments[itemIndex]

                            val localReaction = ReactionsDatabase.getDatabase(ReaderApp.getInstance())
                                .getReactionDao().getReaction("$issuerId$articleId$commentId")

                            val localReactionType: Int? = localReaction?.reactionType

                            // Clearing first makes the new counts replace the earlier ones instead
                            // of adding to them. emotions must be non-null once a comment matches.
                            comment.reactions!!.reactionUnits.clear()

                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(5, emotions!!.like, localReactionType != null && localReactionType == 5)
                            )
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(10, emotions!!.haha, localReactionType != null && localReactionType == 10)
                            )
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(20, emotions!!.wow, localReactionType != null && localReactionType == 20)
                            )
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(30, emotions!!.sad, localReactionType != null && localReactionType == 30)
                            )
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(40, emotions!!.angry, localReactionType != null && localReactionType == 40)
                            )
                            comment.reactions!!.reactionUnits.add(
                                ReactionUnit(50, emotions!!.dislike, localReactionType != null && localReactionType == 50)
                            )

                            isFound = true
                            break
                        }
                    }
                }

                return isFound
            }
        }
    }
}
