package ru.belrolia.reader4.data.comment;

/**
 * A request of the older comments list: the article, and either the id of one comment to load, or
 * the text of a comment to post (both null for the newest page); the screen leaves the last slot
 * null.
 */
public class CommentRequest {

    public final String articleId;
    public final String mId;
    public final String mText;
    public final String mBeforeId;

    public CommentRequest(String articleId, String id, String text, String beforeId) {
        this.articleId = articleId;
        mId = id;
        mText = text;
        mBeforeId = beforeId;
    }
}
