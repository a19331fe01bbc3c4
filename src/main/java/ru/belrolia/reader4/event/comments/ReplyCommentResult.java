package ru.belrolia.reader4.event.comments;

import ru.belrolia.reader4.data.comment.Comment;
import ru.belrolia.reader4.event.BaseEvent;

/**
 * Posted when the user chooses to answer a comment.
 */
public class ReplyCommentResult extends BaseEvent {

    private final Comment mComment;

    public ReplyCommentResult(Comment comment) {
        mComment = comment;
    }

    public Comment getComment() {
        return mComment;
    }
}
