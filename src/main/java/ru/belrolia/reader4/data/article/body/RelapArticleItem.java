package ru.belrolia.reader4.data.article.body;

import ru.belrolia.reader4.relap.model.SimilarArticle;

/**
 * A recommended article of the recommendations block at the end of an article body.
 */
public class RelapArticleItem extends BaseSimilarRelapItem {

    public RelapArticleItem(SimilarArticle similarArticle) {
        super(similarArticle);
        mType = getClass().getSimpleName();
    }

    @Override
    public int getIntType() {
        return 220;
    }
}
