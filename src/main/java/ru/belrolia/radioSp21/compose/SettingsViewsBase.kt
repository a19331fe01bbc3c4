/*
 * Builds two settings-screen building blocks: a fixed-size text button and a plain drawable icon.
 * The text button reads its string and colors from resources. Its disabled state is handled
 * without Material's own enabled flag: the click is filtered inside the lambda, and the colors are
 * swapped to the tertiary background and label resources.
 */
package ru.belrolia.radioSp21.compose

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.radioSp21.compose.views.SettingsViewText
import ru.belrolia.reader.R

@Composable
fun SettingsTextButton(
    modifier: Modifier = Modifier,
    @StringRes textId: Int,
    @ColorRes textColorId: Int = R.color.label_on_tint,
    @ColorRes bgColorId: Int = R.color.tint_primary,
    fontStyle: ComposeFontStyle = ComposeFontStyle.Header4,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The size is fixed at 343 by 54 dp and appended after the caller's modifier. All five
    // elevation values are zero, so the button casts no shadow in any interaction state.
    Button(
        modifier = modifier
            .width(343.dp)
            .height(54.dp),
        // The button itself stays enabled; clicks are ignored while disabled
        onClick = {
            if (enabled)
                onClick()
        },
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(if (enabled) bgColorId else R.color.bg_tertiary),
        ),
        elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
        shape = RoundedCornerShape(10.dp),
    ) {
        // When disabled, the text uses the tertiary label color, which pairs with the tertiary
        // background chosen above.
        SettingsViewText(
            textId = textId,
            colorId = if (enabled) textColorId else R.color.label_tertiary,
            style = fontStyle
        )
    }
}


@Composable
fun SettingsTextIcon(
    @DrawableRes id: Int, modifier: Modifier = Modifier
) {
    // The content description is an empty string, so the image carries no spoken label.
    Image(
        painter = painterResource(id = id),
        contentDescription = "",
        modifier = modifier,

        )
}
