/*
 * Koin module that builds one shared Gson, one OkHttpClient and one Retrofit. Koin resolves the
 * first two by type and passes them into provideRetrofit. The base URL comes from configured
 * source 340, with "mobileimg" replaced by "mobileapi".
 */
package ru.belrolia.reader5.di

import com.ApiConfig
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.AppState

private fun getBaseUrl(): String {
    // the API lives on the same host as the images
    val baseUrl = ApiConfig.getSourceUrl(340)?.replace("mobileimg", "mobileapi")

    // Retrofit needs a trailing slash, so one is added when missing. A null config produces
    // "null/", which provideRetrofit replaces because it lacks "http".
    return if (baseUrl != null && baseUrl.endsWith('/')) baseUrl else "$baseUrl/"
}


private fun provideGson(): Gson {
    return GsonBuilder()
        .setLenient()
        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
        .create()
}

private fun provideRetrofit(gson: Gson, client: OkHttpClient): Retrofit {
    val builder = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(gson))
        .client(client)
    val baseUrl = getBaseUrl()
    // fall back to the default address when the configured one has no protocol
    return builder
        .baseUrl(if (!baseUrl.startsWith("http")) AppState.apiUrl("https://mobileapi.news.example/account/") else baseUrl)
        .build()
}

private fun provideHttpClient(): OkHttpClient {
    return KoinOkHttpClient().build()
}

val retrofitModule = module {
    single { provideGson() }
    single { provideHttpClient() }
    single { provideRetrofit(get(), get()) }
}
