/*
 * Wires the user account repository, preferences and view model into Koin, each built from other
 * registered bindings.
 */
package ru.belrolia.riadata.settings.di.modules

import org.koin.dsl.module
import ru.belrolia.riadata.settings.di.internal.UserAccountPrefs
import ru.belrolia.riadata.settings.di.internal.UserAccountRepository
import ru.belrolia.riadata.settings.di.internal.UserViewModel
import ru.belrolia.riadata.settings.storage.UserAccountPrefsImpl
import ru.belrolia.riadata.settings.storage.UserAccountRepositoryImpl
import ru.belrolia.riadata.settings.viewmodel.UserViewModelImpl

/**
 * The bindings are singletons; each constructor's arguments are resolved by type from Koin.
 */
internal val userAccountRepoModule = module {
    single<UserAccountRepository> {
        UserAccountRepositoryImpl(get(), get())
    }
    single<UserAccountPrefs> {
        UserAccountPrefsImpl(get(), get())
    }
    // The six arguments are resolved by type in constructor order. If any one has no binding, Koin
    // fails when the view model is first requested, not at compile time.
    single<UserViewModel> {
        UserViewModelImpl(get(), get(), get(), get(), get(), get())
    }
}
