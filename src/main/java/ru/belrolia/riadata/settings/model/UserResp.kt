package ru.belrolia.riadata.settings.model

/**
 * The account API's answer with a profile: {"user": {...}}.
 */
data class UserResp(val user: User? = null)
