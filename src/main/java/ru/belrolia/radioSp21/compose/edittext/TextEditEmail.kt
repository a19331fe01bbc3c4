/*
 * Renders an email field by delegating to BaseTextEdit with the email keyboard type. The caller's
 * MutableState goes straight through, so typed text lands in the caller's state.
 */
package ru.belrolia.radioSp21.compose.edittext

import androidx.annotation.StringRes
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

/**
 * By default the field fills the width, is editable and shows the Next IME action. onDone is a
 * no-op unless supplied.
 */
@Composable
fun TextEditEmail(
    @StringRes labelResId: Int,
    text: MutableState<String>,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isReadOnly: Boolean = false,
    imeAction: ImeAction = ImeAction.Next,
    onDone: () -> Unit = {}
) {
    // focusable(false) is appended after the caller's modifier.
    BaseTextEdit(
        modifier = modifier.focusable(false),
        labelResId = labelResId,
        text = text,
        null,
        keyboardType = KeyboardType.Email,
        isReadOnly = isReadOnly,
        imeAction = imeAction,
        onDone = onDone
    )
}
