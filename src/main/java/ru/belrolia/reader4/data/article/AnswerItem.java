/*
 * Serializable answer option with an id, text, a flag for whether it is the right answer, an
 * annotation and a cover Media; the no-argument constructor leaves all of these null or false.
 */
package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.Objects;

public class AnswerItem implements Serializable {
    private String mId;
    private String mText;
    private boolean mIsRight;
    private String mAnnotation;
    private Media mCover;

    public AnswerItem() {
    }

    public AnswerItem(String id, String text, boolean isRight, String annotation, Media cover) {
        mId = id;
        mText = text;
        mIsRight = isRight;
        mAnnotation = annotation;
        mCover = cover;
    }

    public String getAnnotation() {
        return mAnnotation;
    }

    public Media getCover() {
        return mCover;
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public boolean isRight() {
        return mIsRight;
    }

    /**
     * Equality covers all five fields, comparing the flag directly and the rest with null-tolerant
     * Objects.equals; hashCode uses the same fields, so equal items hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final AnswerItem that = (AnswerItem) o;
        return mIsRight == that.mIsRight &&
                Objects.equals(mId, that.mId) &&
                Objects.equals(mText, that.mText) &&
                Objects.equals(mAnnotation, that.mAnnotation) &&
                Objects.equals(mCover, that.mCover);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mText, mIsRight, mAnnotation, mCover);
    }

}
