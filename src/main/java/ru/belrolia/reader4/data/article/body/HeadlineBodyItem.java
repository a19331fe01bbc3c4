/*
 * The headline row of view type 330, holding the title and an optional cover media, both final and
 * set once in the constructor.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

import ru.belrolia.reader4.data.article.Media;

/**
 * The headline at the top of an article body, with its cover when it has one.
 */
public class HeadlineBodyItem extends BaseBodyItem {

    private final String mTitle;
    private final Media mCover;

    public HeadlineBodyItem(String title, Media cover) {
        mType = getClass().getSimpleName();
        mTitle = title;
        // cover may be null; Objects.equals and Objects.hash treat two null covers as equal.
        mCover = cover;
    }

    public String getTitle() {
        return mTitle;
    }

    public Media getCover() {
        return mCover;
    }

    @Override
    public int getIntType() {
        return 330;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Class and type are checked first, then title and cover must both match.
        if (!super.equals(o)) return false;
        HeadlineBodyItem that = (HeadlineBodyItem) o;
        return Objects.equals(mTitle, that.mTitle) && Objects.equals(mCover, that.mCover);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mTitle, mCover);
    }
}
