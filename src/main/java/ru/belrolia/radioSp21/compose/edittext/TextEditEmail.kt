package ru.belrolia.radioSp21.compose.edittext

import androidx.annotation.StringRes
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

@Composable
fun TextEditEmail(
    @StringRes labelResId: Int,
    text: MutableState<String>,
    modifier: Modifier = Modifier.fillMaxWidth(),
    isReadOnly: Boolean = false,
    imeAction: ImeAction = ImeAction.Next,
    onDone: () -> Unit = {}
) {
    // showLabelWhenNotEmpty is recomputed from text.value on each recomposition, so
    // whitespace-only input counts as empty. focusable(false) is appended after the caller's
    // modifier.
    BaseTextEdit(
        modifier = modifier.focusable(false),
        labelResId = labelResId,
        text = text,
        null,
        showLabelWhenNotEmpty = text.value.isNotBlank(),
        keyboardType = KeyboardType.Email,
        readOnly = isReadOnly,
        imeAction = imeAction,
        topMargin = 70,
        onDone = onDone
    )
}
