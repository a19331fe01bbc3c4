/*
 * General content block of an article body: raw HTML, attached media, quote text, embed and data
 * URLs, post references, and picture width and height. Its display code comes from the base class,
 * and the embed code 40 is refined by subtype into codes for particular providers, with Facebook
 * split further by URL. Equality and hashing cover the same thirteen fields of this class, so the
 * two stay consistent.
 */
package ru.belrolia.reader4.data.article.body;

import android.text.TextUtils;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.Media;

public class BodyItem extends BaseBodyItem {

    private String mHtml;
    private ArrayList<Media> mMedias;
    private String mPlaceholder;
    private String mArticleId;
    private String mSubtype;
    private String mUrl;
    /**
     * These are plain ints, so an item whose dimensions were never filled carries 0 for both.
     */
    private int mWidth;
    private int mHeight;
    private String mQuote;
    private String mPostId;
    private String mPostUrl;
    private String mDataUrl;
    private String mMediaUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BodyItem item = (BodyItem) o;

        if (mWidth != item.mWidth) return false;
        if (mHeight != item.mHeight) return false;
        // Each reference field is null-checked before comparing, so two items that both hold null
        // for a field match on it.
        if (mSubtype != null ? !mSubtype.equals(item.mSubtype) : item.mSubtype != null) return false;
        if (mHtml != null ? !mHtml.equals(item.mHtml) : item.mHtml != null) return false;
        if (mQuote != null ? !mQuote.equals(item.mQuote) : item.mQuote != null) return false;
        if (mArticleId != null ? !mArticleId.equals(item.mArticleId) : item.mArticleId != null)
            return false;
        if (mUrl != null ? !mUrl.equals(item.mUrl) : item.mUrl != null) return false;
        if (mPostId != null ? !mPostId.equals(item.mPostId) : item.mPostId != null) return false;
        if (mPostUrl != null ? !mPostUrl.equals(item.mPostUrl) : item.mPostUrl != null)
            return false;
        if (mDataUrl != null ? !mDataUrl.equals(item.mDataUrl) : item.mDataUrl != null)
            return false;
        if (mMediaUrl != null ? !mMediaUrl.equals(item.mMediaUrl) : item.mMediaUrl != null)
            return false;
        if (mPlaceholder != null ? !mPlaceholder.equals(item.mPlaceholder) : item.mPlaceholder != null)
            return false;
        return mMedias != null ? mMedias.equals(item.mMedias) : item.mMedias == null;
    }

    /**
     * Starts from the superclass code and changes it only when that code is 40; 0 and every other
     * code come back unchanged. Subtype matching ignores case, and a subtype outside the five
     * listed, or null, leaves 40 as it is. For example, subtype "YouTube" gives 70, while subtype
     * "vimeo" stays 40.
     */
    @Override
    public int getIntType() {
        int intType = super.getIntType();
        if ((intType == 0) || (intType == 40)) {
            // special iframe types
            if (intType == 40) {
                if ("twitter".equalsIgnoreCase(mSubtype)) {
                    intType = 50;
                } else if ("instagram".equalsIgnoreCase(mSubtype)) {
                    intType = 60;
                } else if ("youtube".equalsIgnoreCase(mSubtype)) {
                    intType = 70;
                } else if ("playbuzz".equalsIgnoreCase(mSubtype)) {
                    intType = 130;
                } else if ("facebook".equalsIgnoreCase(mSubtype)) {
                    // A Facebook embed whose URL contains "post.php" gets 150, for example a URL
                    // ending in "post.php?id=1". An empty, null or other URL gets 140.
                    if (!TextUtils.isEmpty(getUrl()) && getUrl().contains("post.php")) {
                        intType = 150;
                    } else {
                        intType = 140;
                    }
                }
            }
        }
        return intType;
    }

    /**
     * Starts from the subtype hash and folds in each further field multiplied by 31, using 0 for
     * null, so items equal under equals get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = mSubtype != null ? mSubtype.hashCode() : 0;
        result = 31 * result + (mHtml != null ? mHtml.hashCode() : 0);
        result = 31 * result + (mQuote != null ? mQuote.hashCode() : 0);
        result = 31 * result + (mArticleId != null ? mArticleId.hashCode() : 0);
        result = 31 * result + (mUrl != null ? mUrl.hashCode() : 0);
        result = 31 * result + mWidth;
        result = 31 * result + mHeight;
        result = 31 * result + (mPostId != null ? mPostId.hashCode() : 0);
        result = 31 * result + (mPostUrl != null ? mPostUrl.hashCode() : 0);
        result = 31 * result + (mDataUrl != null ? mDataUrl.hashCode() : 0);
        result = 31 * result + (mMediaUrl != null ? mMediaUrl.hashCode() : 0);
        result = 31 * result + (mPlaceholder != null ? mPlaceholder.hashCode() : 0);
        result = 31 * result + (mMedias != null ? mMedias.hashCode() : 0);
        return result;
    }

    /**
     * Return the identifier of the article this bodyItem belongs to
     * @return mArticleId
     */
    public String getArticleId() {
        return mArticleId;
    }

    public String getDataUrl() {
        return mDataUrl;
    }

    /**
     * Return Height of picture
     * @return mHeight
     */
    public int getHeight() {
        return mHeight;
    }

    public String getHtml() {
        return mHtml;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public ArrayList<Media> getMedias() {
        return mMedias;
    }

    public String getPlaceholder() {
        return mPlaceholder;
    }

    public String getPostId() {
        return mPostId;
    }

    public String getPostUrl() {
        return mPostUrl;
    }

    public String getQuote() {
        return mQuote;
    }

    public String getSubtype() {
        return mSubtype;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Return Width of picture
     * @return mWidth
     */
    public int getWidth() {
        return mWidth;
    }

    public void setHtml(String pHtml) {
        mHtml = pHtml;
    }

    /**
     * Stores the list as given, so later changes to it alter equals and hashCode.
     */
    public void setMedias(ArrayList<Media> pMedias) {
        mMedias = pMedias;
    }

    /**
     * Set the type of item
     * @param pType type of item
     */
    public void setType(String pType) {
        mType = pType;
    }
}
