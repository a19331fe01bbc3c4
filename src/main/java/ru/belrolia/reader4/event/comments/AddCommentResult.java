package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The answer to sending a comment; on failure the HTTP status and the server's message.
 */
public class AddCommentResult extends BaseEvent {

    private final boolean mSuccessful;
    private final int mErrorCode;
    private final String mErrorMessage;

    public AddCommentResult(boolean successful, int errorCode, String errorMessage) {
        mSuccessful = successful;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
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
