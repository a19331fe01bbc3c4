package ru.belrolia.radioSp21.compose.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.composeFont
import ria.ui.views.RiaViewText
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt

/**
 * A string resource in the settings' font; fontSize is a font size setting (0 to 4), the stored
 * one unless given.
 */
@Composable
fun SettingsViewText(
    modifier: Modifier = Modifier,
    textId: Int,
    colorId: Int,
    style: ComposeFontStyle,
    fontSize: Float = GlobalInjectionsKt.corePrefs().riaFont.toFloat()
) {
    RiaViewText(
        fontFamily = composeFont(style),
        app = ReaderApp.getInstance(),
        modifier = modifier,
        id = textId,
        colorId = colorId,
        style = style,
        fontSetting = fontSize
    )
}
