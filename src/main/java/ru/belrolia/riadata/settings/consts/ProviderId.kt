package ru.belrolia.riadata.settings.consts

/**
 * An outside sign-in service; the name is the provider_id the account API takes.
 */
enum class ProviderId {
    google
}
