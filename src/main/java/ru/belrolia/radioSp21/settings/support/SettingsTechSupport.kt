/*
 * Builds a tech-support form from view-model state: a scrollable column holding an email field and
 * a multi-line message field, above a submit button pinned to the bottom of the screen. Every
 * value and action comes from the view model, and only sendRequest sends anything. The button's
 * enabled state and the message field's keyboard action both depend on isDataValid before calling
 * sendRequest.
 */
package ru.belrolia.radioSp21.settings.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.res.colorResource

import com.SettingsTechSupportViewModel
import ru.belrolia.reader.R
import ru.belrolia.radioSp21.compose.SettingsTextButton
import ru.belrolia.radioSp21.compose.edittext.BaseTextEdit
import ru.belrolia.radioSp21.compose.edittext.TextEditEmail

@Composable
fun SettingsTechSupport(vm: SettingsTechSupportViewModel) {
    // Inside apply, getEmail, getMessage, isDataValid and sendRequest resolve on the view model
    // without a prefix.
    vm.apply {

        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.background_other))
        ) {
            // The two references let the column and the button be constrained to each other as
            // well as to the parent.
            val (textFields, button) = createRefs()
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .constrainAs(textFields) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        // Linking the column's bottom to the button's top, with width filling the
                        // constraints, confines the scrollable area to the space above the button,
                        // so long text scrolls there rather than running under it.
                        bottom.linkTo(button.top)
                        width = Dimension.fillToConstraints
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This gives the first field a 20 dp gap below the top edge.
                Spacer(modifier = Modifier.height(20.dp))

                // The first argument is the field's string resource id
                TextEditEmail(
                    2131886747,
                    text = getEmail()
                )
                // The label shows only while the message is empty: once the user types "Hi",
                // labelResId becomes null. The error state is shown whenever isUserEditEnabled()
                // returns false, and the count from getSymbolsLeft appears as the field's info
                // text.
                BaseTextEdit(
                    modifier = Modifier.fillMaxWidth(),
                    labelResId = if (getMessage().value.isEmpty()) R.string.message else null,
                    text = getMessage(),
                    showError = !isUserEditEnabled(),
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Default,
                    singleLine = false,
                    msgInfo = getSymbolsLeft().value,
                    maxSymbols = 500,
                ) {
                    // The keyboard action submits only when all input is valid, repeating the gate
                    // that the button gets through enabled.
                    if (isDataValid()) {
                        sendRequest()
                    }
                }
            }

            // Only the bottom and sides are constrained, so the button stays at the bottom, with a
            // white background and 16 dp of padding beneath it.
            SettingsTextButton(
                modifier = Modifier
                    .background(Color.White)
                    .padding(bottom = 16.dp)
                    .constrainAs(button) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    },
                textId = R.string.submit,
                enabled = isDataValid()
            ) {
                // This calls sendRequest without re-checking because the button's enabled is already
                // bound to isDataValid().
                sendRequest()
            }
        }
    }
}
