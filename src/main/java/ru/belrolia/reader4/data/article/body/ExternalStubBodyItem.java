/*
 * Holds the url of an embed that the body shows as a stub row of view type 250; two stubs are
 * equal when their type and url match.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

/**
 * An embed the app can't show; its row opens the url instead.
 */
public class ExternalStubBodyItem extends BaseBodyItem {

    private final String mUrl;

    public ExternalStubBodyItem(String url) {
        mType = getClass().getSimpleName();
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int getIntType() {
        return 250;
    }

    @Override
    public boolean equals(Object o) {
        // The cast is reached only after super.equals has checked the class.
        return super.equals(o) && Objects.equals(mUrl, ((ExternalStubBodyItem) o).mUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mUrl);
    }
}
