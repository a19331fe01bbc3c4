/*
 * Represents a heading item in an article body that carries a URL and an article id beside a fixed
 * default title. The two-argument constructor marks the item as filled, while the no-argument one
 * leaves isFilled false until setFilled is called.
 */
package ru.belrolia.reader4.data.article.body;

public class RelapTitleItem extends BaseBodyItem {
    private String mTitle;
    private String mUrl;
    private String mArticleId;
    private boolean isFilled;
    private final static String TAG = RelapTitleItem.class.getSimpleName();

    public RelapTitleItem(String tagArticleId, String url) {
        this();
        this.mUrl = url;
        this.mArticleId = tagArticleId;
        setFilled(true);
    }

    public RelapTitleItem() {
        super();
        this.mType = TAG;
        // Every instance starts with this same title, and no setter changes it.
        this.mTitle = "Популярные статьи";
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public boolean isFilled() {
        return isFilled;
    }

    public void setFilled(boolean filled) {
        isFilled = filled;
    }

    @Override
    public int getIntType() {
        return 200;
    }

    /**
     * Only the title is compared, and instanceof lets subclasses match, so items with different
     * URLs, article ids or filled state are equal; hashCode uses the title alone to stay
     * consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RelapTitleItem)) return false;
        final RelapTitleItem that = (RelapTitleItem) o;
        return mTitle != null ? mTitle.equals(that.mTitle) : that.mTitle == null;
    }

    @Override
    public int hashCode() {
        return mTitle != null ? mTitle.hashCode() : 0;
    }
}
