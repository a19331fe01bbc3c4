/*
 * Retrofit callback that turns a recommendations response into a cached RelapCacheItem. The work
 * moves to a new thread. The item is stored in RelapWrap under the article id, and
 * ThreadRecommendationIncome then prepares and announces it. Failures are only printed.
 */
package ru.belrolia.reader4.relap.model;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.belrolia.reader4.data.article.body.RelapTitleItem;
import ru.belrolia.reader4.relap.RelapWrap;
import ru.belrolia.reader4.relap.ThreadRecommendationIncome;

public class RecommendationCallback<T> implements Callback<T> {
    private static final String TAG = RecommendationCallback.class.getSimpleName();
    private final RelapTitleItem mRelapTitleItem;


    public RecommendationCallback(String articleId, String articleParentUrl) {
        mRelapTitleItem = new RelapTitleItem(articleId, articleParentUrl);
    }

    public RecommendationCallback(RelapTitleItem relapTitleItem) {
        mRelapTitleItem = relapTitleItem;
    }

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        // Runs off the thread Retrofit delivers on, which on Android is the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mRelapTitleItem.getArticleId())) return;
                // An unsuccessful response has a null body, which fails this instanceof check, so
                // HTTP errors end here silently.
                if (response.body() instanceof RecommendationResponse) {
                    if (((RecommendationResponse) response.body()).getRecs() == null || ((RecommendationResponse) response.body()).getRecs().isEmpty())
                        return;

                    final RecommendationResponse recResponse = (RecommendationResponse) response.body();
                    // Drops responses that lack shared meta. When it succeeds, every article also
                    // carries that meta, which its rgid needs.
                    if (!recResponse.prepareCommonMeta())
                        return;

                    final RelapCacheItem cacheItem = new RelapCacheItem(mRelapTitleItem.getArticleId(),mRelapTitleItem.getUrl(), recResponse.getRecs());
                    RelapWrap.putRelapCacheItem(mRelapTitleItem.getArticleId(),cacheItem);
                    ThreadRecommendationIncome.send(cacheItem);
                }
            }
        }).start();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        t.printStackTrace();
    }
}
