/*
 * Stores the state behind a rating prompt (a session counter, a saved version number and three
 * flags) in shared preferences; each getter returns false or 0 when its key is absent, and each
 * setter writes through putPref.
 */
package ru.belrolia.riadata.settings.prefs

import android.content.SharedPreferences
import com.putPref
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider
import ru.belrolia.riadata.settings.di.internal.RiaRatingPrefs

class RiaRatingPrefsImpl(
    private val appSharedPrefs: AppPrefsProvider,
) : RiaRatingPrefs {

    /**
     * A custom getter calls appSharedPrefs.prefs() on every access rather than keeping a field, so
     * each read and write fetches the preferences again.
     */
    private val prefs: SharedPreferences
        get() = appSharedPrefs.prefs()

    /**
     * These strings are the stored key names; renaming one leaves earlier saved values unread
     * under the new name.
     */
    companion object {
        private const val APP_SESSION_COUNT = "rating_app_session_counter"
        private const val APP_LAST_VERSION = "last_app_version"
        private const val NEED_TO_SHOW_RATING = "need_to_show_rating_dlg"
        private const val IS_DLG2_SHOWN = "dlg2_shown_flag"
        private const val DONT_SHOW_RATING = "dont_show_rating_flg"
    }

    override fun getNeedToShowRating(): Boolean = prefs.getBoolean(NEED_TO_SHOW_RATING, false)

    override fun setNeedToShowRating(needToShowRating: Boolean) {
        prefs.putPref(NEED_TO_SHOW_RATING, needToShowRating)
    }

    /**
     * An unset counter reads as 0, so a fresh install starts counting from zero.
     */
    override fun getAppSessionCount(): Int = prefs.getInt(APP_SESSION_COUNT, 0)

    override fun setAppSessionCount(appSessionCount: Int) {
        prefs.putPref(APP_SESSION_COUNT, appSessionCount)
    }

    override fun getAppLastVersionSaved(): Int = prefs.getInt(APP_LAST_VERSION, 0)

    override fun setAppLastVersionSaved(appLastVersionSaved: Int) {
        prefs.putPref(APP_LAST_VERSION, appLastVersionSaved)
    }

    override fun getDontShowRating(): Boolean = prefs.getBoolean(DONT_SHOW_RATING, false)

    override fun setDontShowRating(dontShowRating: Boolean) {
        prefs.putPref(DONT_SHOW_RATING, dontShowRating)
    }

    override fun getDlg2Shown(): Boolean = prefs.getBoolean(IS_DLG2_SHOWN, false)

    override fun setDlg2Shown(dlg2Shown: Boolean) {
        prefs.putPref(IS_DLG2_SHOWN, dlg2Shown)
    }
}
