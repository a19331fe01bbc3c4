/*
 * Event that reports the result of reporting a commenting user: a success flag, user and article
 * ids, and an error code and message. The ids are checked for null in the constructor and in their
 * setters through Kotlin's Intrinsics, which throws. The error fields and the flag accept any
 * value, so the error code and message may be null. All fields stay mutable.
 */
package ru.belrolia.reader4.event.comments;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader4.event.BaseEvent;

public final class ReportCommentUserResult extends BaseEvent {

    public static final int $stable = 8;

    private boolean isSuccessful;
    private String articleId;
    private String userId;
    private String errorCode;
    private String errorMessage;

    /**
     * Takes the user id before the article id, the reverse of BlockCommentResult's id order, so
     * positional arguments must match this order; both ids are checked before assignment.
     */
    public ReportCommentUserResult(boolean isSuccessful, String pUserId, String pArticleId, String errorCode, String errorMessage) {
        Intrinsics.checkNotNullParameter(pUserId, "pUserId");
        Intrinsics.checkNotNullParameter(pArticleId, "pArticleId");

        this.isSuccessful = isSuccessful;
        articleId = pArticleId;
        userId = pUserId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final String getArticleId() {
        return articleId;
    }

    public final void setArticleId(String articleId) {
        Intrinsics.checkNotNullParameter(articleId, "<set-?>");
        this.articleId = articleId;
    }

    public final String getErrorCode() {
        return errorCode;
    }

    /**
     * Accepts null, as a successful result may carry no error.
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

    public final String getUserId() {
        return userId;
    }

    /**
     * Throws on null through the same Intrinsics check as the constructor.
     */
    public final void setUserId(String userId) {
        Intrinsics.checkNotNullParameter(userId, "<set-?>");
        this.userId = userId;
    }

    public final boolean isSuccessful() {
        return isSuccessful;
    }

    public final void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }
}
