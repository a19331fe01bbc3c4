/*
 * Retrofit interface for two POST calls with serialized bodies: fetching recommendations and
 * reporting an article event.
 */
package ru.belrolia.reader4.relap.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.belrolia.reader4.relap.models.BaseApiResponse;
import ru.belrolia.reader4.relap.model.RecommendationResponse;
import ru.belrolia.reader4.relap.model.RecommendationsRequest;
import ru.belrolia.reader4.relap.models.RegisterArticleRequest;

/**
 * API взаимодействия с сервером Relap по ссылкам статей
 */
public interface RelapApi {
    /**
     * The leading slash makes Retrofit resolve the path from the host root, dropping any path in
     * the base URL.
     */
    @POST("/rest/v3/recs/")
    Call<RecommendationResponse> getRecommendations(@Body RecommendationsRequest request);

    @POST("/rest/v3/event/")
    Call<BaseApiResponse> hitrArticle(@Body RegisterArticleRequest request);
}
