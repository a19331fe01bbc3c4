/*
 * Holds one composable lambda that gets a font settings view model for SplashActivity and draws
 * SettingsDecorFont with it inside MaterialTheme.
 */
package ru.belrolia.radioSp21.settings.font

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.rememberFontSettingsViewModel
import ru.belrolia.reader.activity.SplashActivity

internal object `ComposableSingletons$FragmentSettingsDecorFontKt` {
    val `lambda-1`: @Composable () -> Unit = {
        val vm = rememberFontSettingsViewModel(SplashActivity::class.java)
        MaterialTheme {
            SettingsDecorFont(vm)
        }
    }
}
