/*
 * Event that reports the result of blocking a comment: a success flag, article and comment ids,
 * the isCommentBlocked flag, and an error code and message. The ids are checked for null both in
 * the constructor and in their setters, which throw through Kotlin's Intrinsics. The flags and
 * error fields take any value, so the error code and message may be null. Every field can still be
 * changed after the event is built.
 */
package ru.belrolia.reader4.event.comments;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader4.event.BaseEvent;

public final class BlockCommentResult extends BaseEvent {

    public static final int $stable = 8;

    private boolean isSuccessful;
    private String articleId;
    private String commentId;
    private boolean isCommentBlocked;
    private String errorCode;
    private String errorMessage;

    /**
     * Both ids are checked before any field is assigned, so a null id throws and leaves no
     * half-built event; the article id comes before the comment id.
     */
    public BlockCommentResult(boolean isSuccessful, String pArticleId, String pCommentId, boolean isCommentBlocked, String errorCode, String errorMessage) {
        Intrinsics.checkNotNullParameter(pArticleId, "pArticleId");
        Intrinsics.checkNotNullParameter(pCommentId, "pCommentId");

        this.isSuccessful = isSuccessful;
        articleId = pArticleId;
        commentId = pCommentId;
        this.isCommentBlocked = isCommentBlocked;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final String getArticleId() {
        return articleId;
    }

    public final void setArticleId(String articleId) {
        // "<set-?>" is the label for the setter argument in the exception message.
        Intrinsics.checkNotNullParameter(articleId, "<set-?>");
        this.articleId = articleId;
    }

    public final String getCommentId() {
        return commentId;
    }

    public final void setCommentId(String commentId) {
        Intrinsics.checkNotNullParameter(commentId, "<set-?>");
        this.commentId = commentId;
    }

    public final String getErrorCode() {
        return errorCode;
    }

    /**
     * Unlike the id setters, this one accepts null.
     */
    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final boolean isCommentBlocked() {
        return isCommentBlocked;
    }

    public final void setCommentBlocked(boolean commentBlocked) {
        isCommentBlocked = commentBlocked;
    }

    public final boolean isSuccessful() {
        return isSuccessful;
    }

    public final void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }
}
