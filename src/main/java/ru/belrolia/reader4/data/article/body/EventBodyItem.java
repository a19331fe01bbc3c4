/*
 * Body item describing an event by title, start time and location, with a fixed display code. The
 * full constructor chains to the no-argument one, so both set the type string to the runtime class
 * name before any field is filled.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

public class EventBodyItem extends BaseBodyItem {

    private static final long serialVersionUID = 5902769534080440195L;
    private String mTitle;
    /**
     * Left at 0 by the no-argument constructor.
     */
    private long mStartAt;
    private LocItem mLocation;

    /**
     * Compares the base item first, then start time, title and location; two null titles or two
     * null locations count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        EventBodyItem that = (EventBodyItem) o;
        return mStartAt == that.mStartAt &&
                Objects.equals(mTitle, that.mTitle) &&
                Objects.equals(mLocation, that.mLocation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mTitle, mStartAt, mLocation);
    }

    public EventBodyItem() {
        mType = getClass().getSimpleName();
    }

    public EventBodyItem(String pTitle, long pStartAt, LocItem pLocation) {
        this();
        mTitle = pTitle;
        mStartAt = pStartAt;
        mLocation = pLocation;
    }

    @Override
    public int getIntType() {
        return 300;
    }

    public LocItem getLocation() {
        return mLocation;
    }

    public long getStartAt() {
        return mStartAt;
    }

    public String getTitle() {
        return mTitle;
    }

}
