/*
 * Holds a quoted text and its Author as an article body item, tagged with the type name "quote"
 * and the view code 90.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.Objects;

import ru.belrolia.reader4.data.article.Author;

public class QuoteItem extends BaseBodyItem {
    private String mQuote;
    private Author mAuthor;

    public QuoteItem() {
        super();
        this.mType = "quote";
    }

    public QuoteItem(String quote, Author author) {
        // Chaining to the no-argument constructor sets mType before the quote and author are
        // filled in.
        this();
        this.mQuote = quote;
        this.mAuthor = author;
    }

    public Author getAuthor() {
        return mAuthor;
    }

    public String getQuote() {
        return mQuote;
    }

    @Override
    public int getIntType() {
        return 90;
    }

    /**
     * Two quotes are equal only when they are of the same class, equal at the superclass level,
     * and match on both text and author, with two nulls counting as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        QuoteItem quoteItem = (QuoteItem) o;
        return Objects.equals(mQuote, quoteItem.mQuote) &&
                Objects.equals(mAuthor, quoteItem.mAuthor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mQuote, mAuthor);
    }
}
