package ru.belrolia.reader4.data;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IArticle;

/**
 * The articles of the feed kept in memory, with the hash of the JSON they came from.
 */
public class TempArticlesCache {

    private final ArrayList<IArticle> articles = new ArrayList<>();
    private int hash;

    public ArrayList<IArticle> getArticles() {
        return articles;
    }

    public int getHash() {
        return hash;
    }

    public void setHash(int hash) {
        this.hash = hash;
    }
}
