/*
 * An immutable value for one stored comment reaction. The constructor takes every column, and the
 * getters hand the columns back unchanged without any checks.
 */
package ru.belrolia.reader4.data.reaction;

/**
 * The reaction this user chose on a comment (a row of comment_reaction_data); complexCommentId is
 * issuer, article id and comment id joined without a separator.
 */
public class ReactionsCommentEntity {

    /**
     * Boxed, so unlike the other numbers it may be null.
     */
    private final Integer id;
    /**
     * The constructor neither builds this value nor checks it, so callers must pass one that
     * matches the parts. For example, issuer "ab", article "12" and comment "7" give "ab127".
     */
    private final String complexCommentId;
    private final String issuer;
    private final String articleId;
    private final String commentId;
    private final int reactionType;
    private final long lastUpdate;

    public ReactionsCommentEntity(Integer id, String complexCommentId, String issuer, String articleId,
                                  String commentId, int reactionType, long lastUpdate) {
        this.id = id;
        this.complexCommentId = complexCommentId;
        this.issuer = issuer;
        this.articleId = articleId;
        this.commentId = commentId;
        this.reactionType = reactionType;
        this.lastUpdate = lastUpdate;
    }

    public Integer getId() {
        return id;
    }

    public String getComplexCommentId() {
        return complexCommentId;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getReactionType() {
        return reactionType;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }
}
