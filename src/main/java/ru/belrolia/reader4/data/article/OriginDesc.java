package ru.belrolia.reader4.data.article;

import java.io.Serializable;

/**
 * Where an article was taken from: the "origin" object of the article data.
 */
public class OriginDesc implements Serializable {

    private final String mTitle;
    private final String mUrl;

    public OriginDesc(String title, String url) {
        mTitle = title;
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }
}
