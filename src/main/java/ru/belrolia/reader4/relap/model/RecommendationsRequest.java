package ru.belrolia.reader4.relap.model;

/**
 * A request for recommendations to an article's url: how many, how many ad blocks among them and
 * the picture shape (RelapTypeImage).
 */
public class RecommendationsRequest {
    final int limit;
    final int advBlocksCount;
    final String illustrationType;
    final String url;

    public RecommendationsRequest(int limit, int advBlocksCount, String illustrationType, String url) {
        this.limit = limit;
        this.advBlocksCount = advBlocksCount;
        this.illustrationType = illustrationType;
        this.url = url;
    }
}
