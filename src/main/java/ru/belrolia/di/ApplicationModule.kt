/*
 * Declares the Koin bindings for application-wide providers and view models. Singles are created
 * lazily on first request and then shared by every caller.
 */
package ru.belrolia.di

import com.AppContextProviderImpl
import com.ArticleShowHandlerViewModel
import com.DefaultSharedPrefsNameProvider
import com.EditionViewModel
import com.IssuerProviderImpl
import com.NetworkPathsProviderImpl
import com.TokenProviderImpl

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

import ru.belrolia.riadata.core.di.external.AppContextProvider
import ru.belrolia.riadata.core.di.external.IssuerProvider
import ru.belrolia.riadata.core.di.external.SharedPrefsNameProvider
import ru.belrolia.riadata.settings.di.external.NetworkPathsProvider
import ru.belrolia.riadata.settings.di.external.TokenProvider
import ru.belrolia.riadata.settings.di.internal.RiaCorePrefs

val applicationModule: Module = module {
    // RiaCorePrefs is not declared in this module, so it must be resolvable from another loaded
    // module, or this lookup fails when IssuerProvider is first requested.
    single<IssuerProvider> { IssuerProviderImpl(get<RiaCorePrefs>()) }
    single<NetworkPathsProvider> { NetworkPathsProviderImpl() }
    single<AppContextProvider> { AppContextProviderImpl() }
    single<SharedPrefsNameProvider> {
        DefaultSharedPrefsNameProvider()
    }
    single<TokenProvider> { TokenProviderImpl() }
    // viewModel gives each ViewModel owner its own EditionViewModel, unlike the shared singles.
    viewModel { EditionViewModel() }
    single { ArticleShowHandlerViewModel() }
}
