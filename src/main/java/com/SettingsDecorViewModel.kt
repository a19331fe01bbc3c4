package com

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import org.koin.core.context.GlobalContext
import ria.ui.viewmodels.settings.decor.DefaultSettingsDecorViewModel

/**
 * The font size setting (0 to 4) of the decor screens: riaFontState follows the slider,
 * riaFontSizeState is the chosen size, which is stored.
 */
interface SettingsDecorViewModel {
    val riaFontState: MutableState<Float>
    val riaFontSizeState: MutableState<Float>
}

/**
 * The font screen's view model for this composition; a theme change restarts the app at cls.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun rememberFontSettingsViewModel(cls: Class<out Activity>): SettingsDecorViewModel {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    return remember {
        DefaultSettingsDecorViewModel(scope, context, cls as Class<Activity>, GlobalContext.get().get())
    }
}
