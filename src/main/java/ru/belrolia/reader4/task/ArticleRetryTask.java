package ru.belrolia.reader4.task;

import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.event.Event11;
import ru.belrolia.reader4.util.ArticleFetcher;
import ru.belrolia.reader4.util.ThreadHelper;

/**
 * Looks the article up again and posts what it found (or null) as Event11.
 */
public class ArticleRetryTask implements ThreadHelper.Task<Article> {
    private final String articleId;

    public ArticleRetryTask(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public Article run() {
        return new ArticleFetcher(articleId).getArticle();
    }

    @Override
    public void onResult(ThreadHelper.ThreadStatus status, Article article) {
        new Event11(article).post();
    }
}
