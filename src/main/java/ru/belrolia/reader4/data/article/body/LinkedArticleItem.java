/*
 * Keeps the id, issuer, title and url of another article plus two display flags, shown as view
 * type 20. An item is filled from an ArticleShort, by copying another link, or through the
 * setters. The getLinkedArticle* getters return the same fields as getId, getIssuer and getTitle.
 * Equality and hash cover the type and all six fields, so two links that differ only in a flag are
 * not equal.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

import ru.belrolia.reader4.data.article.ArticleShort;

/**
 * A link to another article (in a body, a deep link or a recommendation): its id, issuer, title
 * and url, which the getLinkedArticle* getters give to the screen that opens it.
 */
public class LinkedArticleItem extends BaseBodyItem {

    protected String mId;
    protected String mIssuer;
    protected String mTitle;
    protected String mUrl;
    protected boolean mIsShowReadAlso;
    protected boolean mIsShowTopMargin;

    public LinkedArticleItem() {
        // getClass gives the runtime class, so a subclass instance gets its own simple name as
        // type, such as "ArticlePhotobookItem", which BaseBodyItem.equals then compares.
        mType = getClass().getSimpleName();
    }

    public LinkedArticleItem(ArticleShort article) {
        // Runs the no-argument constructor first so the type is set; article must not be null, and
        // both flags stay false.
        this();
        mId = article.getId();
        mIssuer = article.getIssuer();
        mTitle = article.getTitle();
        mUrl = article.getUrl();
    }

    /**
     * A copy of the link with its flags.
     */
    public LinkedArticleItem(LinkedArticleItem item) {
        // Unlike the ArticleShort constructor, this one also carries over the read-also and
        // top-margin flags.
        this();
        mId = item.mId;
        mIssuer = item.mIssuer;
        mTitle = item.mTitle;
        mUrl = item.mUrl;
        mIsShowReadAlso = item.mIsShowReadAlso;
        mIsShowTopMargin = item.mIsShowTopMargin;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getIssuer() {
        return mIssuer;
    }

    public void setIssuer(String issuer) {
        mIssuer = issuer;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getLinkedArticleId() {
        return mId;
    }

    public String getLinkedArticleIssuer() {
        return mIssuer;
    }

    public String getLinkedArticleTitle() {
        return mTitle;
    }

    /**
     * Whether the link is shown with a "read also" label.
     */
    public boolean isShowReadAlso() {
        return mIsShowReadAlso;
    }

    public boolean isShowTopMargin() {
        return mIsShowTopMargin;
    }

    public void setShowReadAlso(boolean isShowReadAlso) {
        mIsShowReadAlso = isShowReadAlso;
    }

    public void setShowTopMargin(boolean isShowTopMargin) {
        mIsShowTopMargin = isShowTopMargin;
    }

    @Override
    public int getIntType() {
        return 20;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        LinkedArticleItem that = (LinkedArticleItem) o;
        // Flags compare as primitives and the four strings through Objects.equals, so a null field
        // equals only a null field.
        return mIsShowReadAlso == that.mIsShowReadAlso && mIsShowTopMargin == that.mIsShowTopMargin
                && Objects.equals(mId, that.mId) && Objects.equals(mIssuer, that.mIssuer)
                && Objects.equals(mTitle, that.mTitle) && Objects.equals(mUrl, that.mUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mId, mIssuer, mTitle, mUrl, mIsShowReadAlso, mIsShowTopMargin);
    }
}
