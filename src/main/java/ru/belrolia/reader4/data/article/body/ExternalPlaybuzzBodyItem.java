/*
 * Stores an embedded item's origin URL, title and description. All three are set once by the
 * three-argument constructor, since there are no setters. getIntType reports the fixed code 130.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

public class ExternalPlaybuzzBodyItem extends ExternalBaseBodyItem {
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base-class state must match before the three local strings are compared. Objects.equals
        // lets a null field match another null.
        if (!super.equals(o)) return false;
        ExternalPlaybuzzBodyItem that = (ExternalPlaybuzzBodyItem) o;
        return Objects.equals(mOriginUrl, that.mOriginUrl)
                && Objects.equals(mTitle, that.mTitle)
                && Objects.equals(mDescription, that.mDescription);
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the same three fields that equals compares, so equal items hash
        // alike.
        return Objects.hash(super.hashCode(), mOriginUrl, mTitle, mDescription);
    }

    private String mOriginUrl;
    private String mTitle;
    private String mDescription;

    public ExternalPlaybuzzBodyItem() {
    }

    public ExternalPlaybuzzBodyItem(String originUrl, String title, String description) {
        this();
        mOriginUrl = originUrl;
        mTitle = title;
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public int getIntType() {
        return 130;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
