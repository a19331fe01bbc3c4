package ru.belrolia.reader4.data.comment;

/**
 * A request of the older comments list: the article, and the comment ids to load after or before
 * (both null for the first page).
 */
public class CommentRequest {

    public final String articleId;
    public final String mId;
    public final String mBeforeId;
    public final String mBody;

    public CommentRequest(String articleId, String id, String beforeId, String body) {
        this.articleId = articleId;
        mId = id;
        mBeforeId = beforeId;
        mBody = body;
    }
}
