/*
 * Wraps a single title string as an article body item with view code 170.
 */
package ru.belrolia.reader4.data.article.body;

public class TitleItem extends BaseBodyItem {
    private String mTitle;
    private static final String TAG = TitleItem.class.getSimpleName();

    public TitleItem(String title) {
        super();
        mType = TAG;
        mTitle = title;
    }

    /**
     * Leaves mTitle null; such items equal each other and all hash to 0.
     */
    public TitleItem() {
        super();
        mType = TAG;
    }


    public String getTitle() {
        return mTitle;
    }

    @Override
    public int getIntType() {
        return 170;
    }

    /**
     * Compares only the title, and instanceof lets subclasses match, so hashCode uses the title
     * alone to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TitleItem)) return false;
        final TitleItem that = (TitleItem) o;
        return mTitle != null ? mTitle.equals(that.mTitle) : that.mTitle == null;
    }

    @Override
    public int hashCode() {
        return mTitle != null ? mTitle.hashCode() : 0;
    }
}
