package ru.belrolia.reader4.data.article.body;

/**
 * The place of an ad in an article body; the body adapter puts a native ad there.
 */
public class StubAdsItem extends BaseBodyItem {

    public StubAdsItem() {
        mType = getClass().getSimpleName();
    }
}
