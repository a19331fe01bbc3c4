/*
 * Keeps per-device chat, quiz and tutorial state in the preferences file that AppPrefsProvider
 * supplies, with one key per value or one key per chat, article or user id. Every string getter
 * reads through string(), so a value never stored comes back as "" rather than null, and every
 * setter writes through putPref. Each list of ids is held as a single string whose format is up to
 * the callers, which read the whole string and write it back.
 */
package ru.belrolia.riadata.settings.prefs

import android.content.SharedPreferences
import com.putPref
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider
import ru.belrolia.riadata.settings.di.internal.RiaBestPrefs

class RiaBestPrefsImpl(
    private val appSharedPrefs: AppPrefsProvider,
) : RiaBestPrefs {

    /**
     * The file is fetched from the provider on each access rather than once at construction, so
     * every read and write goes to whatever file the provider returns at that moment.
     */
    private val prefs: SharedPreferences
        get() = appSharedPrefs.prefs()

    companion object {
        // Keys ending in "_" take an id after them. The last viewed comment and quiz keys are the
        // ones the app's own settings helper uses.
        private const val BLOCKED_USER_IDS = "blocked_user_ids"
        // For chat "42" this key becomes "chat_blocked_ids_42", so each chat keeps its own list
        // and writing one chat's list leaves the others as they were.
        private const val CHAT_BLOCKED_IDS = "chat_blocked_ids_"
        private const val CHAT_COMPLAIN_IDS = "chat_complain_ids_"
        private const val CHAT_COMPLAINS_USER_IDS = "chat_complains_user_ids"
        private const val CHAT_COMPLAINT_ARTICLES_IDS = "chat_complaint_articles_ids"
        private const val CHAT_NOTIFICATION_STATES = "chat_notification_states"
        private const val HIDDEN_CHAT_IDS = "hidden_chat_ids"
        private const val MODERATION_CHAT_MESSAGE_IDS = "moderation_chat_message_ids_"
        private const val PINNED_CHAT_IDS = "pinned_chat_ids"
        private const val CHAT_USER_AVATAR = "chat_user_avatar_"
        private const val CHAT_LAST_VIEWED_COMMENT_ID = "chat_last_viewed_comment_id_"
        private const val QUIZ_RESULT = "quiz_result_"
        private const val SHOW_TUTORIAL = "show_tutorial"
    }

    /**
     * Absent strings read as "".
     */
    private fun string(key: String): String = prefs.getString(key, null) ?: ""

    override fun getBlockedUserIds(): String = string(BLOCKED_USER_IDS)

    /**
     * Replaces the whole stored string; to add one id, a caller reads it with getBlockedUserIds,
     * extends it and passes the result back here.
     */
    override fun setBlockedUserIds(ids: String) {
        prefs.putPref(BLOCKED_USER_IDS, ids)
    }

    override fun getChatBlockedIds(chatId: String): String = string(CHAT_BLOCKED_IDS + chatId)

    override fun setChatBlockedIds(chatId: String, ids: String) {
        prefs.putPref(CHAT_BLOCKED_IDS + chatId, ids)
    }

    override fun getChatComplainIds(chatId: String): String = string(CHAT_COMPLAIN_IDS + chatId)

    override fun setChatComplainIds(chatId: String, ids: String) {
        prefs.putPref(CHAT_COMPLAIN_IDS + chatId, ids)
    }

    override fun getChatComplainsUserIds(): String = string(CHAT_COMPLAINS_USER_IDS)

    override fun setChatComplainsUserIds(ids: String) {
        prefs.putPref(CHAT_COMPLAINS_USER_IDS, ids)
    }

    override fun getChatComplaintArticlesIds(): String = string(CHAT_COMPLAINT_ARTICLES_IDS)

    override fun setChatComplaintArticlesIds(ids: String) {
        prefs.putPref(CHAT_COMPLAINT_ARTICLES_IDS, ids)
    }

    override fun getChatNotificationStates(): String = string(CHAT_NOTIFICATION_STATES)

    override fun setChatNotificationStates(states: String) {
        prefs.putPref(CHAT_NOTIFICATION_STATES, states)
    }

    override fun getHiddenChatIds(): String = string(HIDDEN_CHAT_IDS)

    override fun setHiddenChatIds(ids: String) {
        prefs.putPref(HIDDEN_CHAT_IDS, ids)
    }

    override fun getModerationChatMessageIds(articleId: String): String =
        string(MODERATION_CHAT_MESSAGE_IDS + articleId)

    override fun setModerationChatMessageIds(articleId: String, ids: String) {
        prefs.putPref(MODERATION_CHAT_MESSAGE_IDS + articleId, ids)
    }

    override fun getPinnedChatIds(): String = string(PINNED_CHAT_IDS)

    override fun setPinnedChatIds(ids: String) {
        prefs.putPref(PINNED_CHAT_IDS, ids)
    }

    /**
     * Returns the resource name stored for that user id, or "" when none was ever set for that id.
     */
    override fun chatUserAvatar(userId: String): String = string(CHAT_USER_AVATAR + userId)

    override fun setChatUserAvatar(userId: String, resName: String) {
        prefs.putPref(CHAT_USER_AVATAR + userId, resName)
    }

    override fun getChatLastViewedCommentId(articleId: String): String =
        string(CHAT_LAST_VIEWED_COMMENT_ID + articleId)

    override fun setChatLastViewedCommentId(articleId: String, commentId: String) {
        prefs.putPref(CHAT_LAST_VIEWED_COMMENT_ID + articleId, commentId)
    }

    /**
     * Stored as an int rather than through string(); -1 comes back when the article has no stored
     * result, so a stored -1 cannot be told apart from none.
     */
    override fun getQuizResult(articleId: String): Int = prefs.getInt(QUIZ_RESULT + articleId, -1)

    override fun setQuizResult(articleId: String, result: Int) {
        prefs.putPref(QUIZ_RESULT + articleId, result)
    }

    /**
     * Kept as a string rather than a boolean; its values are whatever callers write, and "" means
     * it was never set.
     */
    override fun getShowTutorial(): String = string(SHOW_TUTORIAL)

    override fun setShowTutorial(showTutorial: String) {
        prefs.putPref(SHOW_TUTORIAL, showTutorial)
    }
}
