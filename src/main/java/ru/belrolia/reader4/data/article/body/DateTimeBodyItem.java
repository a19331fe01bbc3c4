/*
 * Body item holding a Unix time and a display code chosen by the caller. An optional Publisher can
 * be attached later through its setter. Equality and hashing include the base item, the time, the
 * code and the publisher.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

import ru.belrolia.reader4.data.article.Publisher;

public class DateTimeBodyItem extends BaseBodyItem {

    private long mUnixTime;
    private int mIntType;
    private Publisher publisher = null;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DateTimeBodyItem that = (DateTimeBodyItem) o;
        return mUnixTime == that.mUnixTime &&
                mIntType == that.mIntType &&
                Objects.equals(publisher, that.publisher);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mUnixTime, publisher, mIntType);
    }

    public DateTimeBodyItem() {
        // getClass() gives the runtime class, so an instance of a subclass gets its own simple
        // name as the type string.
        mType = getClass().getSimpleName();
    }

    public DateTimeBodyItem(long pUnixTime, int pIntType) {
        mType = getClass().getSimpleName();
        mUnixTime = pUnixTime;
        mIntType = pIntType;
    }

    /**
     * Returns the code passed to the constructor; the no-argument constructor leaves it at 0.
     */
    @Override
    public int getIntType() {
        return mIntType;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public long getUnixTime() {
        return mUnixTime;
    }

    public void setPublisher(Publisher pPublisher) {
        publisher = pPublisher;
    }

}
