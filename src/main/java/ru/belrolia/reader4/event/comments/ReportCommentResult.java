/*
 * An immutable event with the reported comment's id and whether the report went through. Unlike
 * DeleteCommentResult, it carries no error code or message.
 */
package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.event.BaseEvent;

/**
 * The answer to reporting a comment.
 */
public class ReportCommentResult extends BaseEvent {

    private final String mCommentId;
    private final boolean mSuccessful;

    public ReportCommentResult(String commentId, boolean successful) {
        mCommentId = commentId;
        mSuccessful = successful;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }
}
