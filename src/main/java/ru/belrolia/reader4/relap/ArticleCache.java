package ru.belrolia.reader4.relap;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader4.relap.model.SimilarArticle;

/**
 * The similar articles received for the article being built; each new older-version Article
 * takes a copy of them.
 */
public final class ArticleCache {
    private static final ArrayList<SimilarArticle> similarArticles = new ArrayList<>();

    private ArticleCache() {
    }

    public static synchronized List<SimilarArticle> getSimilarArticles() {
        return similarArticles;
    }
}
