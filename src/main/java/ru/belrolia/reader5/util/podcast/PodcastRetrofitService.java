package ru.belrolia.reader5.util.podcast;

import com.se;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

import ru.belrolia.reader5.data.podcast.PodcastResponse;

public interface PodcastRetrofitService {
    @GET
    Object getPodcast(@Url String url, se<? super Response<PodcastResponse>> continuation);
}
