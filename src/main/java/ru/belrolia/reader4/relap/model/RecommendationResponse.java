/*
 * Response body holding a shared meta and the list of recommended articles. prepareCommonMeta
 * returns false when either is missing or the list is empty. Otherwise it copies the shared meta
 * into every article's common meta, which changes each article's hashCode.
 */
package ru.belrolia.reader4.relap.model;

import java.util.ArrayList;

import ru.belrolia.reader4.relap.models.BaseApiResponse;

public class RecommendationResponse extends BaseApiResponse {
    private static final long serialVersionUID = 7899843100411832775L;
    private Meta meta;
    private ArrayList<SimilarArticle> recs;


    public boolean prepareCommonMeta() {
        if (meta == null)
            return false;
        if (recs == null)
            return false;
        if (recs.isEmpty())
            return false;

        for (SimilarArticle article : recs) {
            article.setMeta(meta);
        }
        return true;
    }

    public Meta getMeta() {
        return meta;
    }

    public ArrayList<SimilarArticle> getRecs() {
        return recs;
    }
}
