/*
 * Provides a spacer body item with view code 160 that records System.nanoTime() when it is
 * created.
 */
package ru.belrolia.reader4.data.article.body;

import ru.belrolia.reader4.data.article.IArticle;

public class SpaceItem extends BaseBodyItem implements IArticle {
    private long nanoTime;
    private final static String TAG = SpaceItem.class.getSimpleName();

    public SpaceItem() {
        super();
        mType = TAG;
        // This creation time makes separately created spacers compare unequal in practice, since
        // equals and hashCode both depend on it.
        nanoTime = System.nanoTime();
    }

    @Override
    public int getIntType() {
        return 160;
    }

    public long getNanoTime() {
        return nanoTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SpaceItem item = (SpaceItem) o;
        return nanoTime == item.nanoTime;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit nanoTime into an int by XORing its high and low halves, the same mixing
        // Long.hashCode uses.
        int result = super.hashCode();
        result = 31 * result + (int) (nanoTime ^ (nanoTime >>> 32));
        return result;
    }
}
