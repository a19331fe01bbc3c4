/*
 * Binds the user account API to one Retrofit-created instance.
 */
package ru.belrolia.riadata.settings.di.modules

import org.koin.dsl.module
import retrofit2.Retrofit
import ru.belrolia.riadata.settings.di.internal.ApiUserDataSource
import ru.belrolia.riadata.settings.storage.ApiUserDataSourceImpl

internal val userAccountApiModule = module {
    // The Retrofit instance comes from another Koin binding, resolved by type.
    fun provideUseApi(retrofit: Retrofit): ApiUserDataSource = retrofit.create(ApiUserDataSourceImpl::class.java)
    single<ApiUserDataSource> {
        provideUseApi(get())
    }
}
