/*
 * Registers the core Koin bindings. App scopes and the preferences provider are single shared
 * instances, and the permission helper is built fresh on each request.
 */
package ru.belrolia.riadata.core.di.modules

import org.koin.dsl.module
import ru.belrolia.riadata.core.AppPrefsProviderImpl
import ru.belrolia.riadata.core.AppScopesImpl
import ru.belrolia.riadata.core.di.internal.AppPrefsProvider
import ru.belrolia.riadata.core.di.internal.AppScopes
import ru.belrolia.riadata.core.di.internal.PermissionHelper
import ru.belrolia.riadata.core.permissionHelper.PermissionHelperImpl

val coreDataModule =
    module {
        single<AppScopes> {
            AppScopesImpl()
        }
        // Both constructor arguments are resolved by their parameter types from other Koin
        // bindings.
        single<AppPrefsProvider> {
            AppPrefsProviderImpl(
                get(),
                get(),
            )
        }
        // factory, unlike single, builds a new helper for every injection, so callers never share
        // one instance.
        factory<PermissionHelper> {
            PermissionHelperImpl()
        }
    }
