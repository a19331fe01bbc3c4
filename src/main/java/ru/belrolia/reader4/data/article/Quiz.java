/*
 * Body item holding a quiz: an id, a title, cover media, the list of questions and a list of
 * result strings. Equality and hashing combine the base item's own comparison with all five quiz
 * fields. The lists are compared element by element through ArrayList.equals.
 */
package ru.belrolia.reader4.data.article;

import java.util.ArrayList;
import java.util.Objects;

import ru.belrolia.reader4.data.article.body.BaseBodyItem;

public class Quiz extends BaseBodyItem {

    private Media mCover;
    private String mTitle;
    private String mId;
    private ArrayList<QuizQuestionItem> mQuestions;
    private ArrayList<String> mTotalResults;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Quiz quiz = (Quiz) o;
        return Objects.equals(mId, quiz.mId) &&
                Objects.equals(mTitle, quiz.mTitle) &&
                Objects.equals(mCover, quiz.mCover) &&
                Objects.equals(mQuestions, quiz.mQuestions) &&
                Objects.equals(mTotalResults, quiz.mTotalResults);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mId, mTitle, mCover, mQuestions, mTotalResults);
    }

    /**
     * Only sets the type string, so every quiz field stays null.
     */
    public Quiz() {
        mType = "quiz";
    }

    /**
     * The lists are stored as given, not copied, so later changes the caller makes to them show
     * through the getters and alter equals and hashCode.
     */
    public Quiz(String pId, String pTitle, Media pCover, ArrayList<QuizQuestionItem> pQuestions, ArrayList<String> pTotalResults) {
        mId = pId;
        mTitle = pTitle;
        mCover = pCover;
        mQuestions = pQuestions;
        mTotalResults = pTotalResults;
    }

    public Media getCover() {
        return mCover;
    }

    public String getId() {
        return mId;
    }

    /**
     * Returns a fixed code for this item kind, whatever mType holds.
     */
    @Override
    public int getIntType() {
        return 95;
    }

    public ArrayList<QuizQuestionItem> getQuestions() {
        return mQuestions;
    }

    public String getTitle() {
        return mTitle;
    }

    public ArrayList<String> getTotalResults() {
        return mTotalResults;
    }

    @Override
    public String getType() {
        return mType;
    }

}
