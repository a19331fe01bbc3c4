/*
 * Carries the article id, issuer and url that a reactions row belongs to, with its reaction units,
 * shown as view type 370. The unit list starts empty and is replaced whole through
 * setReactionUnits.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.ArrayList;
import java.util.Objects;

import ru.belrolia.reader4.data.reaction.ReactionUnit;

/**
 * The reactions of an article (or of a comment) with their counts.
 */
public class ReactionsBodyItem extends BaseBodyItem {

    private String mArticleId;
    private String mIssuer;
    /**
     * The url has no getter but still takes part in equality and hash.
     */
    private String mUrl;
    /**
     * Starts empty so getReactionUnits returns a list before any units are set; the setter may
     * still store null here.
     */
    private ArrayList<ReactionUnit> reactionUnits = new ArrayList<>();

    public ReactionsBodyItem(String articleId, String issuer, String url) {
        mType = getClass().getSimpleName();
        mArticleId = articleId;
        mIssuer = issuer;
        mUrl = url;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public String getIssuer() {
        return mIssuer;
    }

    public ArrayList<ReactionUnit> getReactionUnits() {
        return reactionUnits;
    }

    public void setReactionUnits(ArrayList<ReactionUnit> reactionUnits) {
        this.reactionUnits = reactionUnits;
    }

    @Override
    public int getIntType() {
        return 370;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ReactionsBodyItem that = (ReactionsBodyItem) o;
        // The unit lists compare element by element, in order.
        return Objects.equals(mArticleId, that.mArticleId) && Objects.equals(mIssuer, that.mIssuer)
                && Objects.equals(mUrl, that.mUrl) && Objects.equals(reactionUnits, that.reactionUnits);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mArticleId, mIssuer, mUrl, reactionUnits);
    }
}
