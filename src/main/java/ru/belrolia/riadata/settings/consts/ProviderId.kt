package ru.belrolia.riadata.settings.consts

/**
 * The outside sign-in providers.
 */
enum class ProviderId {
    google
}
