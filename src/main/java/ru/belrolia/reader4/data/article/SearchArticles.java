package ru.belrolia.reader4.data.article;

/**
 * The articles found by a search, with the query that found them.
 */
public class SearchArticles extends Articles {
    private String query;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
