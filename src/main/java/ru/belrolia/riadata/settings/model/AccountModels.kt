package ru.belrolia.riadata.settings.model

/**
 * The account API's answers, with the fields the app reads.
 */
data class User(val id: String? = null, val email: String? = null)

data class UserResp(val user: User? = null)

data class AuthResp(val token: String? = null, val user: User? = null)

enum class LoadingState { LOADING, LOADED }
