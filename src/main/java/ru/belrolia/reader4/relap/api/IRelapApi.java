package ru.belrolia.reader4.relap.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import ru.belrolia.reader4.relap.model.RecommendationResponse;
import ru.belrolia.reader4.relap.model.RecommendationsRequest;
import ru.belrolia.reader4.relap.models.BaseApiResponse;
import ru.belrolia.reader4.relap.models.RegisterArticleRequest;

/**
 * The recommendation service: recommendations for an article, and events about a recommended one
 * (shown, viewed, clicked).
 */
public interface IRelapApi {
    @POST("/rest/v3/recs/")
    Call<RecommendationResponse> getRecommendations(@Body RecommendationsRequest request);

    @POST("/rest/v3/event/")
    Call<BaseApiResponse> sendEvent(@Body RegisterArticleRequest request);
}
