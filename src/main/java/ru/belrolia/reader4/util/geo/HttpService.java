/*
 * Retrofit API for two GET calls whose full address comes with each call through @Url, parsed by
 * Gson into a plain Object or an ArticleIssuerResponse. The nested factory builds a new
 * OkHttpClient and Retrofit instance on every createService call. The client can route through a
 * given proxy and answer its authentication challenges, and every request passes through the
 * user-agent network interceptor.
 */
package ru.belrolia.reader4.util.geo;

import com.ArticleIssuerResponse;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

import ru.AppState;
import ru.belrolia.reader5.di.UserAgentInterceptor;

public interface HttpService {
    HttpServiceFactory factory = HttpServiceFactory.INSTANCE;

    @GET
    Call<Object> getGeo(@Url String url);

    @GET
    Call<ArticleIssuerResponse> getArticleIssuerId(@Url String tagsUrl);

    final class HttpServiceFactory {
        public static final HttpServiceFactory INSTANCE = new HttpServiceFactory();

        public final HttpService createService(final String proxyAuthorization, Proxy proxy) {
            // Installed only when a credential is given. It answers a proxy challenge by
            // resending the request with the Proxy-Authorization value, unless it was already sent.
            Authenticator basicAuthenticator = proxyAuthorization != null ? new Authenticator() {
                @Override
                public final Request authenticate(Route route, Response response) {
                    // Returning null makes OkHttp give up. If the rejected request already carried
                    // this exact credential, a repeated 407 means it was refused, so the retry
                    // loop ends instead of repeating forever.
                    if (proxyAuthorization.equals(response.request().header("Proxy-Authorization"))) {
                        return null;
                    }
                    return response.request().newBuilder()
                            .header("Proxy-Authorization", proxyAuthorization)
                            .build();
                }
            } : null;

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

            if (proxy != null) {
                okHttpClientBuilder.proxy(proxy);
            }

            if (basicAuthenticator != null) {
                okHttpClientBuilder.proxyAuthenticator(basicAuthenticator);
            }

            okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
            // The call timeout caps the whole exchange, including redirects and proxy retries, at
            // 30 seconds. The 30-second connect limit above still applies on its own.
            okHttpClientBuilder.callTimeout(30, TimeUnit.SECONDS);
            okHttpClientBuilder.addNetworkInterceptor(new UserAgentInterceptor());

            OkHttpClient httpClient = okHttpClientBuilder.build();

            // An absolute @Url replaces this base, while a relative one is resolved against it.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppState.apiUrl("https://news.example"))
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Object create = retrofit.create(HttpService.class);
            return ((HttpService) create);
        }

    }
}
