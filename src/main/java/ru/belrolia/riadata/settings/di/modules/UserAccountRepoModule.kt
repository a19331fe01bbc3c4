package ru.belrolia.riadata.settings.di.modules

import org.koin.dsl.module
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.di.internal.UserAccountRepository
import ru.belrolia.riadata.settings.storage.UserAccountPrefsImpl
import ru.belrolia.riadata.settings.storage.UserAccountRepositoryImpl

/**
 * Both bindings are singletons; each constructor's two arguments are resolved by type from Koin.
 */
internal val userAccountRepoModule = module {
    single<UserAccountRepository> {
        UserAccountRepositoryImpl(get(), get())
    }
    single<UserAccountPrefs> {
        UserAccountPrefsImpl(get(), get())
    }
}
