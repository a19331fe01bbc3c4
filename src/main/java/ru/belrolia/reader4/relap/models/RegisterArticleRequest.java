/*
 * Body for RelapApi.hitrArticle: an event type and URL plus rgid and rid, all fixed at
 * construction.
 */
package ru.belrolia.reader4.relap.models;

/**
 * Данные запроса регистрации статьи в Relap
 */
public class RegisterArticleRequest {
    private String rgid;
    private String type;
    private String url;
    private String rid;

    /**
     * The parameter order is type, url, rgid, rid, unlike the field order; all four are strings,
     * so a swap still compiles.
     */
    public RegisterArticleRequest(String type, String url, String rgid, String rid) {
        this.rgid = rgid;
        this.rid = rid;
        this.type = type;
        this.url = url;
    }

    public String getRgid() {
        return rgid;
    }

    public String getRid() {
        return rid;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

}
