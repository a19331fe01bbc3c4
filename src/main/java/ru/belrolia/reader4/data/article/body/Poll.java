/*
 * Models a poll embedded in an article body: its identity, title, issuer, image URLs and a list of
 * answers whose votes are summed on demand. The no-argument constructor tags the item with the
 * type name "Poll" through the inherited mType, while the seven-argument one only copies its
 * arguments. getIntType supplies the fixed code 280 that sets polls apart from other body items,
 * and equals and hashCode use the same set of fields.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.ArrayList;
import java.util.Objects;

public class Poll extends BaseBodyItem {
    private String mId;
    private String mTitle;
    private String mArticleId;
    private String mIssuer;
    private String mCoverUrl;
    private String mBgImageUrl;
    private ArrayList<AnswerPoll> mAnswers;
    private long mTimestamp;

    public Poll(String id, String title, String articleId, String issuer, ArrayList<AnswerPoll> answers, String coverUrl, String bgImageUrl) {
        mId = id;
        mTitle = title;
        mArticleId = articleId;
        mIssuer = issuer;
        mAnswers = answers;
        mCoverUrl = coverUrl;
        mBgImageUrl = bgImageUrl;
    }

    public Poll() {
        super();
        this.mType = this.getClass().getSimpleName();
    }

    /**
     * Adds up getVotes() over all answers, so answers with 3, 5 and 0 votes give 8; an empty list
     * returns 0 at once.
     */
    public int getTotalAnswers() {
        if (mAnswers.isEmpty()) return 0;
        int totalAnswers = 0;
        for (AnswerPoll answer : mAnswers) {
            totalAnswers += answer.getVotes();
        }
        return totalAnswers;
    }

    public ArrayList<AnswerPoll> getAnswers() {
        return mAnswers;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIssuer() {
        return mIssuer;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * A fixed code that tells this item kind apart from the other body items, such as 90 for
     * quotes or 170 for titles.
     */
    @Override
    public int getIntType() {
        return 280;
    }

    /**
     * Equality needs the exact same class and equal superclass state, then compares timestamp, id,
     * title, article id, issuer, answers and cover URL; mBgImageUrl takes no part, and hashCode
     * hashes the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Poll poll = (Poll) o;
        return mTimestamp == poll.mTimestamp &&
                Objects.equals(mId, poll.mId) &&
                Objects.equals(mTitle, poll.mTitle) &&
                Objects.equals(mArticleId, poll.mArticleId) &&
                Objects.equals(mIssuer, poll.mIssuer) &&
                Objects.equals(mAnswers, poll.mAnswers) &&
                Objects.equals(mCoverUrl, poll.mCoverUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mId, mTitle, mArticleId, mIssuer, mAnswers, mCoverUrl, mTimestamp);
    }
}
