/*
 * Base body item for external embeds: a URL, a subtype string and poster image data, namely URL,
 * width, height and pointer type, which are filled through the PosterItem setters. The display
 * code is worked out from the subtype on the first call and cached. Equality and hashing take in
 * the base item plus the URL, subtype and poster fields, but leave out the cached code and
 * mAverageColor.
 */
package ru.belrolia.reader4.data.article.body;

import com.PosterItem;

import java.util.Objects;

/*
 * All types have subtypes and make base the same
 * fields mUrl, mPosterHeight, mPosterWidth, mPosterUrl
 * */
public class ExternalBaseBodyItem extends BaseBodyItem implements PosterItem {

    /**
     * It is static, so subclasses also get "ExternalBaseBodyItem" as their type string, unlike
     * items that use getClass().getSimpleName().
     */
    private static final String TAG = ExternalBaseBodyItem.class.getSimpleName();
    public String mAverageColor = null;
    /**
     * 0 means not computed yet; any other value is the cached code.
     */
    private int mLastIntType = 0;
    protected String mUrl;
    protected String mSubType;
    protected String mPosterUrl;
    protected int mPosterWidth;
    protected int mPosterHeight;
    protected int mPosterPointerType = 0;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ExternalBaseBodyItem that = (ExternalBaseBodyItem) o;
        return mPosterWidth == that.mPosterWidth &&
                mPosterHeight == that.mPosterHeight &&
                mPosterPointerType == that.mPosterPointerType &&
                Objects.equals(mUrl, that.mUrl) &&
                Objects.equals(mSubType, that.mSubType) &&
                Objects.equals(mPosterUrl, that.mPosterUrl);
    }

    /**
     * "facebook" in any case gives 140; anything else, including a null subtype, gives 40. After
     * the first call the cached value is returned as is, so a later setSubType no longer changes
     * it. For example, subtype "Facebook" followed by setSubType("youtube") still yields 140.
     */
    @Override
    public int getIntType() {
        // CHECKSTYLE.SUPPRESS: MISSING_DEFAULT_CASE|MISSING_IF_BLOCK_IN_FUNC|NEED_BRACES|NO_EMPTY_LINE_BEFORE|NO_IF_BLOCK
        if (mLastIntType == 0) {

            if ("facebook".equalsIgnoreCase(mSubType)) {
                mLastIntType = 140;
            } else {
                mLastIntType = 40;
            }
        }
        return mLastIntType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mUrl, mSubType, mPosterUrl, mPosterWidth, mPosterHeight, mPosterPointerType);
    }

    public int getPosterHeight() {
        return mPosterHeight;
    }

    public int getPosterPointerType() {
        return mPosterPointerType;
    }

    public String getPosterUrl() {
        return mPosterUrl;
    }

    public int getPosterWidth() {
        return mPosterWidth;
    }

    public String getSubType() {
        return mSubType;
    }

    public String getUrl() {
        return mUrl;
    }

    public ExternalBaseBodyItem() {
        mType = TAG;
    }

    @Override
    public void setPosterHeight(int pPosterHeight) {
        mPosterHeight = pPosterHeight;
    }

    @Override
    public void setPosterPointerType(int pPosterPointerType) {
        mPosterPointerType = pPosterPointerType;
    }

    @Override
    public void setPosterUrl(String pUrl) {
        mPosterUrl = pUrl;
    }

    @Override
    public void setPosterWidth(int pPosterWidth) {
        mPosterWidth = pPosterWidth;
    }

    public void setSubType(String pSubType) {
        mSubType = pSubType;
    }

    public void setUrl(String pUrl) {
        mUrl = pUrl;
    }

}
