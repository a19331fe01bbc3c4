/*
 * Declares a Retrofit GET taking a full URL per call; the Continuation parameter makes it a Kotlin
 * suspend function.
 */
package ru.belrolia.reader5.util.podcast;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

import ru.belrolia.reader5.data.podcast.PodcastResponse;

public interface PodcastRetrofitService {
    @GET
    Object getPodcast(@Url String url, Continuation<? super Response<PodcastResponse>> continuation);
}
