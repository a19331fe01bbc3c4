/*
 * Response shape holding a public list of articles, null until assigned.
 */
package ru.belrolia.reader4.relap.models;

import java.util.List;

import ru.belrolia.reader4.data.article.Article;

public class ArticlesResponse {
    public List<Article> articles;
}
