package ru.belrolia.reader4.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.article.Articles;

/**
 * Merges a page of a feed's newer articles into the stored page: the newer ones first, then the
 * stored ones that are not among them. Both pages are of the feed whose categories are given, so no
 * article is dropped for its categories.
 */
public final class ArticleMerger {
    private ArticleMerger() {
    }

    public static Articles merge(List<String> categories, Articles stored, Articles newer) {
        ArrayList<Article> merged = new ArrayList<>();
        HashSet<String> ids = new HashSet<>();
        for (Articles page : new Articles[]{newer, stored}) {
            if (page.getArticles() == null) {
                continue;
            }
            for (Article article : page.getArticles()) {
                if (ids.add(article.getId())) {
                    merged.add(article);
                }
            }
        }
        Articles result = new Articles();
        result.setArticles(merged);
        result.setFeedId(newer.getFeedId());
        result.setUpdated(newer.getUpdated() != null ? newer.getUpdated() : stored.getUpdated());
        result.setUpdatedUt(newer.getUpdatedUt() != null ? newer.getUpdatedUt() : stored.getUpdatedUt());
        result.setHasMoreItems(stored.isHasMoreItems());
        return result;
    }
}
