/*
 * Holds a list of Article objects in one public field.
 */
package ru.belrolia.reader4.ui.helper;

import java.util.List;

import ru.belrolia.reader4.data.article.Article;

public class ArticlesResponse {
    public List<Article> articles;
}
