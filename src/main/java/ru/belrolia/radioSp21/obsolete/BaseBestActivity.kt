/*
 * Base activity that reapplies the selected edition through LocaleHelper, then the theme, before
 * each creation and each resume. The edition goes to the activity, its base context and the
 * ReaderApp instance. It pins font scale to 1.0 when the base context is attached. It keeps a
 * resumed flag that is true only between onResume and onPause. Activity tracking happens in
 * onCreate only when isRotated returns false, which by default means portrait orientation.
 */
package ru.belrolia.radioSp21.obsolete

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ActivityTracker
import com.DisplayUtils
import com.LocaleHelper
import com.ThemeHelper
import ru.belrolia.reader4.ReaderApp

open class BaseBestActivity : AppCompatActivity() {

    var resumed = false

    // Keeps the layout independent of the system font scale
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        val configuration: Configuration? = newBase?.resources?.configuration
        val configurationNew = Configuration(configuration)
        configurationNew.fontScale = 1.0f
        // applyOverrideConfiguration has to run before the activity's resources are first used,
        // which is why this is done while attaching the base context.
        applyOverrideConfiguration(configurationNew)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edition and theme are applied before super.onCreate so that anything the superclass sets
        // up already sees them.
        applyAppSettings(this)
        ThemeHelper.applyTheme(this)
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        // Subclasses may override isRotated; when it returns true the activity is not handed to
        // ActivityTracker.
        if (!isRotated()) {
            ActivityTracker.track(this)
        }
    }

    open fun isRotated(): Boolean {
        return !DisplayUtils.isPortrait()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onResume() {
        applyAppSettings(this)
        ThemeHelper.applyTheme(this)
        super.onResume()
        // Set only after super.onResume returns, so resumed is still false while the superclass's
        // resume logic runs.
        resumed = true
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun finish() {
        try {
            super.finish()
        } catch (ignored: NullPointerException) {
        }
    }

    companion object {
        fun applyAppSettings(activity: Activity) {
            LocaleHelper.applySelectedEdition(activity.baseContext)
            LocaleHelper.applySelectedEdition(activity)
            LocaleHelper.applySelectedEdition(ReaderApp.getInstance())
        }
    }

    override fun getAssets(): AssetManager {
        val assets = resources.assets
        return assets
    }

}
