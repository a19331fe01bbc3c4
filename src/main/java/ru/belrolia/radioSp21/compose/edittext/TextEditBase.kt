package ru.belrolia.radioSp21.compose.edittext

import android.view.MotionEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import com.composeFont
import com.composeTextStyle
import ria.ui.views.styles.ComposeFontStyle
import ru.belrolia.radioSp21.compose.SettingsTextIcon
import ru.belrolia.reader.R
import ru.belrolia.reader4.ReaderApp

/**
 * The caller owns the text state and this function writes to it only from onValueChange, so the
 * caller sees each accepted edit. A maxSymbols of 0 means there is no length limit.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun BaseTextEdit(modifier: Modifier = Modifier, labelResId: Int? = null, text: MutableState<String>, errResId: Int? = null, showError: Boolean = false, keyboardType: KeyboardType = KeyboardType.Text, visualTransformation: VisualTransformation = VisualTransformation.None, isReadOnly: Boolean = false, imeAction: ImeAction = ImeAction.Next, singleLine: Boolean = true, msgInfo: String? = null, maxSymbols: Int = 0, onDone: () -> Unit = { }) {

    // Overrides the primary and secondary theme colours for everything composed inside this block,
    // with primary set to the tint colour and secondary to the error colour.
    MaterialTheme(colors = MaterialTheme.colors.copy(primary = colorResource(R.color.tint_primary), secondary = colorResource(R.color.error))) {
        val focusManager = LocalFocusManager.current
        // The error state needs both showError and non-empty text. For example, with showError
        // true and text "", isError is false, so the field is not marked and the error string
        // below is not chosen.
        val isError = showError && text.value.isNotEmpty()
        // passVisible uses plain remember, so it starts as false again after recreation, while
        // isFocusedState uses rememberSaveable and survives it.
        val passVisible = remember { mutableStateOf(false) }
        val isFocusedState = rememberSaveable { mutableStateOf(false) }
        val keyboardManager = LocalSoftwareKeyboardController.current

        // Back is intercepted only while the field has focus. The first press clears focus and
        // hides the keyboard, and then the handler turns itself off, so the next press goes to
        // whatever handles back outside.
        BackHandler(enabled = (isFocusedState.value)) {
            // Passing true forces focus to be cleared even if a focused child would not give it
            // up.
            focusManager.clearFocus(true)
            keyboardManager?.hide()
        }

        Column(modifier = modifier.padding(dimensionResource(R.dimen.settings_horizontal_padding), 0.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Box(modifier = Modifier) {
                // The background is transparent, so the indicator line colour is what shows the
                // focused or unfocused state.
                val fl = TextFieldDefaults.textFieldColors(
                    backgroundColor = Color.Transparent,
                    cursorColor = colorResource(R.color.tint_primary),
                    focusedIndicatorColor = colorResource(R.color.tint_primary),
                    unfocusedIndicatorColor = colorResource(R.color.stroke_secondary)
                )
                // Password input stays masked unless the visibility icon is held down
                val fieldTransformation = if (!passVisible.value && keyboardType == KeyboardType.Password) {
                    PasswordVisualTransformation()
                } else VisualTransformation.None
                // On the keyboard's Done action, focus is cleared before onDone runs. On Next,
                // onDone runs first and then focus moves down, so the caller's callback runs
                // before the next field takes focus.
                TextField(value = text.value, onValueChange = {
                    when {
                        maxSymbols == 0 -> {
                            text.value = it
                        }
                        // An edit over the limit is dropped whole, not cut short. For example,
                        // with maxSymbols 5, pasting so the text becomes "abcdefg" leaves the
                        // previous value unchanged.
                        it.length > maxSymbols -> {
                            // don't update text
                        }
                        else -> {
                            text.value = it
                        }
                    }
                }, modifier = Modifier.fillMaxWidth().onFocusChanged {
                    // Keeps focus mirrored in state so the BackHandler above knows when to take
                    // over.
                    isFocusedState.value = it.isFocused
                }, enabled = !isReadOnly, readOnly = isReadOnly, textStyle = composeTextStyle(ReaderApp.getInstance2(), composeFont(ComposeFontStyle.Paragraph1Reg), ComposeFontStyle.Paragraph1Reg, R.color.font), label = { (labelResId?.let { stringResource(id = it) } ?: "").let { Text(it, color = colorResource(R.color.secondary_font), style = composeTextStyle(ReaderApp.getInstance2(), composeFont(ComposeFontStyle.Paragraph1Reg), ComposeFontStyle.Paragraph1Reg, R.color.secondary_font)) } }, placeholder = { }, isError = isError, visualTransformation = fieldTransformation, keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction), keyboardActions = KeyboardActions(onDone = {
                    focusManager.clearFocus(false)
                    onDone()
                }, onNext = {
                    onDone()
                    focusManager.moveFocus(FocusDirection.Down)
                }), singleLine = singleLine, colors = fl)

                // The icon appears only for password fields that hold text, and it is aligned to
                // the end of the field inside the same Box.
                if (keyboardType == KeyboardType.Password && text.value.isNotEmpty()) {
                    // pointerInteropFilter receives raw MotionEvents, so the text is shown only
                    // while a finger is down on the icon and is masked again on release or cancel.
                    SettingsTextIcon(id = R.drawable.pass_visibility, modifier = Modifier.align(Alignment.CenterEnd).pointerInteropFilter {
                        when (it.action) {
                            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> passVisible.value = true
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> passVisible.value = false
                        }
                        // Returning true consumes every event the icon receives.
                        true
                    })
                }
            }
            // The message is chosen in this order: the error string when isError is true and
            // errResId is set, then a non-blank msgInfo, and otherwise an empty string, so the
            // Text stays in the layout.
            val msgText = if (isError && errResId != null) {
                stringResource(errResId)
            } else if (msgInfo != null && msgInfo.isNotBlank()) {
                msgInfo
            } else ""
            // The style depends on msgInfo, not on which text was chosen. For example, if the
            // error string is shown and msgInfo is null, it is drawn in the secondary font colour.
            // If msgInfo is present, the colour is the error colour only when showError is true.
            val msgStyle = if (msgInfo != null && msgInfo.isNotBlank()) {
                composeTextStyle(ReaderApp.getInstance2(), composeFont(ComposeFontStyle.Paragraph1Reg), ComposeFontStyle.Paragraph3Reg, if (showError) R.color.error else R.color.tint_primary)
            } else {
                composeTextStyle(ReaderApp.getInstance2(), composeFont(ComposeFontStyle.Paragraph1Reg), ComposeFontStyle.Paragraph3Reg, R.color.secondary_font)
            }
            // The message has a 16dp start inset and is centre-aligned within its own width.
            Text(text = msgText, modifier = Modifier.padding(16.dp, 0.dp, 0.dp, 0.dp), textAlign = TextAlign.Center, style = msgStyle)
        }
    }
}
