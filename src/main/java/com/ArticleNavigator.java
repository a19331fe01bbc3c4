package com;

import java.util.ArrayList;

/**
 * The articles opened one from another in the single-article screen, for going back through them.
 * An article pushed again (for example once its load ended) replaces its entry at the top.
 */
public final class ArticleNavigator {
    private static final ArticleNavigator INSTANCE = new ArticleNavigator();

    private final ArrayList<Entry> entries = new ArrayList<>();

    public static ArticleNavigator getInstance() {
        return INSTANCE;
    }

    public synchronized void pushArticle(String articleId, String issuer, String url, int scrollPosition,
                                         boolean isArticleLoaded, int articleSource) {
        if (!entries.isEmpty() && entries.get(entries.size() - 1).articleId.equals(articleId)) {
            entries.remove(entries.size() - 1);
        }
        entries.add(new Entry(articleId, issuer, url, scrollPosition, isArticleLoaded, articleSource));
    }

    public synchronized void removeCurrent() {
        if (!entries.isEmpty()) {
            entries.remove(entries.size() - 1);
        }
    }

    /**
     * The entry on top once the current one was removed, or null when there is none.
     */
    public synchronized Entry getPrevious() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    public static final class Entry {
        public final String articleId;
        public final String issuer;
        public final String url;
        public final int scrollPosition;
        public final boolean isArticleLoaded;
        public final int articleSource;

        Entry(String articleId, String issuer, String url, int scrollPosition, boolean isArticleLoaded,
              int articleSource) {
            this.articleId = articleId;
            this.issuer = issuer;
            this.url = url;
            this.scrollPosition = scrollPosition;
            this.isArticleLoaded = isArticleLoaded;
            this.articleSource = articleSource;
        }
    }
}
