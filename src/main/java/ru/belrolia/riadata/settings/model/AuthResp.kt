package ru.belrolia.riadata.settings.model

/**
 * The account API's answer to a sign-in: the login token and the user; "" and null when signed out.
 */
data class AuthResp(val token: String? = null, val user: User? = null)
