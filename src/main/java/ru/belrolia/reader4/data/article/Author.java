/*
 * Describes an article author as a body item: display name, position and avatar, plus a marker for
 * where the author sits in a list of authors. Both constructors set the inherited mType to the
 * simple class name, "Author". The list marker is left out of equals and hashCode, so the same
 * person at different positions compares equal.
 */
package ru.belrolia.reader4.data.article;

import java.io.Serializable;
import java.util.Objects;

import ru.belrolia.reader4.data.article.body.BaseBodyItem;

public class Author  extends BaseBodyItem implements Serializable{
    /**
     * These values mark where an author sits in a list, stored in mInListOfAuthors through
     * setInListOfAuthors.
     */
    public static final int IN_LIST_OF_ARTICLES_UNDEFINED = 0;
    public static final int IN_LIST_OF_ARTICLES_ALONE = 1;
    public static final int IN_LIST_OF_ARTICLES_FIRST = 2;
    public static final int IN_LIST_OF_ARTICLES_MIDDLE = 3;
    public static final int IN_LIST_OF_ARTICLES_LAST = 4;

    /**
     * Stays UNDEFINED (0) until setInListOfAuthors is called.
     */
    private int mInListOfAuthors = IN_LIST_OF_ARTICLES_UNDEFINED;
    private String mDisplayName;
    private String mPosition;
    private Media mAvatar;

    public Author() {
        mType = Author.class.getSimpleName();
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDisplayName, mPosition, mAvatar);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Author author = (Author) obj;
        return (Objects.equals(mDisplayName, author.mDisplayName) && Objects.equals(mPosition, author.mPosition) && Objects.equals(mAvatar, author.mAvatar));
    }

    public Author(String displayName, String position, Media avatar) {

        mDisplayName = displayName;
        mPosition = position;
        mAvatar = avatar;
        mType = Author.class.getSimpleName();
    }

    public Media getAvatar() {
        return mAvatar;
    }

    public int getInListOfAuthors() {
        return mInListOfAuthors;
    }

    public String getName() {
        return mDisplayName;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setInListOfAuthors(int inListOfAuthors) {
        this.mInListOfAuthors = inListOfAuthors;
    }

    @Override
    public int getIntType() {
        // Returns the fixed value 350 for every Author.
        return 350;
    }
}
