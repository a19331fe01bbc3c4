package com

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt

/**
 * Base size (sp) and weight of each Compose text style; the base size is what the font size
 * setting scales.
 */
object TextStyles {
    fun index(style: ComposeFontStyle): Int = when (style) {
        ComposeFontStyle.Header1 -> 24
        ComposeFontStyle.Header4 -> 17
        ComposeFontStyle.Paragraph1Reg -> 16
        ComposeFontStyle.Paragraph3Reg -> 13
    }

    fun fontWeight(style: ComposeFontStyle): FontWeight = when (style) {
        ComposeFontStyle.Header1, ComposeFontStyle.Header4 -> FontWeight.Bold
        else -> FontWeight.Normal
    }
}

object FontSizes {
    fun defaultSize(baseSize: Int): TextUnit = baseSize.sp

    fun sp(size: Float): TextUnit = size.sp
}

/**
 * Text alignment stored as an int: the TextAlign values in declaration order, 0 being start.
 */
object TextAlignUtils {
    private val values = listOf(TextAlign.Start, TextAlign.Center, TextAlign.End, TextAlign.Justify)

    fun defaultValue(): Int = 0

    fun toTextAlign(value: Int): TextAlign = values[value.coerceIn(0, values.size - 1)]
}

fun composeFont(style: ComposeFontStyle): FontFamily = FontFamily.SansSerif

/**
 * The style's size scaled by the stored font size setting, its weight, and the colour.
 */
fun composeTextStyle(context: Context, fontFamily: FontFamily, style: ComposeFontStyle, colorId: Int): TextStyle =
    TextStyle(
        color = Color(ContextCompat.getColor(context, colorId)),
        fontSize = GlobalInjectionsKt.corePrefs().getScaledFontSize(TextStyles.index(style)).sp,
        fontWeight = TextStyles.fontWeight(style),
        fontFamily = fontFamily
    )
