/*
 * Presents a native ad as an Article, carrying the ad, an id and a subscription flag that are all
 * fixed at construction. The ad also seeds one ImpressedStateChanged event, which startImpressing
 * and stopImpressing each update and post.
 */
package ru.belrolia.reader4.data.article;

import androidx.annotation.NonNull;

import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.event.activitycontent.ImpressedStateChanged;

public class AdsArticle extends Article {

    private final NativeAdsWrapper mAd;
    private final String mId;
    private final boolean mIsShownSubscription;
    private final ImpressedStateChanged eventImpressing;

    /**
     * The implicit super() runs first, so the ad also gets its own copy of the cached
     * similar-article list, like any Article.
     */
    public AdsArticle(@NonNull NativeAdsWrapper ad, @NonNull String id, boolean shownSubs) {
        this.mAd = ad;
        this.mId = id;
        this.mIsShownSubscription = shownSubs;
        // One event instance is reused for the life of the ad; each post sends it with whichever
        // impressing flag was set just before.
        eventImpressing = new ImpressedStateChanged(mAd);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdsArticle)) return false;
        // Article.equals compares getClass(), so an object that passes the instanceof check above
        // but has another concrete class is still rejected, and all inherited fields must match
        // too.
        if (!super.equals(o)) return false;

        AdsArticle that = (AdsArticle) o;

        if (mIsShownSubscription != that.mIsShownSubscription) return false;
        if (mAd != null ? !mAd.equals(that.mAd) : that.mAd != null) return false;
        return mId != null ? mId.equals(that.mId) : that.mId == null;

    }

    public NativeAdsWrapper getAd() {
        return mAd;
    }

    @NonNull
    @Override
    public String getId() {
        // Returns mId, not the inherited id field, which stays whatever was set on Article and is
        // still compared by super.equals.
        return mId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (mAd != null ? mAd.hashCode() : 0);
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        result = 31 * result + (mIsShownSubscription ? 1 : 0);
        return result;
    }

    public boolean isShownSubscription() {
        return mIsShownSubscription;
    }

    public void startImpressing() {
        eventImpressing.setImpressing(true);
        eventImpressing.post();
    }

    public void stopImpressing() {
        eventImpressing.setImpressing(false);
        eventImpressing.post();
    }

}
