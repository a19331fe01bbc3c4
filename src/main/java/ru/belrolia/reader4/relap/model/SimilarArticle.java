/*
 * One recommended or advertised item. Its own meta supplies the entity id and rid, and the common
 * meta, shared by all articles of a response, supplies the rgid. equals and hashCode cover all
 * nine fields, including the parent URL, parent id and common meta set after parsing, so an
 * article's hash changes as those are filled in.
 */
package ru.belrolia.reader4.relap.model;

import java.io.Serializable;

public class SimilarArticle implements Serializable {
    private static final long serialVersionUID = -5865945045128347458L;
    private String type;
    private String title;
    private String description;
    private String thumbUrl;
    private String url;
    private String parentUrl;
    private String parentArticleId;
    private Meta commonMeta;
    private Meta meta;

    /**
     * Null when the article has no meta of its own.
     */
    public String getArticleId() {
        return meta == null ? null : meta.getEntityId();
    }

    /**
     * Falls back to an empty string rather than null when no common meta has been set, so event
     * requests can still be built.
     */
    public String getRgid() {
        return commonMeta != null ? commonMeta.getRgid() : "";
    }

    public String getRid() {
        return meta != null ? meta.getRid() : "";
    }

    /**
     * Standard combination with a multiplier of 31, where null fields count as 0 and int overflow
     * wraps. Example: with only type set, the result is type.hashCode() × 31^8. RelapWrap uses
     * this value as a map key, so it must be read after setParentUrl, setParentArticleId and
     * setMeta.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (thumbUrl != null ? thumbUrl.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (parentUrl != null ? parentUrl.hashCode() : 0);
        result = 31 * result + (parentArticleId != null ? parentArticleId.hashCode() : 0);
        result = 31 * result + (commonMeta != null ? commonMeta.hashCode() : 0);
        result = 31 * result + (meta != null ? meta.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimilarArticle that = (SimilarArticle) o;

        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (thumbUrl != null ? !thumbUrl.equals(that.thumbUrl) : that.thumbUrl != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (parentUrl != null ? !parentUrl.equals(that.parentUrl) : that.parentUrl != null)
            return false;
        if (parentArticleId != null ? !parentArticleId.equals(that.parentArticleId) : that.parentArticleId != null)
            return false;
        if (commonMeta != null ? !commonMeta.equals(that.commonMeta) : that.commonMeta != null)
            return false;
        return meta != null ? meta.equals(that.meta) : that.meta == null;

    }

    /**
     * The constant is the receiver, so a null type yields false instead of throwing; case is
     * ignored.
     */
    public boolean isAdvertisement() {
        return "advertisement".equalsIgnoreCase(getType());
    }

    public boolean isRecommended() {
        return "recommendation".equalsIgnoreCase(getType());
    }

    public Meta getCommonMeta() {
        return commonMeta;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return thumbUrl;
    }

    public String getParentArticleId() {
        return parentArticleId;
    }

    public String getParentUrl() {
        return parentUrl;
    }

    public String getSimilarUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Fills commonMeta, not the article's own meta; prepareCommonMeta calls it with the
     * response-wide meta.
     */
    public void setMeta(Meta commonMeta) {
        this.commonMeta = commonMeta;
    }

    public void setParentArticleId(String parentArticleId) {
        this.parentArticleId = parentArticleId;
    }

    public void setParentUrl(String parentUrl) {
        this.parentUrl = parentUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
