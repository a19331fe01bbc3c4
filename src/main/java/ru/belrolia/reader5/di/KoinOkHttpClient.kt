package ru.belrolia.reader5.di

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Builds the client of the Koin Retrofit: the user agent is a network interceptor, so redirects
 * and retries carry it too; timeouts as for the podcast client.
 */
class KoinOkHttpClient {
    fun build(): OkHttpClient = OkHttpClient.Builder()
        .addNetworkInterceptor(UserAgentInterceptor())
        .connectTimeout(120L, TimeUnit.SECONDS)
        .readTimeout(120L, TimeUnit.SECONDS)
        .writeTimeout(90L, TimeUnit.SECONDS)
        .build()
}
