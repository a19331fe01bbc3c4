/*
 * Application subclass that, when created, publishes itself through the static instance and opens
 * its AppPreferences storage, then switches DebugFlags off.
 */
package ru.belrolia.widget

import android.os.Handler
import android.os.Looper
import com.AppPreferences
import com.BaseApplication
import com.DebugFlags
import org.koin.android.ext.android.inject
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider

open class WidgetApp : BaseApplication() {

    private val appPrefs: AppPrefsProvider by inject()

    override fun onCreate() {
        super.onCreate()
        instance = this
        storage = AppPreferences(this)

        DebugFlags.enabled = false
    }

    var storage: AppPreferences? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {

        // Null until onCreate runs; WidgetDataManager reads it and storage with !!, so those calls
        // need onCreate first.
        var instance: WidgetApp? = null
            private set
    }
}
