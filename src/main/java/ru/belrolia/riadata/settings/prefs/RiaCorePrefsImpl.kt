/*
 * Reads and writes the app-wide display and notification settings in the provider's preferences
 * file, each with its own default when its key is absent. The font choice is stored as a
 * RiaFontSize ordinal; getRiaFontSize turns it back into the enum, and the getScaledFontSize and
 * applyScaledFont methods multiply a base size by that enum's scale. setRiaFont also copies the
 * choice, as a percentage, into ApiEngineHelper. The issuer is only read here, falling back to
 * DEFAULT_ISSUER.
 */
package ru.belrolia.riadata.settings.prefs

import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue
import android.widget.TextView
import com.putPref
import ru.belrolia.reader4.ApiEngineHelper
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider
import ru.belrolia.riadata.settings.consts.RiaFontSize
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs
import kotlin.math.roundToInt

class RiaCorePrefsImpl(
    private val appSharedPrefs: AppPrefsProvider,
) : RiaCorePrefs {

    private val prefs: SharedPreferences
        get() = appSharedPrefs.prefs()

    companion object {
        // Dark theme and image loading share their keys with the app's own settings helper, which
        // reads the same preferences file.
        private const val DARK_THEME = "app_dark_theme"
        private const val LOADING_IMAGE = "app_loading_image"
        private const val RIA_FONT = "ria_font_size_setting"
        private const val VIEWED_ARTICLES_MODE = "using_viewed_articles_mode"
        private const val PUSH_NOTIFICATIONS_ENABLED = "push_notifications_enabled"
        private const val NOTIFICATION_PERMISSION_REQUESTED = "notification_permission_requested"
        private const val ISSUER = "issuer"
        private const val DEFAULT_ISSUER = "rian"
    }

    /**
     * The default is NORMAL's ordinal, so reordering RiaFontSize's constants changes what an
     * already stored number means.
     */
    override fun getRiaFont(): Int = prefs.getInt(RIA_FONT, RiaFontSize.NORMAL.ordinal)

    /**
     * The article screen reads the size in percent ("settings_font_size"), so it is stored there too.
     */
    override fun setRiaFont(riaFont: Int) {
        prefs.putPref(RIA_FONT, riaFont)
        // The percentage is the scale times 100, rounded: a size whose scale is 1.15 is stored as
        // 115.
        ApiEngineHelper.getInstance().putIntValue("settings_font_size", (RiaFontSize.of(riaFont).scale * 100).roundToInt())
        // Runs right after the put, so the new percentage is committed in the same call that
        // stores the ordinal.
        ApiEngineHelper.getInstance().commitIntDutyValues()
    }

    override fun getRiaFontSize(): RiaFontSize = RiaFontSize.of(getRiaFont())

    override fun getScaledFontSize(baseSize: Int): Float = baseSize * getRiaFontSize().scale

    /**
     * fontSetting carries an ordinal as a float; it is rounded first, so 1.6 selects ordinal 2.
     */
    override fun getScaledFontSize(baseSize: Int, fontSetting: Float): Float =
        baseSize * RiaFontSize.of(fontSetting.roundToInt()).scale

    /**
     * A style without a text size leaves the view as it is.
     */
    override fun applyScaledFont(view: TextView, styleRes: Int) {
        // Only the textSize attribute is requested, so index 0 below refers to it; the array must
        // be recycled once read.
        val attrs = view.context.obtainStyledAttributes(styleRes, intArrayOf(android.R.attr.textSize))
        val size = attrs.getDimensionPixelSize(0, 0)
        attrs.recycle()
        if (size > 0) {
            // The style's size is in pixels, so the scaled value is set with COMPLEX_UNIT_PX; the
            // one-argument setTextSize would treat it as sp and scale it again by the display
            // density.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledFontSize(size))
        }
    }

    /**
     * Until the user stores a choice, this follows the system night mode.
     */
    override fun isDarkMode(): Boolean = prefs.getBoolean(
        DARK_THEME,
        Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
    )

    override fun setDarkMode(darkMode: Boolean) {
        prefs.putPref(DARK_THEME, darkMode)
    }

    override fun isLoadingImage(): Boolean = prefs.getBoolean(LOADING_IMAGE, true)

    override fun setLoadingImage(loadingImage: Boolean) {
        prefs.putPref(LOADING_IMAGE, loadingImage)
    }

    override fun getUsingViewedArticlesMode(): Boolean = prefs.getBoolean(VIEWED_ARTICLES_MODE, false)

    override fun setUsingViewedArticlesMode(usingViewedArticlesMode: Boolean) {
        prefs.putPref(VIEWED_ARTICLES_MODE, usingViewedArticlesMode)
    }

    override fun isPushNotificationsEnabled(): Boolean = prefs.getBoolean(PUSH_NOTIFICATIONS_ENABLED, true)

    override fun setPushNotificationsEnabled(enabled: Boolean) {
        prefs.putPref(PUSH_NOTIFICATIONS_ENABLED, enabled)
    }

    override fun getNotificationPermissionRequestedFlag(): Boolean =
        prefs.getBoolean(NOTIFICATION_PERMISSION_REQUESTED, false)

    override fun setNotificationPermissionRequestedFlag(requested: Boolean) {
        prefs.putPref(NOTIFICATION_PERMISSION_REQUESTED, requested)
    }

    /**
     * A stored empty string is returned as it is; only an absent key falls back to DEFAULT_ISSUER.
     */
    override fun getIssuer(): String = prefs.getString(ISSUER, null) ?: DEFAULT_ISSUER
}
