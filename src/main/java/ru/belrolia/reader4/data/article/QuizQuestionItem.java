/*
 * Serializable value for one quiz question: its id, text, type string, answer list, complete
 * answer text, background image URL and cover media. It is built in one step by the seven-argument
 * constructor, or left empty by the no-argument one. It has no setters, and it compares and hashes
 * on all seven fields.
 */
package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Being Serializable, it can only be written out if any non-null AnswerItem or Media it holds is
 * serializable as well; otherwise writing fails.
 */
public class QuizQuestionItem implements Serializable {

    private Media mCover;
    private String mType;
    private String mId;
    private String mText;
    private String mCompleteAnswer;
    private String mBgImageUrl;
    private ArrayList<AnswerItem> mAnswers;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QuizQuestionItem that = (QuizQuestionItem) o;
        return Objects.equals(mId, that.mId) &&
                Objects.equals(mText, that.mText) &&
                Objects.equals(mType, that.mType) &&
                Objects.equals(mAnswers, that.mAnswers) &&
                Objects.equals(mCompleteAnswer, that.mCompleteAnswer) &&
                Objects.equals(mBgImageUrl, that.mBgImageUrl) &&
                Objects.equals(mCover, that.mCover);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mText, mType, mAnswers, mCompleteAnswer, mBgImageUrl, mCover);
    }

    public QuizQuestionItem() {

    }

    /**
     * The answers list is kept by reference, so edits to that list after construction change this
     * object's equals and hashCode.
     */
    public QuizQuestionItem(String pId, String pText, String pType, ArrayList<AnswerItem> pAnswers, String pCompleteAnswer, String pBgImageUrl, Media pCover) {
        mId = pId;
        mText = pText;
        mType = pType;
        mAnswers = pAnswers;
        mCompleteAnswer = pCompleteAnswer;
        mBgImageUrl = pBgImageUrl;
        mCover = pCover;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this question.
     */
    public ArrayList<AnswerItem> getAnswers() {
        return mAnswers;
    }

    public String getBgImageUrl() {
        return mBgImageUrl;
    }

    public String getCompleteAnswer() {
        return mCompleteAnswer;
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

    public String getType() {
        return mType;
    }

}
