/*
 * One recommended item: its URL, title, description, type and thumbnail, plus two Meta objects,
 * the response-wide one given through setMeta and its own. getRgid and getRid read these and
 * return empty strings when a Meta is absent. The linked Article is kept in a field and mirrored
 * in ArticleCache under the URL, so setUrl must come before setRiaArticle.
 */
package ru.belrolia.reader4.relap.models;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.relap.ArticleCache;

/**
 * Модель данных похожей статьи, полученных с сервера
 */
public class SimilarArticle implements Serializable {
    private static final long serialVersionUID = -5948177628688996114L;
    private RecommendationResponse.Meta commonMeta;
    Meta meta;
    private String url;
    private String title;
    private String description;
    private String type;
    private String thumbUrl;

    Article riaArticle;
    
    public RecommendationResponse.Meta getCommonMeta() {
        return commonMeta;
    }

    public String getDescription() {
        return description;
    }


    public String getImageUrl() {
        return thumbUrl;
    }

    public String getRgid() {
        return commonMeta != null ? commonMeta.getRgid() : "";
    }

    public Article getRiaArticle() {
        // A miss is not remembered: a null from the cache leads to a new lookup on the next call.
        if (riaArticle == null) {
            riaArticle = ArticleCache.get(url);
        }
        return riaArticle;
    }

    public String getRid() {
        return meta != null ? meta.getRid() : "";
    }

    public String getTitle() {
        return title;
    }

    public String getSimilarUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public boolean isAdvertisement() {
        // The match is case-insensitive, and a null type makes both this and isRecommended false.
        return "advertisement".equalsIgnoreCase(getType());
    }

    public boolean isRecommended() {
        return "recommendation".equalsIgnoreCase(getType());
    }

    public void setMeta(RecommendationResponse.Meta meta) {
        this.commonMeta = meta;
    }


    public void setRiaArticle(Article riaArticle) {
        this.riaArticle = riaArticle;
        ArticleCache.put(url, riaArticle);
    }

    public class Meta implements Serializable {
        private static final long serialVersionUID = -1112536414602017459L;
        private String rid;

        public String getRid() {
            return rid;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
