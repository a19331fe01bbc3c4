package com

import androidx.compose.runtime.MutableState

/**
 * The tech support form: e-mail and message, whether they can be sent, and sending them.
 */
interface SettingsTechSupportViewModel {
    fun isDataValid(): Boolean

    fun isUserEditEnabled(): Boolean

    fun sendRequest()

    fun getMessage(): MutableState<String>

    fun getSymbolsLeft(): MutableState<String>

    fun getEmail(): MutableState<String>
}
