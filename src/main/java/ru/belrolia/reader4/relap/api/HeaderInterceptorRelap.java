package ru.belrolia.reader4.relap.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import ru.belrolia.reader4.relap.RestClient;

/**
 * Sends the app's key of the recommendation service with every request to it.
 */
public class HeaderInterceptorRelap implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("X-Api-Key", RestClient.API_KEY)
                .build());
    }
}
