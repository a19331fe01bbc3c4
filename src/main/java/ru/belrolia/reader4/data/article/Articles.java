/*
 * Holds one page of articles as read from JSON, with its update stamps and a flag saying whether
 * more items exist. Three more fields, resultMode, feedId and isAllowingNextLoading, have no JSON
 * annotations and are filled through setters. equals and hashCode cover all seven fields, so two
 * pages are equal only when every Article in them matches in the same order.
 */
package ru.belrolia.reader4.data.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Articles implements Serializable {

    /**
     * Java serialization checks this value when reading a stream back; changing it makes streams
     * written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 5984383325619735450L;
    @Expose
    @SerializedName("updated")
    private String updated;
    @Expose
    @SerializedName("updated_ut")
    private String updatedUt;
    @Expose
    @SerializedName("has_more_items")
    private boolean hasMoreItems;
    @Expose
    @SerializedName("articles")
    private ArrayList<Article> articles = new ArrayList<>();

    /**
     * An int defaulting to 0 until setResultMode is called; it takes part in equals and hashCode
     * like the JSON fields.
     */
    private int resultMode;
    private String feedId;
    private boolean isAllowingNextLoading;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public boolean isHasMoreItems() {
        return hasMoreItems;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void setResultMode(int resultMode) {
        this.resultMode = resultMode;
    }

    public int getResultMode() {
        return resultMode;
    }

    public void setAllowingNextLoading(boolean allowingNextLoading) {
        isAllowingNextLoading = allowingNextLoading;
    }

    public boolean isAllowingNextLoading() {
        return isAllowingNextLoading;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getUpdatedUt() {
        return updatedUt;
    }

    public void setUpdatedUt(String updatedUt) {
        this.updatedUt = updatedUt;
    }

    public ArrayList<Article> getArticles() {
        // Returns the live list, so adding or removing articles through it changes this page's
        // equals and hashCode.
        return articles;
    }

    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, unlike Article and BatchResult, so an instance of a subclass of
        // Articles passes this check.
        if (!(o instanceof Articles)) return false;

        Articles articles1 = (Articles) o;

        if (isAllowingNextLoading != articles1.isAllowingNextLoading) return false;
        if (resultMode != articles1.resultMode) return false;
        if (hasMoreItems != articles1.hasMoreItems) return false;
        if (feedId != null ? !feedId.equals(articles1.feedId) : articles1.feedId != null)
            return false;
        if (updated != null ? !updated.equals(articles1.updated) : articles1.updated != null)
            return false;
        if (updatedUt != null ? !updatedUt.equals(articles1.updatedUt) : articles1.updatedUt != null)
            return false;
        // ArrayList.equals calls Article.equals pairwise in order, so the same articles in a
        // different order make the pages unequal.
        return articles != null ? articles.equals(articles1.articles) : articles1.articles == null;

    }

    @Override
    public int hashCode() {
        // Starts from feedId and hashes in a different order from the checks in equals, but over
        // the same seven fields, which keeps equal pages at equal hashes.
        int result = feedId != null ? feedId.hashCode() : 0;
        result = 31 * result + (isAllowingNextLoading ? 1 : 0);
        result = 31 * result + resultMode;
        result = 31 * result + (updated != null ? updated.hashCode() : 0);
        result = 31 * result + (updatedUt != null ? updatedUt.hashCode() : 0);
        result = 31 * result + (hasMoreItems ? 1 : 0);
        result = 31 * result + (articles != null ? articles.hashCode() : 0);
        return result;
    }
}
