/*
 * Body item standing for an article's comment section, identified by the article id and its
 * issuer, with a fixed display code. Only the article id takes part in equality and hashing.
 */
package ru.belrolia.reader4.data.article.body;

public class CommentsBodyItem extends BaseBodyItem {
    private static final String TAG = CommentsBodyItem.class.getSimpleName();

    private String mArticleIssuer;
    private String mArticleId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses instanceof, so an instance of a subclass with the same article id also compares
        // equal. The issuer is not compared.
        if (!(o instanceof CommentsBodyItem)) {
            return false;
        }

        CommentsBodyItem item = (CommentsBodyItem) o;

        return this.mArticleId.equals(item.mArticleId);
    }

    public CommentsBodyItem() {
        // TAG is the simple class name, so mType becomes "CommentsBodyItem".
        mType = TAG;
    }

    public CommentsBodyItem(String pArticleIssuer, String pArticleId) {
        this();
        mArticleIssuer = pArticleIssuer;
        mArticleId = pArticleId;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public String getArticleIssuer() {
        return mArticleIssuer;
    }

    @Override
    public int getIntType() {
        return 400;
    }

    @Override
    public int hashCode() {
        return mArticleId.hashCode();
    }
}
