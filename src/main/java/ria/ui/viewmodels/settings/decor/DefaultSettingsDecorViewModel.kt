/*
 * Holds settings screen state: each mutable state starts from RiaCorePrefs or isDarkMode(), and
 * the init block collects changes from them in the given scope. Font size, viewed-articles mode
 * and image loading are written back to the preferences. A dark-mode change is not stored here but
 * triggers an activity relaunch.
 */
package ria.ui.viewmodels.settings.decor

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import com.SettingsDecorViewModel
import com.findActivity
import com.ActivityLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt.isDarkMode

class DefaultSettingsDecorViewModel(
    scope: CoroutineScope,
    context: Context,
    cls: Class<Activity>,
    riaCorePrefs: RiaCorePrefs
) : SettingsDecorViewModel {

    override val riaFontState = mutableStateOf(riaCorePrefs.riaFont.toFloat())
    /**
     * Starts from the same riaFont value as riaFontState, but only this state is persisted.
     */
    override val riaFontSizeState = mutableStateOf(riaCorePrefs.riaFont.toFloat())
    val darkModeState = mutableStateOf(isDarkMode())
    val loadingImageState = mutableStateOf(riaCorePrefs.isLoadingImage)
    val viewedArticlesState = mutableStateOf(riaCorePrefs.usingViewedArticlesMode)

    /**
     * Font sizes are rounded before storage, so 15.6f is saved as 16.
     */
    init {
        // drop(1) skips the initial value so only user changes are persisted
        snapshotFlow { riaFontSizeState.value }.drop(1)
            .onEach { riaCorePrefs.riaFont = it.roundToInt() }
            .launchIn(scope)

        snapshotFlow { viewedArticlesState.value }.drop(1)
            .onEach { riaCorePrefs.usingViewedArticlesMode = it }
            .launchIn(scope)

        snapshotFlow { loadingImageState.value }.drop(1)
            .onEach { riaCorePrefs.isLoadingImage = it }
            .launchIn(scope)

        // Restarts the activity shortly after the theme changes
        snapshotFlow { darkModeState.value }.drop(1)
            .onEach {
                // Runs in its own Main scope, so cancelling scope does not cancel a pending
                // relaunch; if no Activity is found from context, nothing is launched.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(500)
                    val activity = context.findActivity()
                    if (activity != null) {
                        ActivityLauncher.launch(activity, cls, false)
                    }
                }
            }
            .launchIn(scope)
    }

}
