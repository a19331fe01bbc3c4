/*
 * Carries a published-at time and a label for a separator item between body entries, with the view
 * code 180.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

public class SeparatorItem extends BaseBodyItem {
    private long mPublishedAt;
    private String mLabel;
    private static final String TAG = SeparatorItem.class.getSimpleName();

    /**
     * Chaining to this() first sets mType to the class's simple name, then the time and label are
     * stored as given.
     */
    public SeparatorItem(long t, String label) {
        this();
        mPublishedAt = t;
        mLabel = label;
    }

    public SeparatorItem() {
        super();
        mType = TAG;
    }

    @Override
    public int getIntType() {
        return 180;
    }

    public long getPublishedAt() {
        return mPublishedAt;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Equal only for the same class with equal superclass state, the same time and the same label,
     * where two null labels match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SeparatorItem that = (SeparatorItem) o;
        return mPublishedAt == that.mPublishedAt &&
                Objects.equals(mLabel, that.mLabel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mPublishedAt, mLabel);
    }
}
