/*
 * Wraps another Article together with a send time. Its id combines both, so the same article sent
 * twice gets distinct ids. setId is ignored.
 */
package ru.belrolia.reader4.data;

import androidx.annotation.NonNull;

import ru.belrolia.reader4.data.article.Article;

public class BreakingDataArticle extends Article {
    private final Article dataArticle;
    private final long googleSentTime;

    public BreakingDataArticle(@NonNull Article dataArticle, long googleSentTime) {
        this.dataArticle = dataArticle;
        this.googleSentTime = googleSentTime;
    }

    @NonNull
    public Article getDataArticle() {
        return dataArticle;
    }

    @Override
    public void setId(String id) {

    }

    @Override
    public String getId() {
        // Concatenation, not addition: article id "42" with time 1000 gives "421000".
        return dataArticle.getId() + String.valueOf(googleSentTime);
    }

    public long getGoogleSentTime() {
        return googleSentTime;
    }
}
