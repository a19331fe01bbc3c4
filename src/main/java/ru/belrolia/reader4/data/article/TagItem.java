package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.Objects;

/**
 * A tag (list) an article belongs to, as the tags of an article body and deep links name it.
 */
public class TagItem implements Serializable {

    private final String issuer;
    private final String id;
    private final String title;
    private final String tagUrl;
    private final String urlref = null;

    public TagItem(String issuer, String id, String title, String tagUrl) {
        this.issuer = issuer;
        this.id = id;
        this.title = title;
        this.tagUrl = tagUrl;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    /**
     * The page the tag was opened from; none is known here, so null.
     */
    public String getUrlref() {
        return urlref;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TagItem tagItem = (TagItem) o;
        return Objects.equals(issuer, tagItem.issuer) && Objects.equals(id, tagItem.id)
                && Objects.equals(title, tagItem.title) && Objects.equals(tagUrl, tagItem.tagUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(issuer, id, title, tagUrl);
    }

    @Override
    public String toString() {
        return "TagItem{issuer='" + issuer + "', id='" + id + "', title='" + title + "'}";
    }
}
