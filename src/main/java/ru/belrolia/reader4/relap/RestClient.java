/*
 * Thin Retrofit client for the recommendation service. The constructor takes the API key from
 * ApiConfig when it has a non-empty one, then builds a Retrofit instance with the header
 * interceptor and Gson and creates the IRelapApi proxy. getRecomendationsAynch enqueues a
 * recommendations request with the caller's callback. The four event methods differ only in the
 * event name they pass to registerEvent, which enqueues the request and forwards its outcome to an
 * optional listener.
 */
package ru.belrolia.reader4.relap;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ApiConfig;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.AppState;
import ru.belrolia.reader4.data.hs.RelapInfo;
import ru.belrolia.reader4.relap.api.HeaderInterceptorRelap;
import ru.belrolia.reader4.relap.api.IRelapApi;
import ru.belrolia.reader4.relap.listener.RelapRequestListener;
import ru.belrolia.reader4.relap.model.RecommendationResponse;
import ru.belrolia.reader4.relap.model.RecommendationsRequest;
import ru.belrolia.reader4.relap.model.SimilarArticle;
import ru.belrolia.reader4.relap.models.BaseApiResponse;
import ru.belrolia.reader4.relap.models.RegisterArticleRequest;

public class RestClient {

    private static final String API_URL_RELAP = "https://relap.io";

    /**
     * Public and static, so all instances and any code reading it share one key. Each constructor
     * overwrites it when the config supplies a non-empty one.
     */
    public static String API_KEY = "YOUR_RELAP_API_KEY";

    private IRelapApi relapApiService;

    public RestClient() {
        RelapInfo relapInfo = ApiConfig.getRelapInfo();
        if (relapInfo != null && !TextUtils.isEmpty(relapInfo.getApiKey())) {
            API_KEY = relapInfo.getApiKey();
        }
        Retrofit recomendationApi = build(AppState.apiUrl(API_URL_RELAP), new HeaderInterceptorRelap());
        relapApiService = recomendationApi.create(IRelapApi.class);
    }

    private Retrofit build(String url, Interceptor interceptor) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // Lenient parsing lets Gson accept slightly malformed JSON instead of failing the call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        if (interceptor != null) {
            client.addInterceptor(interceptor);
        }

        HttpLoggingInterceptor loggingInterceptor = new
                HttpLoggingInterceptor();
        // At level NONE this interceptor logs nothing.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        client.addInterceptor(loggingInterceptor);

        OkHttpClient client1 = client.build();

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client1)
                .build();

        return restAdapter;
    }

    /**
     * Builds the event body from the event name, the parent page URL, the response-wide rgid and
     * the article's own rid, then enqueues it. A null listener means the outcome is ignored. A
     * non-2xx response reports response.message(), and a network or parsing failure reports the
     * throwable's localized message.
     */
    private void registerEvent(String eventType, SimilarArticle similarArticle, String articleParentUrl, RelapRequestListener relapRequestListener) {
        final RegisterArticleRequest registerArticleRequest = new RegisterArticleRequest(eventType,
                articleParentUrl, similarArticle.getRgid(), similarArticle.getRid());
        final Call<BaseApiResponse> registerArticleRequestCall = relapApiService.sendEvent(registerArticleRequest);
        // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
        // thread.
        registerArticleRequestCall.enqueue(new Callback<BaseApiResponse>() {
            @Override
            public void onResponse(Call<BaseApiResponse> call, Response<BaseApiResponse> response) {
                if (relapRequestListener == null) return;
                if (response.isSuccessful()) {
                    relapRequestListener.onSuccess();
                } else {
                    relapRequestListener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<BaseApiResponse> call, Throwable t) {
                if (relapRequestListener == null) return;
                relapRequestListener.onError(t.getLocalizedMessage());
            }
        });
    }

    public void clickArticle(SimilarArticle similarArticle, String articleParentUrl, RelapRequestListener relapRequestListener) {
        registerEvent("click", similarArticle, articleParentUrl, relapRequestListener);
    }

    public void getRecomendationsAynch(String url, int relapLimit, int advBlocksCount, @RelapTypeImage String type, Callback<RecommendationResponse> callback) {

        // The request takes the limit, ad count, image type and page URL in that order. The
        // callback receives both success and failure.
        final RecommendationsRequest recommendationsRequest = new RecommendationsRequest(relapLimit, advBlocksCount, type, url);
        final Call<RecommendationResponse> responseCall = relapApiService.getRecommendations(recommendationsRequest);
        responseCall.enqueue(callback);
    }

    public void hitArticle(SimilarArticle similarArticle, String articleParentUrl, RelapRequestListener relapRequestListener) {
        registerEvent("hit", similarArticle, articleParentUrl, relapRequestListener);
    }

    public void itemVisible(SimilarArticle similarArticle, String articleParentUrl, RelapRequestListener relapRequestListener) {
        // Impressions are sent under the event name "imp".
        registerEvent("imp", similarArticle, articleParentUrl, relapRequestListener);
    }

    public void viewArticle(SimilarArticle similarArticle, String articleParentUrl, RelapRequestListener relapRequestListener) {
        registerEvent("view", similarArticle, articleParentUrl, relapRequestListener);
    }
}
