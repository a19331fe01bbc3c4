/*
 * Serializable recommendation reply: a shared Meta holding rgid and count, plus the list of
 * similar articles.
 */
package ru.belrolia.reader4.relap.models;

import java.io.Serializable;
import java.util.List;

/**
 * Ответ сервера по рекомендациям похожих статей
 */
public class RecommendationResponse extends BaseApiResponse implements Serializable {
    private static final long serialVersionUID = 1137265296964515813L;
    private Meta meta;
    private List<SimilarArticle> recs;

    /**
     * A non-static inner class, so each Meta references its enclosing response, and serializing a
     * Meta writes that response too.
     */
    public class Meta implements Serializable {
        private static final long serialVersionUID = -3737844362645591436L;
        private String rgid;
        private int count;

        public int getCount() {
            return count;
        }

        public String getRgid() {
            return rgid;
        }
    }

    public Meta getMeta() {
        return meta;
    }

    public List<SimilarArticle> getRecs() {
        return recs;
    }
}
