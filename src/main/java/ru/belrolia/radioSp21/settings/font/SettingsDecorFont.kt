/*
 * Renders a font scale picker from two view model states: one follows the slider while it is
 * dragged, and the other is committed on release and drives the sample texts.
 */
package ru.belrolia.radioSp21.settings.font

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.SettingsDecorViewModel
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.radioSp21.compose.views.SettingsViewText
import ru.belrolia.reader.R

/**
 * Keeps no state of its own: every value it shows or changes lives in vm, which the caller
 * supplies.
 */
@Composable
fun SettingsDecorFont(vm: SettingsDecorViewModel) {
  // The slider range 0..4 with steps = 3 gives five snap positions (0, 1, 2, 3 and 4), because
  // steps counts only the points between the two ends. The track uses tint_primary on both sides,
  // and the ticks are white. The column's horizontal padding comes from a dimension resource, with
  // 16dp between the slider and each text.
  Column(modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.settings_horizontal_padding)), verticalArrangement = Arrangement.spacedBy(16.dp)) {
    // The preview text only picks up the new scale once dragging has finished
    Slider(value = vm.riaFontState.value, onValueChange = { vm.riaFontState.value = it }
        , onValueChangeFinished = { vm.riaFontSizeState.value = vm.riaFontState.value }
        , valueRange = 0.0f..4.0f, steps = 3, colors = SliderDefaults.colors(thumbColor =
        colorResource(R.color.tint_primary), disabledThumbColor =
        colorResource(R.color.tint_primary), activeTrackColor =
        colorResource(R.color.tint_primary), inactiveTrackColor =
        colorResource(R.color.tint_primary), activeTickColor =
        colorResource(R.color.white), inactiveTickColor = colorResource(R.color.white)))
    // Both sample texts read riaFontSizeState rather than riaFontState, so they resize only after the
    // slider is released.
    SettingsViewText(style = ComposeFontStyle.Header1, textId = R.string.settings_decor_font_slider_example_title, colorId = R.color.font, fontSize = vm.riaFontSizeState.value, modifier = Modifier.fillMaxWidth())
    // The paragraph sample uses the same size value as the header, so both scale together from one
    // committed slider position.
    SettingsViewText(style = ComposeFontStyle.Paragraph1Reg, textId = R.string.settings_decor_font_slider_example_content, colorId = R.color.font, fontSize = vm.riaFontSizeState.value, modifier = Modifier.fillMaxWidth())
  }
}
