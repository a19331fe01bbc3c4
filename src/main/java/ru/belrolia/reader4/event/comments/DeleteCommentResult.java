/*
 * An immutable event built once with all four values, whose getters return them unchanged.
 * mCommentId tells a listener which comment the answer is for, whatever the outcome.
 */
package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The answer to deleting a comment; on failure the HTTP status and the server's message.
 */
public class DeleteCommentResult extends BaseEvent {

    private final String mCommentId;
    private final boolean mSuccessful;
    private final int mErrorCode;
    private final String mErrorMessage;

    /**
     * Nothing ties errorCode and errorMessage to successful, so check isSuccessful before reading
     * them.
     */
    public DeleteCommentResult(String commentId, boolean successful, int errorCode, String errorMessage) {
        mCommentId = commentId;
        mSuccessful = successful;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
