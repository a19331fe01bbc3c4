package ru.belrolia.reader4.data.article.body;

import ru.belrolia.reader4.relap.model.SimilarArticle;

/**
 * An advertised article of the recommendations block at the end of an article body.
 */
public class RelapAdsItem extends BaseSimilarRelapItem {

    public RelapAdsItem(SimilarArticle similarArticle) {
        super(similarArticle);
        mType = getClass().getSimpleName();
    }

    @Override
    public int getIntType() {
        return 210;
    }
}
