/*
 * Builds a PodcastRetrofitService backed by a fresh OkHttpClient, with Gson parsing responses and
 * the base URL resolved through AppState.apiUrl. Each makeRetrofitService call creates a new
 * client and Retrofit instance, so callers wanting reuse must keep the result.
 */
package ru.belrolia.reader5.util.podcast;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.AppState;
import ru.belrolia.reader5.di.UserAgentInterceptor;

public final class PodcastRetrofitFactory {
    public static final int $stable = 0;
    public static final String BASE_URL = "https://mobileapi.news.example";
    public static final PodcastRetrofitFactory INSTANCE = new PodcastRetrofitFactory();

    private PodcastRetrofitFactory() {
    }

    private final HttpLoggingInterceptor makeLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes the interceptor log nothing, though it stays in the chain.
        httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }

    private final OkHttpClient makeOkHttpClient() {
        // The user-agent interceptor is a network interceptor, so it runs on every network
        // request, including redirects and retries, while logging runs once per call. Connect and
        // read wait up to 120 s and writes up to 90 s.
        return new OkHttpClient.Builder().addInterceptor(makeLoggingInterceptor()).addNetworkInterceptor(new UserAgentInterceptor()).connectTimeout(120L, TimeUnit.SECONDS).readTimeout(120L, TimeUnit.SECONDS).writeTimeout(90L, TimeUnit.SECONDS).build();
    }

    public final PodcastRetrofitService makeRetrofitService() {
        Object objCreate = new Retrofit.Builder().baseUrl(AppState.apiUrl(BASE_URL)).client(makeOkHttpClient()).addConverterFactory(GsonConverterFactory.create()).build().create(PodcastRetrofitService.class);
        // Throws if Retrofit returned null instead of handing back an unusable service.
        Intrinsics.checkNotNullExpressionValue(objCreate, "Builder()\n              \u2026rofitService::class.java)");
        return (PodcastRetrofitService) objCreate;
    }
}
