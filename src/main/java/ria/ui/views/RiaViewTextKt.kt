/*
 * Two composable overloads draw a Material Text whose size and weight come from a
 * ComposeFontStyle, whose color comes from a color resource, and whose alignment is an Int turned
 * into a TextAlign by TextAlignUtils. The first takes a ready string. The second resolves a string
 * resource and passes the caller's fontSetting into the scaled-size lookup. On tablets both use a
 * fixed default size. Otherwise they fetch RiaCorePrefs from the global Koin container during
 * composition, so Koin must already be started when these render.
 */
package ria.ui.views

import android.app.Application
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import com.FontSizes
import com.DisplayUtils
import com.TextAlignUtils
import com.TextStyles
import org.koin.core.context.GlobalContext
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

@Composable
fun RiaViewText(
    fontFamily: FontFamily,
    app: Application,
    modifier: Modifier = Modifier,
    text: String,
    colorId: Int,
    style: ComposeFontStyle = ComposeFontStyle.Paragraph1Reg,
    textAlign: Int = TextAlignUtils.defaultValue()
) {
    // The style's index keys the size lookup, while the weight below is read from the style
    // itself.
    val index = TextStyles.index(style)
    // Tablets skip the user's scaled setting and get the default size for this index. Phones read
    // a scaled value from preferences and convert it to sp.
    val fontSize = if (DisplayUtils.isTablet())
        FontSizes.defaultSize(index)
    else
        FontSizes.sp(
            GlobalContext.get().get<RiaCorePrefs>().getScaledFontSize(index)
        )
    val textNew: String = text
    val colorNew = colorResource(id = colorId)
    val fontWeight = TextStyles.fontWeight(style)

    Text(
        modifier = modifier,
        text = textNew,
        color = colorNew,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = TextAlignUtils.toTextAlign(textAlign)
    )
}

@Composable
fun RiaViewText(
    fontFamily: FontFamily,
    app: Application,
    modifier: Modifier = Modifier,
    id: Int,
    colorId: Int,
    style: ComposeFontStyle = ComposeFontStyle.Paragraph1Reg,
    textAlign: Int = TextAlignUtils.defaultValue(),
    fontSetting: Float
) {
    val index = TextStyles.index(style)
    val fontSize = if (DisplayUtils.isTablet())
        FontSizes.defaultSize(index)
    else
        FontSizes.sp(
            GlobalContext.get().get<RiaCorePrefs>().getScaledFontSize(index, fontSetting)
        )
    // This is resolved against the current configuration when composing, so a locale change
    // recomposes with the new string.
    val textNew: String = stringResource(id = id)
    val colorNew = colorResource(id = colorId)
    val fontWeight = TextStyles.fontWeight(style)

    Text(
        modifier = modifier,
        text = textNew,
        color = colorNew,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = TextAlignUtils.toTextAlign(textAlign)
    )
}
