/*
 * Keeps the reader's settings in one private SharedPreferences file, fetched from ReaderApp on
 * each call. The typed get and set extensions pick the SharedPreferences getter or putter that
 * matches the value's type, and each write is applied asynchronously. Theme, list or card layout,
 * main feed choice, and per-article chat and quiz values are all built on these helpers. A layout
 * change is also copied into ApiEngineHelper and committed there.
 */
package ru.belrolia.reader5.settings

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.reader4.ReaderApp

const val LOCAL_NETWORK = "https://127.0.0.1"

const val DARK_THEME = "app_dark_theme"
/**
 * If the user never chose a theme, the current system night setting is used as the default.
 */
val isDarkMode get() = prefs().getBoolean(DARK_THEME, isSystemDarkThemeOn)
/**
 * Masking keeps only the night bits of uiMode, so this is true only when they equal
 * UI_MODE_NIGHT_YES.
 */
val isSystemDarkThemeOn get() = ReaderApp.getInstance().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

const val LOADING_IMAGE_KEY = "app_loading_image"
fun isLoadingImage(): Boolean {
    return prefs().getBoolean(LOADING_IMAGE_KEY, true)
}

const val SOCIAL_NETWORK_ATTACH_REQUEST_FLAG = "social_netw_attach_req_flag"

//region user preferences SHARED PREFERENCES
inline fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T): T {
    // The reified type picks the getter. Any other type, such as Double, throws, so callers must
    // pass a default of one of these five types.
    return when(T::class) {
        String::class -> getString(key, defaultValue as? String ?: "") as T
        Int::class -> getInt(key, defaultValue as? Int ?: -1) as T
        Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false) as T
        Float::class -> getFloat(key, defaultValue as? Float ?: -1f) as T
        Long::class -> getLong(key, defaultValue as? Long ?: -1L) as T
        else -> throw UnsupportedOperationException("Not yet implemented")
    }

}

fun SharedPreferences.set(key: String, value: Any?) {
    when(value) {
        // A null value is written through putString, so it shares the String branch.
        null, is String -> {
            edit {
                this.putString(key, value as String?)
            }
        }
        is Int -> {
            edit {
                this.putInt(key, value)
            }
        }
        is Float -> {
            edit {
                this.putFloat(key, value)
            }
        }
        is Long -> {
            edit {
                this.putLong(key, value)
            }
        }
        is Boolean -> {
            edit {
                this.putBoolean(key, value)
            }
        }
        is List<*> -> {
            // Lists are not stored; only an empty edit is applied
            edit { }
        }
        else -> throw UnsupportedOperationException("Not yet implemented")
    }
}

/**
 * Inside this extension, the no-argument edit() resolves to the member that returns an Editor, not
 * to this function. apply() updates memory at once and writes to disk later.
 */
private inline fun SharedPreferences.edit(block: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.block()
    editor.apply()
}

/**
 * Android caches preference objects by file name, so repeated calls share one instance.
 */
fun prefs(): SharedPreferences {
    return ReaderApp.getInstance().getSharedPreferences("simply_the_best", Context.MODE_PRIVATE)
}

fun applyUserColorScheme() {
    // Only forced night or forced day is set, never follow-system. The stored choice takes effect
    // only when this is called.
    AppCompatDelegate.setDefaultNightMode(if (isDarkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
}
//endregion

//region MODES
const val MAIN_MODE = "main_mode"
const val UI_MODE_VALUE_UNKNOWN = 0
const val UI_MODE_VALUE_LIST = 1
const val UI_MODE_VALUE_CARDS = 2

const val UI_MODE = "ui_mode"
val isListUiMode: Boolean
    get() {
        // When nothing is stored, the default 0 is read, so the layout counts as cards here.
        return prefs().get(UI_MODE, UI_MODE_VALUE_UNKNOWN) == UI_MODE_VALUE_LIST
    }

/**
 * A true value stores 1 (list), false stores 2 (cards) and null stores 0 (unknown). The same
 * number goes to ApiEngineHelper, and its values are committed after any branch.
 */
fun setListModeUi(value: Boolean?) {
    if (value == true) {
        prefs().set(UI_MODE, UI_MODE_VALUE_LIST)
        ApiEngineHelper.getInstance().putIntValue("HomeScreenDispalyType", UI_MODE_VALUE_LIST)
    }
    else if (value == false) {
        prefs().set(UI_MODE, UI_MODE_VALUE_CARDS)
        ApiEngineHelper.getInstance().putIntValue("HomeScreenDispalyType", UI_MODE_VALUE_CARDS)
    }
    else {
        prefs().set(UI_MODE, UI_MODE_VALUE_UNKNOWN)
        ApiEngineHelper.getInstance().putIntValue("HomeScreenDispalyType", UI_MODE_VALUE_UNKNOWN)
    }
    ApiEngineHelper.getInstance().commitIntDutyValues()
}

fun isUiModeSelected() = prefs().get(UI_MODE, UI_MODE_VALUE_UNKNOWN) != UI_MODE_VALUE_UNKNOWN

const val MAIN_MODE_VALUE_UNKNOWN = 0
const val MAIN_MODE_VALUE_EDITORS = 1
const val MAIN_MODE_VALUE_MOST_RECENT = 2
const val MAIN_MODE_VALUE_FEED_MOST_RECENT: String = "latest"
const val MAIN_MODE_VALUE_FEED_ID_EDITORS: String = "top-stories"
val mainFeedId
    get(): String {
        // Only a stored 2 maps to "latest". A 0, a 1 or any other number falls back to
        // "top-stories".
        return when(prefs().get(MAIN_MODE, MAIN_MODE_VALUE_UNKNOWN)) {
            MAIN_MODE_VALUE_MOST_RECENT -> MAIN_MODE_VALUE_FEED_MOST_RECENT
            else -> MAIN_MODE_VALUE_FEED_ID_EDITORS
        }
    }
//endregion

//region Chat data
const val CHAT_LAST_VIEWED_COMMENT_ID = "chat_last_viewed_comment_id_"
/**
 * The key is the prefix plus the article id, so article 42 uses "chat_last_viewed_comment_id_42".
 * An empty string means nothing is saved.
 */
fun getChatLastViewedCommentId(articleId: String) = prefs().get(CHAT_LAST_VIEWED_COMMENT_ID + articleId, "")
fun setChatLastViewedCommentId(articleId: String, commentId: String) { prefs().set(CHAT_LAST_VIEWED_COMMENT_ID + articleId, commentId) }

const val CHAT_DRAFT_MESSAGE_TEXT = "chat_message_text_"
fun getChatDraftMessageText(articleId: String) = prefs().get(CHAT_DRAFT_MESSAGE_TEXT + articleId, "")
fun setChatDraftMessageText(articleId: String, text: String) = prefs().set(CHAT_DRAFT_MESSAGE_TEXT + articleId, text)
//endregion

//region Quiz
const val QUIZ_RESULT = "quiz_result_"
/**
 * A return of -1 means no result is stored for that article.
 */
fun getQuizResult(articleId: String): Int = prefs().get(QUIZ_RESULT + articleId, -1)
fun setQuizResult(articleId: String, result: Int) = prefs().set(QUIZ_RESULT + articleId, result)
//endregion
