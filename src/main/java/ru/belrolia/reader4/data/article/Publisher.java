/*
 * Body item describing a publisher. The constructor fixes a non-null id and title and sets the
 * type string to "publisher". Media, country title and origin description are optional and are
 * filled in afterwards through setters.
 */
package ru.belrolia.reader4.data.article;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader4.data.article.body.BaseBodyItem;

public final class Publisher extends BaseBodyItem {

    public static final int $stable = 8;

    private String mId;
    private String mTitle;
    private Media media;
    private String countryTitle;
    private OriginDesc original;

    /**
     * Kotlin's intrinsics check both arguments and throw at once on null, so a null is never
     * stored.
     */
    public Publisher(String pPublisherId, String pPublisherTitle) {
        Intrinsics.checkNotNullParameter(pPublisherId, "pPublisherId");
        Intrinsics.checkNotNullParameter(pPublisherTitle, "pPublisherTitle");
        mId = pPublisherId;
        mTitle = pPublisherTitle;
        mType = "publisher";
    }

    public final String getCountryTitle() {
        return countryTitle;
    }

    public final String getId() {
        return mId;
    }

    /**
     * Returns a fixed code, whereas BodyItem derives its code from the subtype.
     */
    @Override
    public int getIntType() {
        return 440;
    }

    public final Media getMedia() {
        return media;
    }

    public final OriginDesc getOriginal() {
        return original;
    }

    public final String getTitle() {
        return mTitle;
    }

    public final void setCountryTitle(String pCountryTitle) {
        countryTitle = pCountryTitle;
    }

    public final void setMedia(Media pMedia) {
        media = pMedia;
    }

    public final void setOriginal(OriginDesc pOriginal) {
        original = pOriginal;
    }
}
