package ru.belrolia.riadata.settings.model

/**
 * The signed-in account's profile as the account API sends it.
 */
data class User(
    val id: String? = null,
    val email: String? = null,
    val displayName: String? = null,
    val avatarUrl: String? = null,
    val isEmailVerified: Boolean = false
)
