/*
 * Backs a tech-support form by holding the email and message as Compose state and deriving from
 * them whether the form can be sent, whether typing may continue, and a remaining-characters
 * label. sendRequest hides the keyboard, sends the feedback on the disk scope and reports the
 * outcome on the main dispatcher. On success it finishes the hosting activity after one second.
 * The label updates only while the supplied scope is active.
 */
package ru.belrolia.domain.feedback

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import com.SettingsTechSupportViewModel
import com.findActivity
import ru.belrolia.reader5.util.FeedbackSender
import com.isValidEmail
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.core.di.internal.AppScopes

class DefaultSettingsTechSupportViewModel(
    private val appScopes: AppScopes,
    private val issuerProvider: IssuerProvider,
    private val symbolsLeftTemplate: String,
    private val email: String,
    private val scope: CoroutineScope,
    private val dialog: SoftwareKeyboardController?,
    private val context: Context,
    private val appId: String,
    private val userId: String,
    private val feedbackUrl: String,
    private val onResult: (Boolean) -> Unit,
) : SettingsTechSupportViewModel {

    private val emailState: MutableState<String> = mutableStateOf(email)
    private val messageState: MutableState<String> = mutableStateOf("")
    /**
     * Recomputes only when either state changes. It is true only for a valid email and at least
     * one message character, and whitespace counts as a character.
     */
    private val dataValid = derivedStateOf {
        isValidEmail(emailState.value) && messageState.value.isNotEmpty()
    }

    // Messages are limited to 500 characters.
    private val userEditEnabled = derivedStateOf {
        // Turns false at exactly 500 characters: a length of 499 gives true and 500 gives false.
        messageState.value.length < 500
    }
    /**
     * Stays empty until the init flow emits its first value.
     */
    private val symbolsLeftState: MutableState<String> = mutableStateOf("")

    init {
        val ve = snapshotFlow { messageState.value }

        // Keeps the "symbols left" label in sync with the message text.
        ve.map { value ->
            val left = 500 - value.length
            // The template gets the remaining count, then the limit, so a 120-character message
            // passes 380 and 500.
            symbolsLeftState.value = String.format(symbolsLeftTemplate, left, 500)
        }.launchIn(scope)
    }

    override fun isDataValid(): Boolean {
        return dataValid.value
    }

    override fun isUserEditEnabled(): Boolean {
        return userEditEnabled.value
    }

    override fun sendRequest() {
        if (dialog != null) {
            dialog.hide()
        }
        appScopes.getDisk().launch {
            appScopes.getDisk().launch {
                // Email and message are read when this runs, so edits made after sendRequest but
                // before this point are sent.
                val success = FeedbackSender()
                    .sendMessage(
                        emailState.value,
                        messageState.value,
                        issuerProvider.getIssuer(),
                        context,
                        appId,
                        userId,
                        feedbackUrl
                    )

                // onResult runs on the main thread for both outcomes, before the pause.
                withContext(appScopes.getMainDispatcher()) { onResult(success) }

                // On success the screen is closed after a short pause.
                if (success) {
                    delay(1000L)

                    // If findActivity returns null, nothing is closed.
                    context.findActivity()?.finish()
                }
            }
        }
    }

    override fun getMessage(): MutableState<String> {
        return messageState
    }

    override fun getSymbolsLeft(): MutableState<String> {
        return symbolsLeftState
    }

    override fun getEmail(): MutableState<String> {
        return emailState
    }
}
