/*
 * Body item wrapping one SimilarArticle with two flags that mark it as the first or last entry of
 * a sequence. Equality and hashing include both flags and the wrapped article. So the same article
 * at a different position counts as a different item.
 */
package ru.belrolia.reader4.data.article.body;

import ru.belrolia.reader4.relap.model.SimilarArticle;

public class BaseSimilarRelapItem extends BaseBodyItem {

    private static final long serialVersionUID = 1589424041078563881L;

    /**
     * Final and set once in the constructor. equals and hashCode call methods on it, so a non-null
     * article is expected.
     */
    protected final SimilarArticle mSimilarArticle;
    protected boolean theLastOne;
    protected boolean theFirstOne;

    public BaseSimilarRelapItem(SimilarArticle pSimilarArticle) {
        mSimilarArticle = pSimilarArticle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BaseSimilarRelapItem that = (BaseSimilarRelapItem) o;

        if (theLastOne != that.theLastOne) return false;
        if (theFirstOne != that.theFirstOne) return false;
        return mSimilarArticle.equals(that.mSimilarArticle);
    }

    /**
     * Starts from the base hash, then folds in the article hash and each flag as 1 or 0,
     * multiplying by 31 at every step. These are the same fields that equals compares.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mSimilarArticle.hashCode();
        result = 31 * result + (theLastOne ? 1 : 0);
        result = 31 * result + (theFirstOne ? 1 : 0);
        return result;
    }

    public SimilarArticle getSimilarArticle() {
        return mSimilarArticle;
    }

    public boolean isTheFirstOne() {
        return theFirstOne;
    }

    public boolean isTheLastOne() {
        return theLastOne;
    }

    public void setTheFirstOne(boolean pTheFirstOne) {
        theFirstOne = pTheFirstOne;
    }

    public void setTheLastOne(boolean pTheLastOne) {
        theLastOne = pTheLastOne;
    }

}
