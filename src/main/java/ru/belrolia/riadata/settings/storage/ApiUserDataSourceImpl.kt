package ru.belrolia.riadata.settings.storage

import ru.belrolia.riadata.settings.di.internal.ApiUserDataSource

/**
 * The interface Retrofit implements for the account API (userAccountApiModule).
 */
interface ApiUserDataSourceImpl : ApiUserDataSource
