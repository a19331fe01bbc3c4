/*
 * Registers a Koin singleton PodcastRetrofitService made by Retrofit.create, so a module providing
 * Retrofit must also be loaded.
 */
package ru.belrolia.reader5.di

import org.koin.dsl.module
import retrofit2.Retrofit
import ru.belrolia.reader5.util.podcast.PodcastRetrofitService

private fun providePodcastApi(retrofit: Retrofit): PodcastRetrofitService =
    retrofit.create(PodcastRetrofitService::class.java)

val apiPodcastModule = module {
    single {
        providePodcastApi(get())
    }
}
