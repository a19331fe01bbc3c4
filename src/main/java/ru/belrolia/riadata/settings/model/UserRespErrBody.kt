package ru.belrolia.riadata.settings.model

/**
 * The account API's error answer: {"errors": [{"status": "401", "code": "unauthorized", "title"}]}.
 */
data class UserRespErrBody(val errors: List<Error> = emptyList()) {
    data class Error(val status: String = "", val code: String? = null, val title: String? = null)
}
